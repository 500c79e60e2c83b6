/*
 * Removes one cart line: its pos_cart_d row is kept but marked 'deleted', while its discount rows
 * are deleted outright.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

// 删除购物车商品更新
internal class DeleteCartItemUpdate(private val detailId : String) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()

            database.execSQL("update pos_cart_d set status = 'deleted' where detailId = ?", arrayOf(detailId))
            // Both statements share one transaction, so if this one throws, the status change is
            // rolled back too.
            database.execSQL("delete from pos_cart_discount where detailId = ?", arrayOf(detailId))

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
