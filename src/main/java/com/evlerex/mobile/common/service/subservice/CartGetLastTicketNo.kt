/*
 * Looks up the ticketNo of the most recently created pos_cart_h row for the current store whose
 * posNo is '000' or this terminal's, and stores it in lastTicketNo.element.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import kotlin.jvm.internal.Ref

/**
 * whereArg is pasted into the SQL between the store test and the order by, so it must be empty or
 * begin with a connective such as "and".
 */
internal class CartGetLastTicketNo(private val whereArg: String, private val lastTicketNo: Ref.ObjectRef<String>): (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // 获取上一小票号
            val querySql = "select ticketNo from pos_cart_h where " +
                "posNo in ('000','${GlobalDefines.posNo}') " +
                "and storId = '${GlobalDefines.comStoreId}' " +
                whereArg +
                " order by createDate desc " +
                "limit 1"
            (db.rawQuery(
                querySql, arrayOf()
            )).also { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    lastTicketNo.element = cursor.getString(cursor.getColumnIndex("ticketNo"))
                }
                cursor.close()
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
