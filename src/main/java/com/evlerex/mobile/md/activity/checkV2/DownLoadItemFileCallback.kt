/*
 * Logs each item-file download progress report and replays it, with the continuation callback, on
 * the UI thread through DownLoadItemFileRunnable.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.util.Log

internal class DownLoadItemFileCallback(
    private val activity: MdCheckV2DetailActivity,
    private val callback: () -> Unit
) : (String, String) -> Unit {
    override fun invoke(status2: String, message: String) {
        Log.d(activity.logTag, "downloadOrderItem status2: $status2, message: $message")
        activity.runOnUiThread(DownLoadItemFileRunnable(activity, callback, status2, message))
    }
}
