// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), written from this project's calls: the
// scanning view the layouts place; all its behaviour (a plain box, no camera, decoded text fed
// through onDecodedText) is QRCodeView's.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
