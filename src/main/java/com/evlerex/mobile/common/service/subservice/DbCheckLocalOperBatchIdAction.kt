/*
 * Looks up whether an order already has an open local header for a user and type, and passes the
 * answer to a two-argument callback. A match needs status '10', which is the status
 * DbCheckLocalOrderItemAction gives the headers it inserts.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.GlobalServiceDefines

internal class DbCheckLocalOperBatchIdAction(private val service: RfCheckService,
                                             private val orderId: String,
                                             private val ssoId: String,
                                             private val type: String,
                                             private val callback: (String, String) -> Unit) : () -> Unit {
    override fun invoke() {
        with(GlobalServiceDefines.db) {
            this?.use {
                try {
                    beginTransaction()
                    val sql = """
                    select operationId ,localOperationId
                        from rf_order_header 
                            where orderId = ? 
                                and ssoId = ? 
                                and status = '10' 
                                and type = ?
                """.trimIndent()
                    Log.i(service.logTag, sql)
                    val c = rawQuery(sql, arrayOf(orderId, ssoId, type))
                    // No matching row gives "NONE" with an empty string; otherwise only the first
                    // row is read and its localOperationId is passed with "HAS".
                    if (c.count == 0)  {
                        callback("NONE", "")
                    } else {
                        c.moveToNext()
                        val localOperationId = c.getString(c.getColumnIndex("localOperationId"))
                        callback("HAS", localOperationId)
                    }
                    c.close()
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
    }

}
