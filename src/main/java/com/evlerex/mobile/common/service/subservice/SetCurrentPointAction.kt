/*
 * Writes point into currentOrderPoint of the pos_cart_h rows whose cartId matches, inside its own
 * transaction on the given database.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

internal class SetCurrentPointAction(private val point: String,
                                     private val cartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()
            val values = ContentValues()
            values.put("currentOrderPoint", point)
            database.update("pos_cart_h", values, "cartId = ?", arrayOf(this.cartId))
            // This is reached only if update does not throw; otherwise endTransaction rolls back
            // and the error is only printed. A cartId with no row updates nothing but still
            // commits.
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
