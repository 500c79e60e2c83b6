/*
 * Sets the status of one order header, matched by orderId and by operationId against either
 * operationId or localOperationId, inside a transaction, then reports "SUCCESS" or "FAIL" through
 * the callback. The shared database is closed by use when the block ends, and if it is null
 * nothing runs and the callback is never called.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalServiceDefines

internal class ChangeStatusAction(private val status: String,
                                  private val orderId: String,
                                  private val operationId: String,
                                  private val callback: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        with(GlobalServiceDefines.db) {
            this?.use {
                try {
                    beginTransaction()
                    execSQL(
                            """
                        update rf_order_header set status = ? where orderId = ? and ( operationId = ? or localOperationId = ?)
                        """.trimIndent(),
                            arrayOf(status, orderId, operationId, operationId)
                    )
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback("FAIL")
                    return@use
                } finally {
                    endTransaction()
                }
                // Reached only when the update commits, so callers get one call.
                callback("SUCCESS")
            }
        }
    }
}
