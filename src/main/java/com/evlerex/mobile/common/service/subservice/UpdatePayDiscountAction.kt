/*
 * Sets realAmt and storeDiscAmt on the pos_cart_pay row whose payId matches, in one transaction.
 * Both amounts are stored exactly as the strings passed in, and any failure is printed and rolled
 * back.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

internal class UpdatePayDiscountAction(private val realAmt: String, private val storeDiscount: String, private val payId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            db.execSQL("update pos_cart_pay set realAmt = ?,storeDiscAmt = ? where payId = ?", arrayOf<Any?>(realAmt, storeDiscount, payId))

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
