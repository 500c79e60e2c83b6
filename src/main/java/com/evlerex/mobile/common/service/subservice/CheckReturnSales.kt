/*
 * Decides whether a cart may be returned by checking for pos_cart_pay rows with status '1', then
 * passes the answer to callback before invoke returns.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.GlobalServiceDefines
import org.jetbrains.anko.db.select

/**
 * 根据购物车ID查询支付记录，判断是否可以退货
 */
internal class CheckReturnSales(private val service: CartService,
                                private val cartId: String, private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        service.run { Log.d(logTag, "checkReturnSales(cartId: $cartId)") }
        // Starts true, so a null database or a failed query still reports that a return is
        // allowed.
        var canReturn = true

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                select("pos_cart_pay")
                        .whereArgs("cartId = {cartId} and status= '1'", "cartId" to cartId)
                        .exec { canReturn = count <= 0 }

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return callback(canReturn)
    }
}
