/*
 * Runs as a no-argument function that saves one scanned item into the local database by handing a
 * transaction object the item, its storage group, store id and result callback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo

class RfCheckServiceSaveItemAction(
    val service: RfCheckService,
    val item: ItemBoV2,
    val storage: StorageGroupBo,
    val storeId: String,
    val callback: (String, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The transaction reads its inputs back through this action; when db is null nothing runs.
        GlobalServiceDefines.db?.use(RfCheckServiceSaveItemTransaction(this))
    }
}
