/*
 * Builds per-line rebate totals for one cart. The first query sums preferRebate from
 * pos_cart_discount by detailId and appends the results to the caller's list. The second sums
 * PLUSDISCOUNT amounts from pos_cart_discount_rule and copies them onto matching entries. The
 * object is a function over SQLiteDatabase, so results leave only through the list given to the
 * constructor. Both queries share one transaction, and any exception is printed and dropped, which
 * leaves whatever was added so far.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.CartDetailRebate
import java.math.BigDecimal

/**
 * The list is appended to and never cleared. Every entry in it, including any added before this
 * call, takes part in the PLUSDISCOUNT merge at the end.
 */
internal class CartGetDetailRebates(private val cartId: String, private val cartDetailRebates: ArrayList<CartDetailRebate>): (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // 按明细汇总折扣金额
            run {
                // A row is left out when preferType is '21', or when the preferType/discType pair
                // is 1/10, 5/13 or 5/14. Other discTypes under 1 or 5 still count. A NULL
                // preferType makes the first test unknown, so that row is dropped too.
                val sql = ("select sum(preferRebate) as rebate " +     // 折扣
                        ",detailId as detailId " + // 明细ID
                        " from pos_cart_discount " +
                        " where cartId = ? " +
                        " and preferType <> '21' " +
                        " and (preferType <> '1' or discType <> '10') " +
                        " and (preferType <> '5' or discType <> '13') " +
                        " and (preferType <> '5' or discType <> '14') " +
                        " group by detailId")

                val cursor = db.rawQuery(sql, arrayOf(cartId))
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val rebateObj = CartDetailRebate()
                        rebateObj.detailId = cursor.getString(cursor.getColumnIndex("detailId")) ?: ""
                        // The double sum is rounded half-up to two places, so a sum of 7.5 becomes
                        // "7.50".
                        rebateObj.rebate = BigDecimal(cursor.getDouble(cursor.getColumnIndex("rebate"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        cartDetailRebates.add(rebateObj)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }

            // 按明细汇总PLUSDISCOUNT折扣金额
            run {
                val sql = """ select 
                        | detailId as detailId,
                        | sum(discountAmount) as plusRebate 
                        | from pos_cart_discount_rule 
                        | where cartId = ? 
                        | and discountType = 'PLUSDISCOUNT' 
                        | group by detailId
                    """.trimMargin("|")
                val cursor = db.rawQuery(sql, arrayOf(cartId))
                val plusRebateList = ArrayList<CartDetailRebate>()
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val rebateObj = CartDetailRebate()
                        rebateObj.detailId = cursor.getString(cursor.getColumnIndex("detailId")) ?: ""
                        rebateObj.plusRebate = BigDecimal(cursor.getDouble(cursor.getColumnIndex("plusRebate"))).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        plusRebateList.add(rebateObj)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                // Lines with no PLUSDISCOUNT row keep their existing plusRebate. detailIds that
                // appear only in the PLUSDISCOUNT result are not added to the list.
                for (r1 in cartDetailRebates) {
                    for (r2 in plusRebateList) {
                        if (r1.detailId == r2.detailId) {
                            r1.plusRebate = r2.plusRebate
                        }
                    }
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {

            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
