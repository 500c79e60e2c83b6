/*
 * Clears a cart by setting only its pos_cart_h status to the clear value, leaving its detail and
 * discount rows in place. The caller supplies the database.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.CartConstant

// 清空购物车：只将购物车主档状态修改为清空状态，不删除数据
internal class ClearCartUpdate(private val cartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()

            // 更新购物车主档
            val cartValues = ContentValues()
            cartValues.put("status", CartConstant.SHOP_CART_ACT_STEP_CLEAR)
            // A cartId with no header row updates nothing and raises no error; the returned row
            // count is not used.
            database.update("pos_cart_h", cartValues, "cartId = ?", arrayOf(cartId))

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
