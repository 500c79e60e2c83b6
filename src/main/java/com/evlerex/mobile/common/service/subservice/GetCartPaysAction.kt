/*
 * Collects the payment rows of one cart from `pos_cart_pay` into the list the caller supplies.
 * `invoke` builds the where clause: all statuses, or only status '1' when `isAll` is false,
 * optionally narrowed to one `payTypeCode`. It then runs the select inside a transaction and
 * passes the cursor to `CartRowReader`. The reader turns each row into a new `PosCartPay` and
 * appends it. The list is never cleared, so anything already in it stays ahead of the new rows.
 * Exceptions are printed and swallowed, so a failure while reading can leave only some rows
 * appended.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartPay

import java.util.ArrayList

import kotlin.text.isNullOrBlank

import org.jetbrains.anko.db.select

/**
 * Get cart payment records.
 *
 * Finds a list of payment records from the local database.
 *
 * @property isAll Whether to get payments with all statuses
 * @property cartId The cart whose payments to get
 * @property payTypeCode Optional code to filter the payments by
 * @property pays Result holder. The fetched payments are added to it
 */
internal class GetCartPaysAction(
    private val isAll: Boolean,
    private val cartId: String,
    private val payTypeCode: String?,
    private val pays: ArrayList<PosCartPay>
) : Function1<SQLiteDatabase, Unit> {

    /**
     * Execute the database query.
     *
     * @param db Database to query
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // For example, with `isAll` false and `payTypeCode` "A1", the final template becomes
            // "cartId = {cartId} and status = '1' and payTypeCode = {payTypeCode}".
            var whereString = if (isAll) {
                "cartId = {cartId}"
            } else {
                "cartId = {cartId} and status = '1'"
            }

            // A null, empty or whitespace-only code adds no filter, so every pay type of the cart
            // is returned.
            if (!payTypeCode.isNullOrBlank()) {
                whereString += " and payTypeCode = {payTypeCode}"
            }

            // The `payTypeCode` argument is always passed, as an empty string when it is null,
            // even though the template names it only when the filter was appended.
            db.select("pos_cart_pay")
                .whereArgs(whereString, "cartId" to cartId, "payTypeCode" to (payTypeCode ?: ""))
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
            // An empty result adds nothing and leaves the list unchanged.
            if (cursor.count > 0) {
                // This moves from before the first row to row 0; the loop then advances one row
                // per pass until it runs past the last row.
                cursor.moveToNext()
                while (!cursor.isAfterLast) {
                    // A fresh object per row keeps the list entries independent of each other.
                    val cartPay = PosCartPay()

                    // Every column is read as a string, including the amount fields, so any
                    // numeric parsing is left to the code that uses the list.
                    cartPay.payId = cursor.getString(cursor.getColumnIndex("payId"))
                    cartPay.storId = cursor.getString(cursor.getColumnIndex("storId"))
                    cartPay.beId = cursor.getString(cursor.getColumnIndex("beId"))
                    cartPay.storeCode =
                        cursor.getString(cursor.getColumnIndex("storeCode"))
                    cartPay.cartId = cursor.getString(cursor.getColumnIndex("cartId"))
                    cartPay.payTypeId =
                        cursor.getString(cursor.getColumnIndex("payTypeId"))
                    cartPay.payTypeCode =
                        cursor.getString(cursor.getColumnIndex("payTypeCode"))
                    cartPay.payTypeName =
                        cursor.getString(cursor.getColumnIndex("payTypeName"))
                    cartPay.payChannel =
                        cursor.getString(cursor.getColumnIndex("payChannel"))
                    cartPay.subChannel =
                        cursor.getString(cursor.getColumnIndex("subChannel"))
                    cartPay.requestId =
                        cursor.getString(cursor.getColumnIndex("requestId"))
                    cartPay.applyAmt =
                        cursor.getString(cursor.getColumnIndex("applyAmt"))
                    cartPay.realAmt =
                        cursor.getString(cursor.getColumnIndex("realAmt"))
                    cartPay.isChange =
                        cursor.getString(cursor.getColumnIndex("isChange"))
                    cartPay.tranType =
                        cursor.getString(cursor.getColumnIndex("tranType"))
                    cartPay.startTime =
                        cursor.getString(cursor.getColumnIndex("startTime"))
                    cartPay.endTime =
                        cursor.getString(cursor.getColumnIndex("endTime"))
                    cartPay.accountNo =
                        cursor.getString(cursor.getColumnIndex("accountNo"))
                    cartPay.tranId = cursor.getString(cursor.getColumnIndex("tranId"))
                    cartPay.tranDate =
                        cursor.getString(cursor.getColumnIndex("tranDate"))
                    cartPay.remark = cursor.getString(cursor.getColumnIndex("remark"))
                    cartPay.createDate =
                        cursor.getString(cursor.getColumnIndex("createDate"))
                    cartPay.createUser =
                        cursor.getString(cursor.getColumnIndex("createUser"))
                    cartPay.updateDate =
                        cursor.getString(cursor.getColumnIndex("updateDate"))
                    cartPay.updateUser =
                        cursor.getString(cursor.getColumnIndex("updateUser"))
                    cartPay.parentPayId =
                        cursor.getString(cursor.getColumnIndex("parentPayId"))
                    cartPay.channelDiscAmt =
                        cursor.getString(cursor.getColumnIndex("channelDiscAmt"))
                    cartPay.storeDiscAmt =
                        cursor.getString(cursor.getColumnIndex("storeDiscAmt"))
                    cartPay.otherDiscAmt =
                        cursor.getString(cursor.getColumnIndex("otherDiscAmt"))
                    cartPay.balance = cursor.getString(cursor.getColumnIndex("balance"))
                    cartPay.isPrint = cursor.getString(cursor.getColumnIndex("isPrint"))
                    cartPay.status = cursor.getString(cursor.getColumnIndex("status"))
                    // The property is named `overPayAmt`, but its column is named `overPay`.
                    cartPay.overPayAmt =
                        cursor.getString(cursor.getColumnIndex("overPay"))

                    // The row is appended only after all of its fields are set. The next call then
                    // advances the cursor, which ends the loop once it passes the last row.
                    pays.add(cartPay)
                    cursor.moveToNext()
                }
            }
        }
    }
}
