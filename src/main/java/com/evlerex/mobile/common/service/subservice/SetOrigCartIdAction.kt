/*
 * Copies the member details of an original cart header onto a new cart header row. It also links
 * the new row to the original through origCartId and origTicketNo and sets isAllReturn. All of
 * this is one transaction on pos_cart_h. If an exception is thrown, it is printed and the change
 * rolls back.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartH

/**
 * newCartId selects the row that is updated; the row behind origPosCartH is only read, never
 * written.
 */
internal class SetOrigCartIdAction(private val origPosCartH: PosCartH, private val newCartId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            val values = ContentValues()
            values.put("origCartId", origPosCartH.cartId)
            values.put("origTicketNo", origPosCartH.ticketNo)
            values.put("memberType", origPosCartH.memberType)
            values.put("memberRawCode", origPosCartH.memberRawCode)
            values.put("memberId", origPosCartH.memberId)
            values.put("memberName", origPosCartH.memberName)
            values.put("memberLevel", origPosCartH.memberLevel)
            values.put("memberLevelName", origPosCartH.memberLevelName)
            values.put("memberCardNo", origPosCartH.memberCardNo)
            values.put("memberMobile", origPosCartH.memberMobile)
            values.put("memberPointAmt", origPosCartH.memberPointAmt)
            values.put("memberPoint", origPosCartH.memberPoint)
            values.put("memberChannel", origPosCartH.memberChannel)

            // The flag is set on every call, whatever the original cart held.
            values.put("isAllReturn", "1")

            // If no row has newCartId, nothing changes and the transaction still commits.
            db.update("pos_cart_h", values, "cartId = ?", arrayOf(newCartId))

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
