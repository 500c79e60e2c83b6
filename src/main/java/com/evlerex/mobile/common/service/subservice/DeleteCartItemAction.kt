/*
 * Deletes every pos_cart_d row matching both cartId and itemType inside a transaction; on an
 * exception it prints the trace and ends without marking success, so the delete is rolled back and
 * the caller is not told.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

class DeleteCartItemAction(private val cartId: String,
                           private val itemType: String) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("delete from pos_cart_d where cartId = ? and itemType = ?", arrayOf<Any>(cartId, itemType))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

    }

}
