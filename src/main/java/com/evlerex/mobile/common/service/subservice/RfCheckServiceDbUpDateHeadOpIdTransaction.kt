/*
 * Writes the remote operationId onto the rf_order_header rows that match the local operation id
 * and store, in one transaction that takes its values from the owning action.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import android.util.Log

class RfCheckServiceDbUpDateHeadOpIdTransaction(
    private val action: RfCheckServiceDbUpDateHeadOpIdAction
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
        db.beginTransaction()
        val sql =
            """
                        update rf_order_header set operationId = ? where localOperationId = ? and  storeId = ?
                    """.trimIndent()
        Log.i(action.service.logTag, sql)
        db.execSQL(sql, arrayOf(action.remoteOpId, action.localOpId, action.storeId))
        // Reached only if execSQL doesn't throw; otherwise endTransaction rolls back, the error is
        // only printed, and the caller gets no result.
        db.setTransactionSuccessful()
        } catch(ex:Exception) {
            ex.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }
}
