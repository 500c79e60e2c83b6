/*
 * Passes each ResAddItemBo straight through to the wrapped callback without reading or altering
 * it.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo

/**
 * internal callback cls
 */
internal class SalesAddItemStep4ResultCallback(private val callback: (ResAddItemBo) -> Unit): (ResAddItemBo) -> Unit {
    override fun invoke(it: ResAddItemBo) {
        callback.invoke(it)
    }
}
