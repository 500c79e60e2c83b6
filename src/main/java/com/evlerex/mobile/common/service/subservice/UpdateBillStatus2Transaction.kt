/*
 * Sets every given cart header row to the ready-done status by cartId, inside one transaction run
 * on the database it is invoked with.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH

internal class UpdateBillStatus2Transaction(private val posCartHs: ArrayList<PosCartH>) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()

            // If any update throws, no commit happens, so none of the earlier row updates in this
            // list are kept; an empty list commits without changes.
            posCartHs.forEach {

                val dataAdd = ContentValues()

                dataAdd.put("status", CartConstant.SHOP_CART_ACT_STEP_READY_DONE)

                database.update("pos_cart_h", dataAdd, "cartId = ?", arrayOf(it.cartId))
            }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
