/*
 * Runnable that passes the batch id list and ssoId to RfCheckServiceDeleteLocalHistoryTransaction,
 * doing nothing when the shared db is null.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines

class RfCheckServiceDeleteLocalHistoryAction(
    val service: RfCheckService,
    val operBatchIdList: List<String>,
    val ssoId: String
) : () -> Unit {

    override fun invoke() {
        GlobalServiceDefines.db?.use(RfCheckServiceDeleteLocalHistoryTransaction(this))
    }
}
