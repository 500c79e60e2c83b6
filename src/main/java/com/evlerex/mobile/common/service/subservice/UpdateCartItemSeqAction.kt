/*
 * Renumbers the seq column of every pos_cart_d row that belongs to one cart, inside a transaction,
 * and then hands control on through nextStep. Rows are numbered in whatever order the query
 * returns them, because it has no ORDER BY.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

internal class UpdateCartItemSeqAction(private val cartId: String, private val nextStep: () -> Unit) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            val sql = "select detailId from pos_cart_d where cartId = ?"
            val cursor = db.rawQuery(sql, arrayOf(cartId))
            // For an empty cart the loop is skipped and the transaction commits with no changes.
            if (cursor.count > 0) {
                cursor.moveToNext()
                // renumber each item's seq by its row position
                while (!cursor.isAfterLast) {
                    val detailId = cursor.getString(cursor.getColumnIndex("detailId"))

                    // Cursor positions start at zero, so three detail rows get seq "0", "1" and
                    // "2", written as strings.
                    db.execSQL("update pos_cart_d set seq = ? where detailId = ?", arrayOf<Any?>(cursor.position.toString(), detailId))

                    cursor.moveToNext()
                }
            }
            cursor.close()

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
            // nextStep runs from finally, so it follows both a commit and a swallowed failure, and
            // the caller cannot tell which one happened.
            nextStep()
        }
    }
}
