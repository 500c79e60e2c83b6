/*
 * Loads every suspended cart header for the current store into the caller's posCartHList,
 * optionally limited to one cartType, inside a transaction on the database passed in. It builds
 * the where text and its argument array together, runs them through Anko's select, and turns each
 * row into a PosCartH by copying each listed column as a string. The list is appended to and never
 * cleared. Rows arrive in whatever order SQLite returns, since the query sets no order.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH

import org.jetbrains.anko.db.select

/**
 * @Description 查询所有挂单
 *
 * @Classname SuspendCartQuery
 *
 */
internal class SuspendCartQuery(private val cartType: String,
                                private val posCartHList: ArrayList<PosCartH>) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            // Both branches put the suspend status constant straight into the text, so only the
            // store id and cartType travel as bound arguments.
            var whereArgs = ""
            val selectionArgs: Array<String>
            // The literal ALL drops the cartType filter, so suspended carts of every type in the
            // store are returned.
            if (cartType == "ALL") {
                whereArgs += " status = '${CartConstant.SHOP_CART_ACT_STEP_SUSPEND}' and storId = ? "
                selectionArgs = arrayOf("${GlobalDefines.comStoreId}")
            } else {
                whereArgs += " status = '${CartConstant.SHOP_CART_ACT_STEP_SUSPEND}' and cartType = ? and storId = ? "
                // The arguments must follow the order of the placeholders, cartType first and the
                // store id second. For cartType T1, the query matches status = suspend, cartType =
                // T1 and storId = the current store.
                selectionArgs = arrayOf(cartType, "${GlobalDefines.comStoreId}")
            }
            p.select("pos_cart_h")
                    .whereSimple(whereArgs, *selectionArgs)
                    .exec {
                        // An empty result skips the loop and adds nothing; moveToNext then steps
                        // from before the first row onto the first.
                        if (this.count > 0) {
                            this.moveToNext()
                            while (!this.isAfterLast) {
                                // A new object for each row keeps every list entry independent.
                                val posCartH = PosCartH()
                                // getColumnIndex returns -1 for a column the table lacks, and
                                // getString(-1) then throws; the catch prints the error and leaves
                                // in the list the headers already added.
                                posCartH.cartId = this.getString(this.getColumnIndex("cartId"))
                                posCartH.storId = this.getString(this.getColumnIndex("storId"))
                                posCartH.beId = this.getString(this.getColumnIndex("beId"))
                                posCartH.cartType = this.getString(this.getColumnIndex("cartType"))
                                posCartH.beginTime = this.getString(this.getColumnIndex("beginTime"))
                                posCartH.terminalId = this.getString(this.getColumnIndex("terminalId"))
                                posCartH.posNo = this.getString(this.getColumnIndex("posNo"))
                                posCartH.cashierId = this.getString(this.getColumnIndex("cashierId"))
                                posCartH.status = this.getString(this.getColumnIndex("status"))
                                posCartH.memberType = this.getString(this.getColumnIndex("memberType"))
                                posCartH.memberRawCode = this.getString(this.getColumnIndex("memberRawCode"))
                                posCartH.memberId = this.getString(this.getColumnIndex("memberId"))
                                posCartH.memberName = this.getString(this.getColumnIndex("memberName"))
                                posCartH.memberLevel = this.getString(this.getColumnIndex("memberLevel"))
                                posCartH.memberLevelName = this.getString(this.getColumnIndex("memberLevelName"))
                                posCartH.memberCardNo = this.getString(this.getColumnIndex("memberCardNo"))
                                posCartH.memberMobile = this.getString(this.getColumnIndex("memberMobile"))
                                // Amounts and points are read with getString, so they keep the
                                // text form in which they were stored.
                                posCartH.memberPointAmt = this.getString(this.getColumnIndex("memberPointAmt"))
                                posCartH.memberPoint = this.getString(this.getColumnIndex("memberPoint"))
                                // The column is overpayAmt with a lowercase p, the same name
                                // ReCalculateCartHAction writes.
                                posCartH.overpayAmt = this.getString(this.getColumnIndex("overpayAmt"))
                                posCartH.payAmt = this.getString(this.getColumnIndex("payAmt"))
                                posCartH.origAmt = this.getString(this.getColumnIndex("origAmt"))
                                posCartH.realAmt = this.getString(this.getColumnIndex("realAmt"))
                                posCartH.changeAmt = this.getString(this.getColumnIndex("changeAmt"))
                                posCartH.origCartId = this.getString(this.getColumnIndex("origCartId"))
                                posCartH.origTicketNo = this.getString(this.getColumnIndex("origTicketNo"))
                                posCartH.invoiceNo = this.getString(this.getColumnIndex("invoiceNo"))
                                posCartH.ticketNo = this.getString(this.getColumnIndex("ticketNo"))
                                posCartH.createDate = this.getString(this.getColumnIndex("createDate"))
                                posCartH.createUser = this.getString(this.getColumnIndex("createUser"))
                                posCartH.updateDate = this.getString(this.getColumnIndex("updateDate"))
                                posCartH.updateUser = this.getString(this.getColumnIndex("updateUser"))
                                posCartH.tableNo = this.getString(this.getColumnIndex("tableNo"))
                                posCartH.mealNo = this.getString(this.getColumnIndex("mealNo"))
                                posCartH.remark = this.getString(this.getColumnIndex("remark"))
                                posCartH.channelCode = this.getString(this.getColumnIndex("channelCode"))
                                posCartH.memberChannel = this.getString(this.getColumnIndex("memberChannel"))
                                posCartH.activityNo = this.getString(this.getColumnIndex("activityNo"))
                                posCartH.subCartId = this.getString(this.getColumnIndex("subCartId"))
                                posCartH.currentOrderPoint = this.getString(this.getColumnIndex("currentOrderPoint"))
                                posCartH.sendTimes = this.getString(this.getColumnIndex("sendTimes"))
                                posCartH.sendMessage = this.getString(this.getColumnIndex("sendMessage"))
                                posCartH.isAllReturn = this.getString(this.getColumnIndex("isAllReturn"))
                                // Added only after every column is copied, so a failed read never
                                // adds a half-filled header.
                                posCartHList.add(posCartH)
                                // Advancing at the end of the body lets isAfterLast end the loop
                                // after the last row.
                                this.moveToNext()
                            }
                        }
                    }
            // No rows are changed, so committing here only ends the transaction opened for the
            // read.
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            p.endTransaction()
        }
    }
}
