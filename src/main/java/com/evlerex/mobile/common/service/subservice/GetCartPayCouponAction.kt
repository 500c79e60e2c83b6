/*
 * Looks up one payment row in `pos_cart_pay` whose `accountNo` equals the coupon number and copies
 * its columns into the shared holder. `invoke` runs the select inside a transaction and hands the
 * cursor to `CartRowReader`, which writes `pay.element` only when the query returns exactly one
 * row. With zero or several matches the holder keeps whatever value it had before the call.
 * Exceptions are printed and swallowed, so the caller learns the outcome only by inspecting the
 * holder.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartPay

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.select

/**
 * Get coupons.
 *
 * Finds coupons from the local database by coupon number (`accountNo`).
 * If exactly one is found, the coupon details are populated in [pay].
 *
 * @property coupon The coupon to find
 * @property pay Result holder. Populated on success
 */
internal class GetCartPayCouponAction(
    private val coupon: String,
    private val pay: Ref.ObjectRef<PosCartPay?>
) : Function1<SQLiteDatabase, Unit> {

    /**
     * Execute the database query.
     *
     * @param db Database to query
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            db.select("pos_cart_pay")
                .whereArgs("accountNo = {coupon}", "coupon" to coupon)
                .exec(CartRowReader())

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    inner class CartRowReader : Function1<Cursor, Unit> {
        override operator fun invoke(cursor: Cursor) {
            // If two rows share the same coupon number, this check fails and nothing is set.
            if (cursor.count == 1) {
                // The cursor starts before the first row, so this step lands on row 0.
                cursor.moveToNext()
                // Because the count is 1, the loop body runs exactly once.
                while (!cursor.isAfterLast) {
                    pay.element = PosCartPay()
                    pay.element!!.apply {
                        payId = cursor.getString(cursor.getColumnIndex("payId"))
                        cartId = cursor.getString(cursor.getColumnIndex("cartId"))
                        createDate = cursor.getString(cursor.getColumnIndex("createDate"))
                        payTypeId =
                            cursor.getString(cursor.getColumnIndex("payTypeId"))
                        payTypeName =
                            cursor.getString(cursor.getColumnIndex("payTypeName"))
                        payChannel =
                            cursor.getString(cursor.getColumnIndex("payChannel"))
                        applyAmt =
                            cursor.getString(cursor.getColumnIndex("applyAmt"))
                        realAmt =
                            cursor.getString(cursor.getColumnIndex("realAmt"))
                        isPrint =
                            cursor.getString(cursor.getColumnIndex("isPrint"))
                        isChange =
                            cursor.getString(cursor.getColumnIndex("isChange"))
                        payTypeCode =
                            cursor.getString(cursor.getColumnIndex("payTypeCode"))
                        // The property is named `overPayAmt`, but the column it reads from is
                        // named `overPay`.
                        overPayAmt =
                            cursor.getString(cursor.getColumnIndex("overPay"))
                    }
                    cursor.moveToNext()
                }
            }
        }
    }
}
