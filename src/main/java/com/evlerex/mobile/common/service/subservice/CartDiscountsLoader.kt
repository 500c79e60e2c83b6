/*
 * Reads every pos_cart_discount row with the given cartId into the caller's list, one
 * PosCartDiscount per row. It uses the same cursor walk and transaction handling as the detail
 * loader. Each row links back to its cart line through detailId and itemId. All values are read as
 * strings, and failures are printed rather than thrown.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import org.jetbrains.anko.db.select

// 读取购物车的优惠明细
internal class CartDiscountsLoader(private val cartId: String,
                                   private val discounts: ArrayList<PosCartDiscount>) : (SQLiteDatabase) -> Unit {
    /**
     * Appends without clearing discounts. Discounts of lines removed by DeleteCartItemUpdate are
     * already deleted from this table, so they never appear here.
     */
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()

            database.select("pos_cart_discount")
                    .whereArgs("cartId = {cartId}", "cartId" to cartId)
                    .exec {
                        if (count > 0) {
                            // Moves from before the first row onto it; the loop stops once the
                            // cursor passes the last row.
                            moveToNext()
                            while (!isAfterLast) {
                                val discount = PosCartDiscount()

                                discount.discountId = getString(getColumnIndex("discountId"))
                                discount.storId = getString(getColumnIndex("storId"))
                                discount.beId = getString(getColumnIndex("beId"))
                                discount.cartId = getString(getColumnIndex("cartId"))
                                discount.detailId = getString(getColumnIndex("detailId"))
                                discount.itemId = getString(getColumnIndex("itemId"))
                                discount.preferType = getString(getColumnIndex("preferType"))
                                discount.discType = getString(getColumnIndex("discType"))
                                discount.preferDiscount = getString(getColumnIndex("preferDiscount"))
                                discount.preferRebate = getString(getColumnIndex("preferRebate"))
                                discount.preferNum = getString(getColumnIndex("preferNum"))
                                discount.createDate = getString(getColumnIndex("createDate"))
                                discount.createUser = getString(getColumnIndex("createUser"))
                                discount.updateDate = getString(getColumnIndex("updateDate"))
                                discount.updateUser = getString(getColumnIndex("updateUser"))
                                discount.discName = getString(getColumnIndex("discName"))
                                discount.itemName = getString(getColumnIndex("itemName"))
                                discount.seq = getString(getColumnIndex("seq"))

                                // If a column read throws, rows already added remain and the rest
                                // are skipped.
                                discounts.add(discount)

                                moveToNext()
                            }
                        }

                    }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Always ends the transaction, also after an exception, so the database is not left
            // with a transaction open.
            database.endTransaction()
        }
    }
}
