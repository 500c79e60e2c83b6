/*
 * Logs the request and asks the service to restore the suspended cart and clear the current one in
 * the database. On success it passes the restored cart's sales info, loaded by its id, to
 * successCallback; failures pass through unchanged.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.model.db.PosCartH

// un suspend cart
internal class UnSuspendCartAction(
    private val service: CartService,
    private val unSuspendCartId: String,
    private val currentCartId: String,
    private val successCallback: (PosCartH) -> Unit,
    private val failCallback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        Log.d(
            service.logTag,
            "unSuspendCart(unSuspendCartId: $unSuspendCartId,currentCartId:$currentCartId,)"
        )
        service.unSuspendCartDB(unSuspendCartId, currentCartId, { cartId: String ->
            successCallback(service.getSalesCartInfo(cartId))
        }, failCallback)
    }
}
