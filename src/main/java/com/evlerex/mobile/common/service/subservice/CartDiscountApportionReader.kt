/*
 * Turns each row of a discount-apportion cursor into a PosCartDiscountApportion and appends it to
 * the list given at construction, which the caller reads afterwards. The list is never cleared, so
 * a second call on the same list appends the rows again.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import com.evlerex.mobile.common.service.model.db.PosCartDiscountApportion
import java.util.ArrayList

internal class CartDiscountApportionReader(private val discountApportionList: ArrayList<PosCartDiscountApportion>) : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.count > 0) {
            // This step expects a fresh cursor before its first row and moves it onto row one, so
            // a cursor already on a row would lose that row. An empty cursor skips the block
            // entirely.
            cursor.moveToNext()
            while (!cursor.isAfterLast) {
                // 查询折扣分摊方
                val posCartDiscountApportion = PosCartDiscountApportion().apply {
                    id = cursor.getString(cursor.getColumnIndex("id"))
                    cartId = cursor.getString(cursor.getColumnIndex("cartId"))
                    discountId = cursor.getString(cursor.getColumnIndex("discountId"))
                    costType = cursor.getString(cursor.getColumnIndex("costType"))
                    merchantApportion = cursor.getString(cursor.getColumnIndex("merchantApportion"))
                    channelApportion = cursor.getString(cursor.getColumnIndex("channelApportion"))
                    vendApportion = cursor.getString(cursor.getColumnIndex("vendApportion"))
                    remark = cursor.getString(cursor.getColumnIndex("remark"))
                }
                discountApportionList.add(posCartDiscountApportion)
                cursor.moveToNext()
            }
        }
    }
}
