/*
 * Closes the activity once all local data is deleted. On failure the activity stays open and shows
 * the message as a warning toast, and other statuses are ignored.
 */
package com.evlerex.mobile.md.activity.checkV2

import es.dmoral.toasty.Toasty

internal class DeleteLocalAllRunnable(
    private val activity: MdCheckV2DetailActivity,
    private val status: String,
    private val message: String
) : Runnable {
    override fun run() {
        when (status) {
            "SUCCESS" -> {
                activity.finish()
            }
            "FAIL" -> {
                Toasty.warning(activity, message).show()
            }
        }
    }
}
