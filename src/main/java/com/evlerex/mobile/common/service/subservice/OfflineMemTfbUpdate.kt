/*
 * Records a member code on one local cart. The same code is written to memberId and memberRawCode,
 * and memberChannel takes the current member type code, or NULL when no member type is set. Errors
 * are printed and swallowed, and the transaction then ends without being marked successful.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines

/**
 * <p>
 * 离线TFB会员信息保存
 * </p>
 */
internal class OfflineMemTfbUpdate(private val code : String, private val cartId : String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db : SQLiteDatabase) {
        try {
            db.beginTransaction()
            val values = ContentValues()
            values.put("memberId", code)
            values.put("memberRawCode", code)
            values.put("memberChannel", GlobalDefines.memType?.memTypeCode)
            db.update("pos_cart_h", values, "cartId = ?", arrayOf(cartId))
            db.setTransactionSuccessful()
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
