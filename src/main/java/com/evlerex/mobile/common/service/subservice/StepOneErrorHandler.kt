/*
 * Wraps an error message in the shared ResAddItemBo with type 99 and passes it on to callback;
 * each call overwrites that same object.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo

class StepOneErrorHandler(private val resAddItem: ResAddItemBo,
                          private val callback: (ResAddItemBo) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        resAddItem.type = 99
        resAddItem.msg = it
        callback(resAddItem)
    }

}
