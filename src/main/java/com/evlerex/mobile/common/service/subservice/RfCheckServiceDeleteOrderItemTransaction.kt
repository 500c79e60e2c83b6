/*
 * Removes a store's rf_order_item rows whose createDate is older than eight hours, in one
 * transaction, printing any error and rolling back.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.util.Date

class RfCheckServiceDeleteOrderItemTransaction(
    private val action: RfCheckServiceDeleteOrderItemAction
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            //删除八小时以前的数据
            val time = Date().time - 1000 * 3600 * 8
            val sql = """
                        delete from rf_order_item where storeId = ? and createDate < ?
                    """.trimIndent()
            Log.i(action.service.logTag, sql)
            // The cutoff is now in milliseconds minus 28,800,000; at 1,000,000,000,000 it is
            // 999,971,200,000, and rows with a smaller createDate are deleted.
            db.execSQL(sql, arrayOf(action.storeId, time.toString()))
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
