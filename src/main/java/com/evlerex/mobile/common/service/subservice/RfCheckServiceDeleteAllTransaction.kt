package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import android.util.Log

/**
 * Deletes one order's detail rows, its item rows if asked, and its header rows in a single
 * transaction, then reports "SUCCESS" or "FAIL" with a message through the action's callback.
 */
class RfCheckServiceDeleteAllTransaction(private val action: RfCheckServiceDeleteAllAction) :
    (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // operationId fills both the operationId and localOperationId placeholders, so a
            // header matches by either id; for example ("O1","P9") becomes ("O1","P9","P9").
            val args = arrayOf(action.orderId, action.operationId, action.operationId)
            val sql1 =
                """
                        delete from rf_order_detail
                                where headerId in (select headerId from rf_order_header where orderId = ? and ( operationId = ? or  localOperationId = ?))
                    """.trimIndent()
            val sql2 =
                """
                        delete from rf_order_Item
                                where orderId in (select orderId from rf_order_header where orderId = ? and ( operationId = ? or localOperationId = ?))
                    """.trimIndent()
            val sql3 =
                """
                        delete from rf_order_header
                             where orderId = ? and ( operationId = ? or localOperationId = ?)
                    """.trimIndent()
            // Child rows go first because sql1 and sql2 find their targets through
            // rf_order_header; deleting the header first would leave them unmatched.
            Log.i(action.service.logTag, sql1)
            db.execSQL(sql1, args)
            if (action.isDeleteItem) {
                Log.i(action.service.logTag, sql2)
                db.execSQL(sql2, args)
            }
            Log.i(action.service.logTag, sql3)
            db.execSQL(sql3, args)
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // finally still runs before this return and ends the transaction uncommitted, so none
            // of the deletes stick.
            action.callback("FAIL", ex.message.toString())
            return
        } finally {
            db.endTransaction()
        }
        // Reached only after a commit.
        action.callback("SUCCESS", "")
    }
}
