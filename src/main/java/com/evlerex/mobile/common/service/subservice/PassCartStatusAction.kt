/*
 * Marks one cart header as having passed its check, setting its status to the
 * SHOP_CART_ACT_STEP_PASS_CHECK constant inside a transaction, then runs the callback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

/**
 * @Description 更新购物车状态
 *
 * @Classname PassCartStatusAction
 *
 */
internal class PassCartStatusAction(private val cartId: String,
                                    private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL("update pos_cart_h set status = '${CartConstant.SHOP_CART_ACT_STEP_PASS_CHECK}' where cartId = ?", arrayOf(cartId))
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        // Runs whether the update committed, failed, or was skipped because db is null.
        callback.invoke()
    }
}
