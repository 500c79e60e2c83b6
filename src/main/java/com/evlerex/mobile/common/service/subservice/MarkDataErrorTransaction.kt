/*
 * Moves one cart header to the data-error step inside a transaction run on the database passed in;
 * exceptions are printed and the work rolls back.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.CartConstant

class MarkDataErrorTransaction(private val cartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(tx: SQLiteDatabase) {
        try {
            tx.beginTransaction()
            // An unknown cartId leaves the table unchanged, yet the transaction still commits.
            val c = tx.rawQuery("select cartId  from pos_cart_h where cartId = ?",
                    arrayOf(cartId))
            if (c.count > 0) {
                c.moveToNext()
                // The status constant is written into the SQL text; only cartId is a bound
                // argument.
                tx.execSQL(
                        "update pos_cart_h set status = '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}' where cartId = ?",
                        arrayOf<Any>(cartId))
            }
            c.close()
            tx.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            tx.endTransaction()
        }
    }
}
