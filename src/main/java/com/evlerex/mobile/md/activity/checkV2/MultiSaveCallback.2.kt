package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.common.service.model.checkv2.OrderHeader

/**
 * Adapts a three-argument save result (status, message, order header) to the activity, so a plain
 * function type can be passed where a callback is expected.
 */
internal class MultiSaveCallback(
    val activity: MdCheckV2DetailActivity
) : Function3<String, String?, OrderHeader?, Unit>{

    override fun invoke(status: String, message: String?, orderHeader: OrderHeader?) {
        // The result may arrive off the main thread, so all handling is posted to the UI thread.
        activity.runOnUiThread(MultiSaveResultRunnable(this, status, orderHeader, message))
    }
}
