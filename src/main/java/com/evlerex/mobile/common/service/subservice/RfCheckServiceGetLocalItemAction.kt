/*
 * Runnable that looks up one item by barcode or item code within an order and batch, and fills a
 * fresh ItemBoV2 through RfCheckServiceGetLocalItemTransaction; nothing runs when db is null.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2

class RfCheckServiceGetLocalItemAction(
    val service: RfCheckService,
    val code: String,
    val orderId: String,
    val operBatchId: String,
    val callback: (String, String?, ItemBoV2?) -> Unit
) :
    () -> Unit {

    override fun invoke() {
        val item = ItemBoV2()
        GlobalServiceDefines.db?.use(RfCheckServiceGetLocalItemTransaction(this, item))
    }

}
