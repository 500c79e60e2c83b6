/*
 * Runs the same ready-done read, capped at count rows: the current store's carts at that step, in
 * ascending updateDate order, with their ticket numbers passed to finishCallback once the
 * transaction ends, even when db is null or the query fails.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import org.jetbrains.anko.db.select

internal class ReadyDoneCartCountCallback(private val count: String, private val finishCallback: (ArrayList<String>) -> Unit) : () -> Unit {
    override fun invoke() {
        val ticketNoList = ArrayList<String>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select(
                        "pos_cart_h"
                ).whereArgs(
                        "storId = '" + GlobalDefines.comStoreId + "'  " + "and status = '" + CartConstant.SHOP_CART_ACT_STEP_READY_DONE + "' " + "order by updateDate limit " + count
                ).exec {
                    // Moves onto the first row before reading, then stops once the cursor passes
                    // the last row.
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
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        finishCallback(ticketNoList)
    }
}
