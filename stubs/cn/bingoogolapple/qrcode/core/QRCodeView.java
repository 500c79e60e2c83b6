// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), written from this project's calls. Camera
// scanning is a device service this build does not have: the view is a plain dark box (with a
// white square when showScanRect was called) and opens no camera. A host or a test feeds a
// decoded text through onDecodedText(String): while the "camera" is started (startCamera) and
// spotting (from startSpotDelay's delay on, until stopCamera), the text goes to the Delegate's
// onScanQRCodeSuccess on the main thread and spotting stops, so the next scan needs another
// startSpotDelay. The Delegate's other two callbacks are never called here: no camera to fail to
// open, no light to measure.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public abstract class QRCodeView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint rectPaint = new Paint();
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean scanRect;

    private final Runnable startSpot = new Runnable() {
        @Override
        public void run() {
            spotting = cameraOn;
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF303030);
        rectPaint.setColor(0xFFFFFFFF);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * This only sets a flag. The library's startCamera opens the device camera and shows its
     * preview; nothing is opened here.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
        handler.removeCallbacks(startSpot);
    }

    public void startSpotDelay(int delay) {
        handler.removeCallbacks(startSpot);
        handler.postDelayed(startSpot, delay);
    }

    public void showScanRect() {
        scanRect = true;
        invalidate();
    }

    /**
     * Hands a decoded text on as a camera scan would. Returns false, dropping the text, when the
     * view is not spotting.
     */
    public boolean onDecodedText(final String text) {
        if (!spotting) return false;
        spotting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onScanQRCodeSuccess(text);
            }
        });
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanRect) return;
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, rectPaint);
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
