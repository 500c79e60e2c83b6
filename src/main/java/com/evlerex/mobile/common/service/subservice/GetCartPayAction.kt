package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartPay

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.select

/**
 * Get cart pay with pay ID.
 *
 * Finds a payment record from the local database that matches the specified
 * `payId`. If exactly one is found, the result is stored in [pay].
 *
 * @property payId The pay ID to find
 * @property pay Result holder. Populated on success
 */
internal class GetCartPayAction(
    private val payId: String,
    private val pay: Ref.ObjectRef<PosCartPay?>
) : Function1<SQLiteDatabase, Unit> {

    /**
     * Execute the database query.
     *
     * @param db Database to query
     */
    override fun invoke(db: SQLiteDatabase) {
        // Any exception from the query or row reader is printed and swallowed, so the transaction
        // ends without being marked successful and pay keeps whatever it held before.
        try {
            db.beginTransaction()

            db.select("pos_cart_pay")
                .whereArgs("payId = {payId}", "payId" to payId)
                .exec(CartRowReader())

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads a row to a PosCartPay object.
     */
    inner class CartRowReader : Function1<Cursor, Unit> {
        override operator fun invoke(cursor: Cursor) {
            // A payId matching zero rows or more than one row leaves pay untouched, so callers
            // cannot tell "not found" from "ambiguous".
            if (cursor.count == 1) {
                // The cursor starts before the first row; this step moves it onto the single row.
                // With count fixed at 1 the loop body runs exactly once.
                cursor.moveToNext()
                while (!cursor.isAfterLast) {
                    pay.element = PosCartPay()
                    pay.element!!.apply {
                        payId = cursor.getString(cursor.getColumnIndex("payId"))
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
                        // The column is named overPay while the field is overPayAmt; both names
                        // must stay in sync with the pos_cart_pay schema.
                        overPayAmt =
                            cursor.getString(cursor.getColumnIndex("overPay"))
                    }
                    cursor.moveToNext()
                }
            }
        }
    }
}
