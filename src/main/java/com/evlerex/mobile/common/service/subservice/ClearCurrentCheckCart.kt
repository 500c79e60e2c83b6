/*
 * Moves every cart header now in settle status to clear status, whatever its cartId, then calls
 * callback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

/**
 * 清空当前结账的购物车
 */
internal class ClearCurrentCheckCart(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        GlobalServiceDefines.db?.use {
            try {
                // The single update may touch any number of carts, including none, and commits as
                // one unit.
                beginTransaction()

                // 清除正在结账状态的购物车
                execSQL("update pos_cart_h set status = '${CartConstant.SHOP_CART_ACT_STEP_CLEAR}' where status in ('${CartConstant.SHOP_CART_ACT_STEP_SETTLE}')")

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
                // In finally, so callback runs after both success and failure, though not when db
                // is null.
                callback()
            }
        }
    }
}
