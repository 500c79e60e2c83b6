/*
 * For one ssoId, deletes every header whose operationId and localOperationId both fall outside the
 * kept batch id list, together with that header's details and items, in one transaction.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import android.util.Log

class RfCheckServiceDeleteLocalHistoryTransaction(
    private val action: RfCheckServiceDeleteLocalHistoryAction
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
        db.beginTransaction()
            // Builds one placeholder per id: three ids give "?,?,?," and dropping the trailing
            // comma leaves "?,?,?".
            var index = ""
            for (i in action.operBatchIdList) {
                index += "?,"
            }
            index = index.substring(0,index.length-1)
            // both id lists, then the ssoId
            val args = (action.operBatchIdList + action.operBatchIdList + action.ssoId).toTypedArray()
        // Each statement uses index twice in the same order as args, so one args array serves all
        // three statements.
        val sql1 =
            """
                        delete from rf_order_detail
                                where headerId in (select headerId from rf_order_header where (operationId not in (${index}) and localOperationId not in (${index})) and ssoId = ?)
                    """.trimIndent()
        val sql2 =
            """
                        delete from rf_order_Item
                                where orderId in (select orderId from rf_order_header where (operationId not in (${index}) and localOperationId not in (${index})) and ssoId = ?)
                    """.trimIndent()
        val sql3 =
            """
                        delete from rf_order_header
                             where (operationId not in (${index}) and localOperationId not in (${index}) ) and ssoId = ?
                    """.trimIndent()

        // Headers are deleted last because the first two statements select their targets from
        // rf_order_header.
        Log.i(action.service.logTag, sql1)
        db.execSQL(sql1, args)
        Log.i(action.service.logTag, sql2)
        db.execSQL(sql2, args)
        Log.i(action.service.logTag, sql3)
        db.execSQL(sql3, args)
        db.setTransactionSuccessful()
        } catch(ex:Exception) {
            // Errors are only printed; endTransaction then rolls back all three deletes, and the
            // caller gets no signal.
            ex.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }
}
