/*
 * Gathers up to ten ready carts of the current store whose payAmt equals realAmt, newest update
 * first. Their ids go into the caller-owned cartIds list. For each id, service.getCartInfo is
 * called and its result is added to readyCartHs. Both lists are filled in place.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH

import org.jetbrains.anko.db.select

class ReadyCartTaskAction(private val service: CommitService,
                          private val cartIds: ArrayList<String>,
                          private val readyCartHs: ArrayList<PosCartH>)
    : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // trimMargin removes the '|' margins; the text carries ORDER BY and LIMIT because
            // whereArgs splices it as raw SQL.
            val where = """
                    | storId = '${GlobalDefines.comStoreId}'
                    | and status = '${CartConstant.SHOP_CART_ACT_STEP_READY}'
                    | and payAmt = realAmt
                    | order by updateDate desc
                    | limit 10 """.trimMargin()

            db.select("pos_cart_h").whereArgs(where).exec {
                // The first moveToNext lands on row one, and the loop ends once the cursor passes
                // the last row.
                if (count > 0) {
                    moveToNext()
                    while (!isAfterLast) {
                        cartIds.add(getString(getColumnIndex("cartId")))
                        moveToNext()
                    }
                }
            }

            // One getCartInfo call per id, made while this transaction is open; readyCartHs keeps
            // the order of cartIds.
            if (cartIds.size > 0) {
                cartIds.forEach {
                    readyCartHs.add(service.getCartInfo(it,"getReadyCartTask"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
