/*
 * In one transaction, moves a suspended cart for the store back to the sale step and moves the
 * cart being worked on to the clear step. Both updates happen only when the cart to restore exists
 * for this store with suspended status; otherwise failCallback reports the missing id and no
 * status changes.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

// un suspend cart db
internal class UnSuspendCartDBTransaction(
    private val unSuspendCartId: String,
    private val currentCartId: String,
    private val successCallback: (unSuspendCartId: String) -> Unit,
    private val failCallback: (errorMsg: String) -> Unit
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // 检查挂单是否存在
            val query = db.rawQuery(
                "select cartId from pos_cart_h " +
                        "where storId = ? " +
                        "and cartId = ? " +
                        "and status = ?",
                arrayOf(
                    "${GlobalDefines.comStoreId}",
                    unSuspendCartId,
                    "${CartConstant.SHOP_CART_ACT_STEP_SUSPEND}"
                )
            )
            // The lookup matches store, cart id and suspend status together, so a cart that is
            // already on sale or belongs to another store counts as missing.
            if (query.count > 0) {
                // 更新挂单
                query.moveToNext()
                db.execSQL(
                    "update pos_cart_h set status= " +
                            "? where storId = " +
                            "? and cartId = ?",
                    arrayOf<Any?>(
                        "${CartConstant.SHOP_CART_ACT_STEP_SALE}",
                        "${GlobalDefines.comStoreId}",
                        unSuspendCartId
                    )
                )
                // 清除当前购物车
                db.execSQL(
                    "update pos_cart_h set status= " +
                            "? where storId = " +
                            "? and cartId = ?",
                    arrayOf<Any?>(
                        "${CartConstant.SHOP_CART_ACT_STEP_CLEAR}",
                        "${GlobalDefines.comStoreId}",
                        currentCartId
                    )
                )
                // This callback runs before the commit, so a throw here rolls back both status
                // updates and also reaches failCallback below.
                successCallback(unSuspendCartId)
            } else {
                failCallback("解挂购物车不存在[$unSuspendCartId]")
            }
            query.close()
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception is reported through failCallback with its message, and because
            // setTransactionSuccessful was skipped, endTransaction rolls back both updates.
            failCallback("解挂购物车异常[${e.message}]")
        } finally {
            db.endTransaction()
        }
    }
}
