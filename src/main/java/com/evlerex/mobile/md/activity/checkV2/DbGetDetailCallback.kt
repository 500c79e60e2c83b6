/*
 * Takes the result of loading the order header from the local database and forwards status, header
 * and message to DbGetDetailRunnable on the UI thread.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.common.service.model.checkv2.OrderHeader

internal class DbGetDetailCallback(
    private val activity: MdCheckV2DetailActivity
) : (String, String?, OrderHeader?) -> Unit {
    override fun invoke(status: String, message: String?, orderHeader: OrderHeader?) {
        activity.runOnUiThread(DbGetDetailRunnable(activity, status, orderHeader, message))
    }
}
