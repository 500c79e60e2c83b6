/*
 * Receives the item list found for a raw code and continues the add-item flow by passing it, with
 * the cart id, code and callback stored on the step-2 action, to salesAddItemStep3.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosItem
import java.util.ArrayList

internal class SalesAddItemStep2ItemsCallback(
        private val action: SalesAddItemStep2Action
): Function1<ArrayList<PosItem>, Unit> {

    override fun invoke(itemsList: ArrayList<PosItem>) {
        action.service.salesAddItemStep3(
                action.cartId,
                action.rawCode,
                itemsList,
                action.callback
        )
    }

}
