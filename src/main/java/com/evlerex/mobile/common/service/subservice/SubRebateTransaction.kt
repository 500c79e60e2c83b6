/*
 * Deletes listed discounts from pos_cart_discount in one transaction, keying each delete by
 * discountId, when their type pair matches a fixed set.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartDiscount
import java.util.ArrayList

// sub rebate
internal class SubRebateTransaction(
    private val cartDiscounts: ArrayList<PosCartDiscount>
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            for (discount in cartDiscounts) {
                // preferType 2, 3, 4 or 22 matches on its own, and preferType 5 matches only when
                // discType is A, 2, 3, 4 or 5; all other discounts are kept.
                if (discount.preferType == "2" || discount.preferType == "3" ||
                    discount.preferType == "4" || discount.preferType == "22" ||
                    (discount.preferType == "5" &&
                            (discount.discType == "A" || discount.discType == "2" || discount.discType == "3" ||
                                    discount.discType == "4" || discount.discType == "5"))
                ) {

                    db.delete(
                        "pos_cart_discount",
                        "discountId = ?",
                        arrayOf("${discount.discountId}")
                    )
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // A failure on any delete rolls back every delete made so far, and the exception is
            // only printed.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
