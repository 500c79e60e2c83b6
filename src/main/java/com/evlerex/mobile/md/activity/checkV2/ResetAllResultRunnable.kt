/*
 * Applies a reset-all result: success clears local data through the activity, failure shows the
 * message as a warning, other statuses do nothing.
 */
package com.evlerex.mobile.md.activity.checkV2

import es.dmoral.toasty.Toasty

class ResetAllResultRunnable(
    private val callback: ReqResetAllCallback,
    private val status: String,
    private val message: String?
) : Runnable{
    override fun run() {

        when(status) {
            "SUCCESS" -> {
                callback.activity.deleteLocalAll()
            }
            "FAIL" -> Toasty.warning(callback.activity, message).show()
        }
    }

}
