/*
 * Runs a camera scan while the activity is visible and reports the first result. The view is bound
 * in onCreate, the camera opens in onStart and closes in onStop, and the view calls back through
 * the Delegate methods below.
 */
package cn.daldano.mobileplatform.activity.foundation.secondary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.daldano.mobileplatform.R;

import es.dmoral.toasty.Toasty;

/**
 * 扫一扫: scans a code with the camera and shows what it reads.
 */
public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private ZXingView zXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        zXingView = (ZXingView) findViewById(R.id.scan_view);
        zXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        zXingView.startCamera();
        zXingView.showScanRect();
        // Recognition is asked to begin after a 500 ms delay.
        zXingView.startSpotDelay(500);
    }

    @Override
    protected void onStop() {
        // Stopped before super so the camera is released whenever the screen leaves view; onStart
        // opens it again on return.
        zXingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Toasty.info(this, result, Toast.LENGTH_LONG).show();
        // One result per opening: the screen closes after showing it.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The screen stays open, without a camera.
        Toasty.error(this, "无法打开相机", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }
}
