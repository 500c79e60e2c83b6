/*
 * Checks whether order items for a store and order exist locally and, when they do, makes sure a
 * check header exists for the given batch before reporting "HAS"; otherwise it reports "NONE". All
 * reads and the optional insert run in one transaction on the shared database, which use closes
 * afterwards. An exception skips the callback entirely.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.util.Log
import com.evlerex.mobile.common.service.GlobalServiceDefines
import org.jetbrains.anko.db.insert
import java.util.Date
import java.util.UUID

internal class DbCheckLocalOrderItemAction(private val service: RfCheckService,
                                           private val storeId: String,
                                           private val orderId: String,
                                           private val operBatchId: String, private val ssoId: String,
                                           private val callback: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        with(GlobalServiceDefines.db) {
            this?.use {
                try {
                    beginTransaction()
                    //----check order in local
                    val sql = """
                    select *
                    from rf_order_Item
                    where storeId = ?
                      and orderId = ?
                """.trimIndent()
                    Log.i(service.logTag, sql)
                    val c1: Cursor = rawQuery(sql, arrayOf(storeId, orderId))
                    // Only the item count matters here; the row the cursor moves to is never read.
                    if (c1.count > 0) {
                        c1.moveToNext()
                        //-----insert header
                        val uuid = UUID.randomUUID().toString()
                        val date = Date().time.toString()
                        
                        val sqlHeader = """
                        select * from rf_order_header where orderId = ? and (operationId = ? or localOperationId = ?)
                    """.trimIndent()
                        Log.i(service.logTag, sqlHeader)
                        // The header lookup is keyed by orderId and matches operBatchId against
                        // either batch column, without storeId or ssoId, so any existing header
                        // for that order and batch prevents a second insert.
                        val c2: Cursor = rawQuery(sqlHeader, arrayOf(orderId, operBatchId, operBatchId))
                        if (c2.count == 0) {
                            // The new header gets a random UUID as headerId, operBatchId in both
                            // operationId and localOperationId, status "10", type "check", and
                            // createDate as epoch milliseconds in text form.
                            insert(
                                    "rf_order_header",
                                    "headerId" to uuid,
                                    "storeId" to storeId,
                                    "orderId" to orderId,
                                    "ssoId" to ssoId,
                                    "operationId" to operBatchId,
                                    "localOperationId" to operBatchId,
                                    "status" to "10",
                                    "type" to "check",
                                    "createDate" to date)
                        }
                        c2.close()
                        // The callback runs before setTransactionSuccessful, so an inserted header
                        // is not yet committed when "HAS" is delivered.
                        callback("HAS")
                    } else {
                        callback("NONE")
                    }
                    c1.close()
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
