/*
 * Loads the current store's unfinished carts from pos_cart_h and sorts them into three lists that
 * the caller supplies. It reads rows at the ready step, the ready-done step or the send-error
 * auto-success status, in ascending updateDate order. Each row is copied column by column into a
 * PosCartH, and its status decides which list receives it. The caller owns the lists and reads
 * them after invoke returns.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import org.jetbrains.anko.db.select

/**
 * The three lists are appended to and never cleared, so lists that already hold carts, or a second
 * invoke, keep the earlier entries alongside the new ones.
 */
internal class UnFinishCartCallback(
    private val readyCartHs: ArrayList<PosCartH>,
    private val readyDoneCartHs: ArrayList<PosCartH>,
    private val finishCartHs: ArrayList<PosCartH>
) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        try {
            database.beginTransaction()
            database.select(
                "pos_cart_h"
            ).whereArgs(
                "status in ('" + CartConstant.SHOP_CART_ACT_STEP_READY + "','" + CartConstant.SHOP_CART_ACT_STEP_READY_DONE + "','" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "') " +
                        " and storId = '" + GlobalDefines.comStoreId + "' " + " order by updateDate"
            )
                .exec {
                    // An empty result skips the loop and leaves all three lists untouched;
                    // otherwise one moveToNext puts the cursor on the first row before the
                    // do-while.
                    if (0 < this.count) {
                        this.moveToNext()
                        do {
                            // Each row gets a fresh PosCartH, so no two list entries share an
                            // object.
                            val cart = PosCartH()
                            // Every name read here must be a column of pos_cart_h, since
                            // getColumnIndex returns -1 for a name the result lacks.
                            cart.cartId = this.getString(this.getColumnIndex("cartId"))
                            cart.storId = this.getString(this.getColumnIndex("storId"))
                            cart.beId = this.getString(this.getColumnIndex("beId"))
                            cart.cartType = this.getString(this.getColumnIndex("cartType"))
                            cart.beginTime = this.getString(this.getColumnIndex("beginTime"))
                            cart.terminalId = this.getString(this.getColumnIndex("terminalId"))
                            cart.posNo = this.getString(this.getColumnIndex("posNo"))
                            cart.cashierId = this.getString(this.getColumnIndex("cashierId"))
                            cart.status = this.getString(this.getColumnIndex("status"))
                            cart.memberType = this.getString(this.getColumnIndex("memberType"))
                            cart.memberRawCode = this.getString(this.getColumnIndex("memberRawCode"))
                            cart.memberId = this.getString(this.getColumnIndex("memberId"))
                            cart.memberName = this.getString(this.getColumnIndex("memberName"))
                            cart.memberLevel = this.getString(this.getColumnIndex("memberLevel"))
                            cart.memberLevelName = this.getString(this.getColumnIndex("memberLevelName"))
                            cart.memberCardNo = this.getString(this.getColumnIndex("memberCardNo"))
                            cart.memberMobile = this.getString(this.getColumnIndex("memberMobile"))
                            cart.memberPointAmt = this.getString(this.getColumnIndex("memberPointAmt"))
                            cart.memberPoint = this.getString(this.getColumnIndex("memberPoint"))
                            cart.overpayAmt = this.getString(this.getColumnIndex("overpayAmt"))
                            cart.payAmt = this.getString(this.getColumnIndex("payAmt"))
                            cart.origAmt = this.getString(this.getColumnIndex("origAmt"))
                            cart.realAmt = this.getString(this.getColumnIndex("realAmt"))
                            cart.changeAmt = this.getString(this.getColumnIndex("changeAmt"))
                            cart.origCartId = this.getString(this.getColumnIndex("origCartId"))
                            cart.origTicketNo = this.getString(this.getColumnIndex("origTicketNo"))
                            cart.invoiceNo = this.getString(this.getColumnIndex("invoiceNo"))
                            cart.ticketNo = this.getString(this.getColumnIndex("ticketNo"))
                            cart.createDate = this.getString(this.getColumnIndex("createDate"))
                            cart.createUser = this.getString(this.getColumnIndex("createUser"))
                            cart.updateDate = this.getString(this.getColumnIndex("updateDate"))
                            cart.updateUser = this.getString(this.getColumnIndex("updateUser"))
                            cart.tableNo = this.getString(this.getColumnIndex("tableNo"))
                            cart.mealNo = this.getString(this.getColumnIndex("mealNo"))
                            cart.remark = this.getString(this.getColumnIndex("remark"))
                            cart.channelCode = this.getString(this.getColumnIndex("channelCode"))
                            cart.memberChannel = this.getString(this.getColumnIndex("memberChannel"))
                            cart.activityNo = this.getString(this.getColumnIndex("activityNo"))
                            cart.subCartId = this.getString(this.getColumnIndex("subCartId"))
                            cart.currentOrderPoint = this.getString(this.getColumnIndex("currentOrderPoint"))
                            cart.sendTimes = this.getString(this.getColumnIndex("sendTimes"))
                            cart.sendMessage = this.getString(this.getColumnIndex("sendMessage"))
                            cart.isAllReturn = this.getString(this.getColumnIndex("isAllReturn"))
                            cart.posSendTimes = this.getString(this.getColumnIndex("posSendTimes"))
                            // Each row goes to the list of its own status; for example, a row at
                            // the ready-done step lands only in readyDoneCartHs.
                            if (cart.status == CartConstant.SHOP_CART_ACT_STEP_READY) {
                                readyCartHs.add(cart)
                            } else if (cart.status == CartConstant.SHOP_CART_ACT_STEP_READY_DONE) {
                                readyDoneCartHs.add(cart)
                            } else if (cart.status == CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toString()) {
                                finishCartHs.add(cart)
                            }
                            // Advancing before the check lets the loop end right after the last
                            // row has been copied.
                            this.moveToNext()
                        } while (!this.isAfterLast)
                    }
                }
            // The transaction only wraps a read; marking it successful lets endTransaction commit
            // instead of rolling back.
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            // On failure the carts already added stay in the lists, and because the transaction
            // was never marked successful, endTransaction rolls it back.
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
