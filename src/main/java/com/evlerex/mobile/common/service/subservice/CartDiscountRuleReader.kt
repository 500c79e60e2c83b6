/*
 * Turns each row of a discount-rule cursor into a PosCartDiscountRule and appends it to the list
 * given at construction, so the caller supplies the cursor and reads the grown list afterwards.
 * Existing entries are kept, so reusing the list accumulates rows.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import com.evlerex.mobile.common.service.model.db.PosCartDiscountRule
import java.util.ArrayList

internal class CartDiscountRuleReader(private val discountRuleList: ArrayList<PosCartDiscountRule>) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.count > 0) {
            // When the count is above zero, this first advance moves a cursor still before its
            // first row onto row one, and the loop then reads and advances until isAfterLast.
            cursor.moveToNext()
            while (!cursor.isAfterLast) {
                // 查询折扣活动规则
                val posCartDiscountRule = PosCartDiscountRule().apply {
                    id = cursor.getString(cursor.getColumnIndex("id"))
                    cartId = cursor.getString(cursor.getColumnIndex("cartId"))
                    discountId = cursor.getString(cursor.getColumnIndex("discountId"))
                    discountDetailId = cursor.getString(cursor.getColumnIndex("discountDetailId"))
                    discountType = cursor.getString(cursor.getColumnIndex("discountType"))
                    discountFold = cursor.getString(cursor.getColumnIndex("discountFold"))
                    type = cursor.getString(cursor.getColumnIndex("type"))
                    code = cursor.getString(cursor.getColumnIndex("code"))
                    name = cursor.getString(cursor.getColumnIndex("name"))
                    // Amounts and rates are read as strings, so no numeric conversion happens
                    // here.
                    discountAmount = cursor.getString(cursor.getColumnIndex("discountAmount"))
                    discountRate = cursor.getString(cursor.getColumnIndex("discountRate"))
                }
                discountRuleList.add(posCartDiscountRule)
                cursor.moveToNext()
            }
        }
    }

}
