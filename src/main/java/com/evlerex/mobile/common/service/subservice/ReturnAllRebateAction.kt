/*
 * Removes the whole-order discount rows in pos_cart_discount for every given cart detail in one
 * transaction, so a failure on any detail undoes the deletes already done.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartD

/**
 * @Description 取消整单返利
 *
 * @Classname ReturnAllRebateAction
 *
 */
internal class ReturnAllRebateAction(private val posCartDList: ArrayList<PosCartD>) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            for (posCartD in posCartDList) {
                // Each detail loses its rows where preferType and discType are both 2, then those
                // where both are 3.
                p.delete("pos_cart_discount", "detailId = ? and preferType = '2' and discType = '2'", arrayOf("${posCartD.detailId}"))
                p.delete("pos_cart_discount", "detailId = ? and preferType = '3' and discType = '3'", arrayOf("${posCartD.detailId}"))
            }
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            p.endTransaction()
        }
    }
}
