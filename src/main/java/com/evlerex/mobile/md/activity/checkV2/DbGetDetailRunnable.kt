/*
 * Applies a local order-header lookup on the UI thread and always closes the loading dialog first.
 * On success it copies the header's details and counts into the activity and reloads the bill. On
 * failure it shows the message as a warning toast.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.common.service.model.checkv2.OrderHeader
import es.dmoral.toasty.Toasty

internal class DbGetDetailRunnable(
    private val activity: MdCheckV2DetailActivity,
    private val status: String,
    private val orderHeader: OrderHeader?,
    private val message: String?,

    ) : Runnable {
    override fun run() {
        activity.loadingDialog?.dismiss()
        when (status) {
            "SUCCESS" -> {
                // SUCCESS requires a non-null header, and a null one throws here.
                orderHeader!!.run {
                    activity.orderDetails = orderDetails
                    activity.totalCount = totalCount
                    activity.hasCount = hasCount
                    activity.loadBill()
                }
            }
            "FAIL" -> {
                try {
                    Toasty.warning(activity, message ?: "").show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
}
