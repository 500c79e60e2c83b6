/*
 * Runnable that asks RfCheckServiceDeleteOrderItemTransaction to purge old items for storeId; does
 * nothing when the shared db is null.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines

class RfCheckServiceDeleteOrderItemAction(
    val service: RfCheckService,
    val storeId: String
) : () -> Unit {
    override fun invoke() {
        GlobalServiceDefines.db?.use(RfCheckServiceDeleteOrderItemTransaction(this))
    }

}
