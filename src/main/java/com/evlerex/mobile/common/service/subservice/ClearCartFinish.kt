/*
 * Marks one cart header as cleared and runs nextStep. In online mode it also asks the service to
 * cancel the ticket, passing cartId and ticketNo.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

// 清空购物车完成
internal class ClearCartFinish(private val service: CartService,
                               private val cartId: String,
                               private val nextStep: () -> Unit,
                               private val ticketNo: String) : () -> Unit {
    override fun invoke() {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // Only the header status changes. The status constant is written into the SQL
                // text, while cartId is bound as an argument.
                execSQL("update pos_cart_h set status = '${CartConstant.SHOP_CART_ACT_STEP_CLEAR}' where cartId = ?", arrayOf(cartId))

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
                // Called from finally, so it runs even when the update fails, but not when db is
                // null.
                nextStep()
            }
        }
        // 在线模式下取消小票
        if (GlobalDefines.posModel == "online") {
            // Runs after nextStep and outside the database block, so it happens even when db is
            // null.
            service.taoCancelBill(cartId, ticketNo)
        }
    }
}
