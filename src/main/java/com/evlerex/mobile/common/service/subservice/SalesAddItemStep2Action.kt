package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.ResAddItemBo

/**
 * invoke function:
 *  get Item List for rawCode
 *  then, will callback salesAddItemStep3()
 */
internal class SalesAddItemStep2Action(
        val service: AddItemService,
        val rawCode: String,
        val cartId: String,
        val callback: (ResAddItemBo) -> Unit
): Function0<Unit> {

    /**
     * Starts the lookup for rawCode; step 3 runs only once getItemList calls back with the list.
     */
    override fun invoke() {
        service.getItemList(rawCode, SalesAddItemStep2ItemsCallback(this))
    }

}
