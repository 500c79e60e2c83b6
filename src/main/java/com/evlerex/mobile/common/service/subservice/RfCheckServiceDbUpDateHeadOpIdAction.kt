/*
 * Runnable that hands its ids to RfCheckServiceDbUpDateHeadOpIdTransaction through the shared db,
 * doing nothing when that db is null.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines

class RfCheckServiceDbUpDateHeadOpIdAction(
    val service: RfCheckService,
    val remoteOpId: String,
    val localOpId: String,
    val storeId: String
) : () -> Unit {

    override fun invoke() {
        GlobalServiceDefines.db?.use(RfCheckServiceDbUpDateHeadOpIdTransaction(this))
    }
}
