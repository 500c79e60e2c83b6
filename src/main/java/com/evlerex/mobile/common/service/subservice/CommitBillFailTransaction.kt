/*
 * Adds one to the upload-attempt counter posSendTimes of a single cart header row, inside one
 * SQLite transaction run on the database passed in; any exception is printed and the transaction
 * is not marked successful, so it rolls back.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

class CommitBillFailTransaction(private val cartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()
            // max over a missing or null value falls back to '0', so a first failure stores 1. The
            // query returns one row even for an unknown cartId, and the update then matches
            // nothing.
            val c = database.rawQuery("select ifnull(max(posSendTimes),'0')+1 as posSendTimes  from pos_cart_h where cartId = ?",
                    arrayOf(cartId))
            if (c.count > 0) {
                c.moveToNext()
                database.execSQL("update pos_cart_h set posSendTimes = ? " +
                        "where cartId = ?",
                        arrayOf<Any>(c.getString(c.getColumnIndex("posSendTimes")), cartId))
            }
            c.close()
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
