/*
 * Forwards the result of deleting all local data to DeleteLocalAllRunnable on the activity's UI
 * thread.
 */
package com.evlerex.mobile.md.activity.checkV2

/**
 * 删除本地数据
 */
internal class DeleteLocalAllCallback(
    private val activity: MdCheckV2DetailActivity
) : (String, String) -> Unit {
    override fun invoke(status: String, message: String) {
        activity.runOnUiThread(DeleteLocalAllRunnable(activity, status, message))
    }
}
