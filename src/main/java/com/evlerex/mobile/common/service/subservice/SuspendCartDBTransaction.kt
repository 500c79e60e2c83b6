/*
 * Suspends one cart by setting its pos_cart_h status to the suspend step. This happens only while
 * the store holds fewer suspended carts of that type than GlobalDefines.maxSuspend.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

// suspend cart db
internal class SuspendCartDBTransaction(
    private val cartType: String,
    private val cartId: String,
    private val successCallback: () -> Unit,
    private val failCallback: (String) -> Unit
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // 检查已挂单数量
            val query = db.rawQuery(
                """
                    | select cartId from pos_cart_h 
                    |   where cartType = ? 
                    |       and status = ?
                    |       and storId = ?
                """.trimMargin(),
                arrayOf(
                    cartType,
                    "${CartConstant.SHOP_CART_ACT_STEP_SUSPEND}",
                    "${GlobalDefines.comStoreId}"
                )
            )
            val count = query.count
            query.close()

            val maxSuspend = GlobalDefines.maxSuspend.toInt()
            // With maxSuspend "3" and two carts already suspended, count 2 passes and the cart is
            // suspended. With three already suspended, failCallback gets the limit and nothing
            // changes.
            if (count < maxSuspend) {
                // 挂单
                val conf = ContentValues()
                conf.put("status", CartConstant.SHOP_CART_ACT_STEP_SUSPEND)
                db.update("pos_cart_h", conf, "cartId = ?", arrayOf(cartId))
                // Both callbacks run before the commit, so if successCallback throws, the status
                // update is rolled back.
                successCallback()
            } else {
                failCallback("最大挂起笔数[$maxSuspend]")
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Errors such as a non-numeric maxSuspend are only printed and call neither callback.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
