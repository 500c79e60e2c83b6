/*
 * Collects the ticket numbers of the current store's carts that are at the ready-done step, in
 * ascending updateDate order, and hands them to finishCallback. The read runs inside a transaction
 * on GlobalServiceDefines.db. The callback is called afterwards even when db is null or the query
 * fails.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import org.jetbrains.anko.db.select

internal class ReadyDoneCartAllCallback(private val finishCallback: (ArrayList<String>) -> Unit) : () -> Unit {
    override fun invoke() {
        val ticketNoList = ArrayList<String>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select(
                    "pos_cart_h"
                ).whereArgs(
                    "storId = '" + GlobalDefines.comStoreId + "'  " + "and status = '" + CartConstant.SHOP_CART_ACT_STEP_READY_DONE + "' " + "order by updateDate"
                ).exec {
                    // A non-empty cursor starts before its first row, so one moveToNext comes
                    // before the do-while, which reads rows until isAfterLast; an empty result
                    // leaves the list empty.
                    if (0 < this.count) {
                        this.moveToNext()
                        do {
                            val ticketNo = this.getString(this.getColumnIndex("ticketNo"))
                            ticketNoList.add(ticketNo)
                            this.moveToNext()
                        } while (!this.isAfterLast)
                    }
                }
                setTransactionSuccessful()
            } catch (e: Exception) {
                // After an error the list keeps the rows read before it, and the transaction ends
                // without being marked successful.
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        finishCallback(ticketNoList)
    }
}
