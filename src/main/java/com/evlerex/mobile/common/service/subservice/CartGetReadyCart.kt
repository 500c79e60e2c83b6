/*
 * Collects the cartId of every pos_cart_h row for the current store that is in ready status,
 * newest updateDate first, and appends them to the list given to the constructor.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import org.jetbrains.anko.db.select

internal class CartGetReadyCart(private val cartIds: ArrayList<String>): (SQLiteDatabase)->Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // The order by is placed inside the whereArgs text, so it lands after the where
            // conditions in the final SQL. The store id and status values are pasted into the
            // text, not bound.
            db.select("pos_cart_h")
                .whereArgs(
                    "storId = '${GlobalDefines.comStoreId}' " +
                        " and status = '${CartConstant.SHOP_CART_ACT_STEP_READY}' " +
                        "order by updateDate desc"
                )
                .exec {
                    if (this.count > 0) {
                    this.moveToNext()
                    while (!this.isAfterLast) {
                        cartIds.add(this.getString(this.getColumnIndex("cartId")))
                        this.moveToNext()
                    }
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

}
