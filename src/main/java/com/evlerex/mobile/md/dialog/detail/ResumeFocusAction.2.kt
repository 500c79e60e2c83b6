package com.evlerex.mobile.md.dialog.detail

class ResumeFocusAction(val detail: DetailDialogV2) : () -> Unit {
    override fun invoke() {
        // Blocks the calling thread for 500 ms.
        Thread.sleep(500)
        // Must run in UI thread
        detail.activity?.runOnUiThread(ResumeFocusRunnable(this))
    }
}
