/*
 * Appends the ids of at most ten carts of the current store in the ready-done step to the caller's
 * cartIds, oldest update first. The read runs inside a transaction that commits once the query
 * finishes.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant

import org.jetbrains.anko.db.select

class ReadyDoneCartAction(private val cartIds: ArrayList<String>) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Without desc, updateDate sorts ascending, so the longest-waiting carts come first.
            db.select("pos_cart_h")
                    .whereArgs("storId = '${GlobalDefines.comStoreId}'  and status = '" +
                            "${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' order by updateDate limit 10")
                    .exec {
                        // An empty result adds nothing; cartIds is never cleared, so repeated
                        // calls keep appending.
                        if (count > 0) {
                            moveToNext()
                            while (!isAfterLast) {
                                cartIds.add(getString(getColumnIndex("cartId")))
                                moveToNext()
                            }
                        }
                    }
            // Reached only if the query did not throw; otherwise endTransaction rolls back.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
