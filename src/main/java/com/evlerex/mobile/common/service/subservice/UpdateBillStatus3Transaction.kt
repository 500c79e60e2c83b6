/*
 * Moves pos_cart_h rows for one ticket number from ready-done to the auto-success status, limited
 * to the current store id, in one transaction.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

internal class UpdateBillStatus3Transaction(private val ticketNo: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()

            // Status values and GlobalDefines.comStoreId are placed into the SQL text, while
            // ticketNo is bound as the single argument.
            database.execSQL("update pos_cart_h set status = '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS}'  where " +
                "storId = '${GlobalDefines.comStoreId}'  and status = '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' and ticketNo = ?",
                arrayOf<Any>(ticketNo))


            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
