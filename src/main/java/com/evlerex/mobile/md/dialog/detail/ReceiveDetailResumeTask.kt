package com.evlerex.mobile.md.dialog.detail

/**
 * Run off the UI thread when the receive dialog resumes: waits for the form to show, then puts the
 * cursor in the quantity field.
 */
class ReceiveDetailResumeTask(val detailDialog: ReceiveDetailDialog) : Runnable {
    override fun run() {
        // Blocks this worker thread for 300 ms. The activity is read after the wait, so a detached
        // dialog posts nothing.
        Thread.sleep(300)
        detailDialog.activity?.runOnUiThread(ReceiveDetailResumeRunnable(this))
    }
}
