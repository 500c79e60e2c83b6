/*
 * Loads the header row of one cart, matched by cartId in pos_cart_h, into the PosCartH object
 * supplied at construction, so the caller invokes this with a database and then reads that object.
 * The query runs inside a transaction that is ended in the finally block and marked successful
 * only when nothing threw. Failures are printed and swallowed, so the caller gets no error signal,
 * and a missing cart leaves the object as it was.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartH
import org.jetbrains.anko.db.select

internal class GetCartHTransaction(private val cartId: String,
                                   private val posCartH: PosCartH) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // whereSimple binds cartId to the ? placeholder as an argument instead of splicing it
            // into the SQL text.
            val selectCartHResult = db.select("pos_cart_h")
                    .whereSimple("cartId = ?", cartId)
            // exec runs the block with the result cursor as receiver, which is why count,
            // moveToNext and getColumnIndex appear unqualified.
            selectCartHResult.exec {
                // If no row matches, every field of posCartH keeps its previous value.
                if (count > 0) {
                    moveToNext()
                    // Each matching row overwrites the same fields, so if several rows share a
                    // cartId, the object ends up holding the last one read.
                    while (!isAfterLast) {
                        // 查询的表头
                        posCartH.cartId = getString(getColumnIndex("cartId"))
                        posCartH.storId = getString(getColumnIndex("storId"))
                        posCartH.beId = getString(getColumnIndex("beId"))
                        posCartH.cartType = getString(getColumnIndex("cartType"))

                        posCartH.beginTime = getString(getColumnIndex("beginTime"))

                        posCartH.terminalId = getString(getColumnIndex("terminalId"))
                        posCartH.posNo = getString(getColumnIndex("posNo"))
                        posCartH.cashierId = getString(getColumnIndex("cashierId"))
                        posCartH.status = getString(getColumnIndex("status"))
                        // 会员相关数据
                        posCartH.memberType = getString(getColumnIndex("memberType"))
                        posCartH.memberRawCode = getString(getColumnIndex("memberRawCode"))
                        posCartH.memberId = getString(getColumnIndex("memberId"))
                        posCartH.memberName = getString(getColumnIndex("memberName"))
                        posCartH.memberLevel = getString(getColumnIndex("memberLevel"))
                        posCartH.memberLevelName = getString(getColumnIndex("memberLevelName"))
                        posCartH.memberCardNo = getString(getColumnIndex("memberCardNo"))
                        posCartH.memberMobile = getString(getColumnIndex("memberMobile"))
                        posCartH.memberPointAmt = getString(getColumnIndex("memberPointAmt"))
                        posCartH.memberPoint = getString(getColumnIndex("memberPoint"))

                        posCartH.overpayAmt = getString(getColumnIndex("overpayAmt"))
                        posCartH.payAmt = getString(getColumnIndex("payAmt"))
                        posCartH.origAmt = getString(getColumnIndex("origAmt"))
                        posCartH.realAmt = getString(getColumnIndex("realAmt"))
                        posCartH.changeAmt = getString(getColumnIndex("changeAmt"))
                        posCartH.origCartId = getString(getColumnIndex("origCartId"))
                        posCartH.origTicketNo = getString(getColumnIndex("origTicketNo"))
                        posCartH.invoiceNo = getString(getColumnIndex("invoiceNo"))
                        posCartH.ticketNo = getString(getColumnIndex("ticketNo"))
                        posCartH.createDate = getString(getColumnIndex("createDate"))
                        posCartH.createUser = getString(getColumnIndex("createUser"))
                        posCartH.updateDate = getString(getColumnIndex("updateDate"))
                        posCartH.updateUser = getString(getColumnIndex("updateUser"))
                        posCartH.tableNo = getString(getColumnIndex("tableNo"))
                        posCartH.mealNo = getString(getColumnIndex("mealNo"))
                        posCartH.remark = getString(getColumnIndex("remark"))
                        posCartH.channelCode = getString(getColumnIndex("channelCode"))
                        posCartH.memberChannel = getString(getColumnIndex("memberChannel"))
                        // 营销活动
                        posCartH.activityNo = getString(getColumnIndex("activityNo"))
                        posCartH.subCartId = getString(getColumnIndex("subCartId"))
                        posCartH.currentOrderPoint = getString(getColumnIndex("currentOrderPoint"))
                        posCartH.sendTimes = getString(getColumnIndex("sendTimes"))
                        posCartH.sendMessage = getString(getColumnIndex("sendMessage"))
                        posCartH.isAllReturn = getString(getColumnIndex("isAllReturn"))
                        posCartH.posSendTimes = getString(getColumnIndex("posSendTimes"))
                        posCartH.requestPayId = getString(getColumnIndex("requestPayId"))

                        moveToNext()
                    }
                }
            }
            // This line is reached only when the query and the copying finished without throwing;
            // otherwise the transaction ends without being marked successful.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The exception goes no further than the stack trace, and posCartH may be left partly
            // filled if the failure came partway through a row.
            e.printStackTrace()
        } finally {
            // This runs on both paths, so the beginTransaction above is always paired with an end.
            db.endTransaction()
        }
    }

}
