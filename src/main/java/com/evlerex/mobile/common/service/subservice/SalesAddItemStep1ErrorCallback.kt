/*
 * Adapts a plain error-message callback to the ResAddItemBo callback by setting the shared
 * result's type to 97 and its message, then forwarding that same instance.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo

/**
 * internal callback cls
 */
internal class SalesAddItemStep1ErrorCallback(private val resAddItem: ResAddItemBo,
                                              private val callback: (ResAddItemBo) -> Unit): (String) -> Unit {

    override fun invoke(it: String) {
        resAddItem.type = 97
        resAddItem.msg = it
        callback.invoke(resAddItem)
    }

}
