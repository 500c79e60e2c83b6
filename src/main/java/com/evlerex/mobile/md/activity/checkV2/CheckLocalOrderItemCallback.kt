/*
 * Receives the local order-item check status and replays it on the activity's UI thread through
 * CheckLocalOrderItemRunnable.
 */
package com.evlerex.mobile.md.activity.checkV2

//判断是否存在
internal class CheckLocalOrderItemCallback(
    private val activity: MdCheckV2DetailActivity,
    private val nextStep: () -> Unit
) : (String) -> Unit {
    override fun invoke(status: String) {
        activity.runOnUiThread(CheckLocalOrderItemRunnable(activity, status, nextStep))
    }
}
