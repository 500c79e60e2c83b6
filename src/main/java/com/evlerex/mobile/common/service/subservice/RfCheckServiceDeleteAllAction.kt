/*
 * Runnable that deletes one order's local rows through RfCheckServiceDeleteAllTransaction; it
 * evaluates to Unit and skips the callback when db is null.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines

class RfCheckServiceDeleteAllAction(
    val service: RfCheckService,
    val orderId: String,
    val operationId: String,
    val isDeleteItem: Boolean,
    val callback: (String, String) -> Unit
) : () -> Unit {

    override fun invoke() = GlobalServiceDefines.db?.use(RfCheckServiceDeleteAllTransaction(this)) ?: Unit
}
