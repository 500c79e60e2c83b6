/*
 * Writes recomputed header totals from a CartAmt onto the pos_cart_h row whose cartId matches the
 * given PosCartH, inside a transaction on the database passed in. Only the amounts that are
 * non-null are written, so a null amount leaves its stored column as it was.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.CartAmt
import com.evlerex.mobile.common.service.model.db.PosCartH

/**
 * @Description 重算表头金额
 *
 * @Classname ReCalculateCartHAction
 *
 */
internal class ReCalculateCartHAction(private val cartAmt: CartAmt,
                                      private val posCartH: PosCartH) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            // Stays empty if every amount is null, and Android's update then throws on empty
            // values; the catch prints the error and the transaction is rolled back.
            val contentValues = ContentValues()
            if (cartAmt.sumRealAmt != null) {
                contentValues.put("realAmt", cartAmt.sumRealAmt.toString())
            }
            if (cartAmt.sumOrigAmt != null) {
                contentValues.put("origAmt", cartAmt.sumOrigAmt.toString())
            }
            if (cartAmt.payAmt != null) {
                contentValues.put("payAmt", cartAmt.payAmt.toString())
            }
            if (cartAmt.overPayAmt != null) {
                contentValues.put("overpayAmt", cartAmt.overPayAmt.toString())
            }
            if (cartAmt.changeAmt != null) {
                contentValues.put("changeAmt", cartAmt.changeAmt.toString())
            }
            p.update("pos_cart_h", contentValues, "cartId = ?", arrayOf(posCartH.cartId))
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            p.endTransaction()
        }
    }
}
