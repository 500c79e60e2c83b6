/*
 * Posts each status and message to the UI thread as a ResetAllResultRunnable.
 */
package com.evlerex.mobile.md.activity.checkV2

class ReqResetAllCallback(val activity: MdCheckV2DetailActivity) : (String, String) -> Unit {
    override fun invoke(status: String, message: String) {
        activity.runOnUiThread(ResetAllResultRunnable(this, status, message))
    }
}
