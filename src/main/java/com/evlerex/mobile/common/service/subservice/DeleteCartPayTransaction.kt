/*
 * Deletes, in one transaction, every pos_cart_pay row of a cart that has the given pay type code
 * but a payId other than the one to keep.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

internal class DeleteCartPayTransaction(
        private val cartId: String,
        private val payTypeCode: String,
        private val payId: String
): (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.delete("pos_cart_pay", "cartId = ? and payTypeCode = ? and payId <> ?", arrayOf(this.cartId, this.payTypeCode, this.payId))
            // Any exception skips this call and is only printed, so endTransaction rolls the
            // delete back and the caller is not told.
            db.setTransactionSuccessful()
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

}
