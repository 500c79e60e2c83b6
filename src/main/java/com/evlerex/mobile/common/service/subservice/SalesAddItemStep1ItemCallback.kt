/*
 * Adapts an (item, message) callback to the ResAddItemBo callback by writing type 98, the message
 * and the PosItem into the shared result, then forwarding that same object.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo
import com.evlerex.mobile.common.service.model.db.PosItem

/**
 * internal callback cls
 */
internal class SalesAddItemStep1ItemCallback(private val resAddItem: ResAddItemBo,
                                             private val callback: (ResAddItemBo) -> Unit): (PosItem, String) -> Unit {

    override fun invoke(posItem: PosItem, message: String) {
        resAddItem.type = 98
        resAddItem.msg = message
        resAddItem.posItem = posItem
        callback.invoke(resAddItem)
    }

}
