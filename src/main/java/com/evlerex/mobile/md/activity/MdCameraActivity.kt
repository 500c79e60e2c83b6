package com.evlerex.mobile.md.activity

import android.view.View
import android.widget.EditText
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.event.StopCameraEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the md screens that take item codes, scanned by the camera or typed into
 * md_part_input_barcode. It switches between the two (md_part_detail_input / md_part_detail_scan),
 * and keeps the screen registered on EventBus while started, so the item dialogs' events reach it.
 */
open class MdCameraActivity : MdBaseActivity(), View.OnClickListener, QRCodeView.Delegate {

    var decor: View? = null

    /** The bill's status; only "10" (in progress) takes input. */
    var status = "10"

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.md_part_detail_qrCode)?.setDelegate(this)
        // The screen registers in onStart and unregisters in onStop, so events arrive only while
        // it is visible. EventBus rejects a second register made without an unregister in between.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        // The camera is released whenever the screen leaves the foreground.
        stopCamera()
        super.onStop()
    }

    /**
     * Reads a scanned or typed row: the code, trimmed. A blank one fails with a message.
     */
    fun analysisRowCode(code: String, success: (AnalysisRowCodeBo) -> Unit, fail: (String) -> Unit) {
        // isBlank also catches whitespace-only input, so "  " fails instead of giving an empty
        // code.
        if (code.isBlank()) {
            fail("条码为空")
            return
        }
        val bo = AnalysisRowCodeBo()
        bo.code = code.trim()
        success(bo)
    }

    fun requestFocuse() {
        findViewById<EditText>(R.id.md_part_input_barcode)?.requestFocus()
    }

    /** Scans again when the camera is the chosen input. */
    fun startScan() {
        val qrCode = findViewById<ZXingView>(R.id.md_part_detail_qrCode) ?: return
        // The camera starts only when it is the chosen input; in typed mode it stays off.
        if (qrCode.visibility == View.VISIBLE) {
            qrCode.startCamera()
            qrCode.startSpotDelay(500)
            qrCode.showScanRect()
        }
    }

    fun stopCamera() {
        findViewById<ZXingView>(R.id.md_part_detail_qrCode)?.stopCamera()
    }

    @Subscribe
    fun onStopCamera(event: StopCameraEvent) {
        stopCamera()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_detail_back_1, R.id.md_part_detail_back_2 -> finish()
            R.id.md_part_detail_input -> {
                // Hiding the view does not release the camera, so the camera is stopped as well.
                showCamera(View.GONE)
                stopCamera()
                requestFocuse()
            }
            R.id.md_part_detail_scan -> {
                showCamera(View.VISIBLE)
                startScan()
            }
            R.id.md_part_continue_scan_img -> startScan()
        }
    }

    private fun showCamera(visibility: Int) {
        findViewById<View>(R.id.md_part_detail_qrCode).visibility = visibility
        findViewById<View>(R.id.md_part_detail_back_2).visibility = visibility
        findViewById<View>(R.id.md_part_continue_scan_img).visibility = visibility
    }

    /**
     * This does nothing here; a screen that takes scans overrides it.
     */
    override fun onScanQRCodeSuccess(result: String?) {
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
    }
}
