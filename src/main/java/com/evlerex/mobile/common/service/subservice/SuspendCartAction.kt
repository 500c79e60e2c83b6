/*
 * Logs the request and asks the service to suspend the cart in the database. On success it fetches
 * the current cart, or a new one of the same type, for the success callback; failure messages go
 * straight to failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.model.db.PosCartH

// suspend cart
internal class SuspendCartAction(
    private val service: CartService,
    private val cartType: String,
    private val cartId: String,
    private val successCallback: (PosCartH) -> Unit,
    private val failCallback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        Log.d(service.logTag, "suspendCart(cartType: $cartType, cartId: $cartId)")

        service.suspendCartDB(cartType, cartId, {
            service.getCurrentCartOrNew(cartType) { posCartH ->
                successCallback(posCartH)
            }
        }, failCallback)
    }
}
