/*
 * Forwards every ResAddItemBo it receives unchanged to the wrapped callback, adding no checks or
 * state.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo

/**
 * internal callback cls
 */
internal class SalesAddItemStep2ResultCallback(private val callback: (ResAddItemBo) -> Unit): (ResAddItemBo) -> Unit {

    override fun invoke(it: ResAddItemBo) {
        callback.invoke(it)
    }

}
