/*
 * Copies selected bill statuses onto pos_cart_h rows matched by ticketNo, then reports success
 * through the callback inside the same transaction.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.ResGetBillStatus

internal class UpdateBillStatusTransaction(private val billStatuses: ArrayList<ResGetBillStatus>?,
                                           private val callback: (status: String, remark: String) -> Unit) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()


            billStatuses?.forEach {
                // Entries with any status other than "41" are skipped; a null list updates nothing
                // but still reports success.
                if(it.status == "41"){
                    val dataAdd = ContentValues()

                    dataAdd.put("status", it.status)

                    database.update("pos_cart_h", dataAdd, "ticketNo = ?", arrayOf(it.ticketNo))
                }
            }

            // The callback runs before the commit, so if it throws, the updates are not committed
            // and the exception is printed.
            callback("success", "")

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
