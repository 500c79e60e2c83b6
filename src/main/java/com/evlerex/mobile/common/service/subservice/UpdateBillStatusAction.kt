/*
 * Writes bill statuses from a backend reply onto the pos_cart_h rows with the matching ticketNo,
 * in one transaction on the given database.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.ResGetBillStatus

internal class UpdateBillStatusAction(private val billStatuses: java.util.ArrayList<ResGetBillStatus>?) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()
            billStatuses?.forEach { res ->
                if (res.status == "41") {
                    ContentValues().apply {
                        put("status", res.status)
                        // Every row that shares the ticketNo is updated, and a ticketNo with no
                        // row changes nothing.
                        database.update("pos_cart_h", this, "ticketNo = ?", arrayOf(res.ticketNo))
                    }
                }
            }
            database.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
