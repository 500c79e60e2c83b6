/*
 * Appends to the caller's cartIds list the id of every cart header in the current store that has
 * the given status, newest updateDate first; the list is not cleared beforehand.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines

import org.jetbrains.anko.db.select

/**
 * @Description 按状态查询购物车
 *
 * @Classname ReadyCartQuery
 *
 */
internal class ReadyCartQuery(private val status: String,
                              private val cartIds: ArrayList<String>) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            p.select("pos_cart_h")
                    .whereSimple("storId = ?  and status = ? order by updateDate desc", "${GlobalDefines.comStoreId}", status)
                    .exec {
                        if (this.count > 0) {
                            // Moves from before the first row onto the first; the count check
                            // keeps an empty result from adding anything.
                            this.moveToNext()
                            while (!this.isAfterLast) {
                                cartIds.add(this.getString(this.getColumnIndex("cartId")))
                                this.moveToNext()
                            }
                        }
                    }
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            p.endTransaction()
        }
    }
}
