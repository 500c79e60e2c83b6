/*
 * Writes a member lookup result into the pos_cart_h header row chosen by cartId. The action is a
 * callable that runs against an already open SQLiteDatabase. The member fields come from the
 * ResGetVipInfo, the channel comes from GlobalDefines.memType, and the code is kept as
 * memberRawCode. Every write happens in one transaction. If an exception is thrown, it is printed
 * and swallowed, so the update rolls back and the caller gets no signal.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.ResGetVipInfo
import com.evlerex.mobile.common.service.model.db.CartConstant

/**
 * code is always stored as memberRawCode and, on the TFB channel, can also stand in for memberId.
 */
internal class SaveMemInfoAction(private val getVipInfo: ResGetVipInfo, private val code: String, private val cartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            val values = ContentValues()
            values.put("memberType", getVipInfo.memberType)
            values.put("memberMobile", getVipInfo.mobile)
            values.put("memberName", getVipInfo.name)
            values.put("memberPointAmt", getVipInfo.totalPointMoney)
            values.put("memberPoint", getVipInfo.point)
            values.put("memberLevel", getVipInfo.memberLevel)
            values.put("memberLevelName", getVipInfo.levelName)
            // When GlobalDefines.memType is null, memberChannel is written as null.
            values.put("memberChannel", GlobalDefines.memType?.memTypeCode)
            values.put("memberPlus", getVipInfo.memberPlus)

            // memberId is written only for the BAILIAN and TFB channels; for any other channel, or
            // a null memType, that column keeps its current value.
            if (GlobalDefines.memType?.memTypeCode == CartConstant.MemberType.BAILIAN.code) {
                values.put("memberId", getVipInfo.memberID)
            } else if (GlobalDefines.memType?.memTypeCode == CartConstant.MemberType.TFB.code) {
                // On TFB, a null or blank memberID falls back to code, so memberId is never left
                // blank on this channel.
                if (getVipInfo.memberID.isNullOrBlank()) {
                    values.put("memberId", code)
                } else {
                    values.put("memberId", getVipInfo.memberID)
                }
            }

            values.put("memberRawCode", code)

            db.update("pos_cart_h", values, "cartId = ?", arrayOf(cartId))

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
