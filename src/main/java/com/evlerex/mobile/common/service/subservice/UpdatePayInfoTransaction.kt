/*
 * Records the outcome of a payment by updating its pos_cart_pay row, keyed by payId, inside one
 * SQLite transaction. The class is a function of the database: a caller builds it with the payment
 * data and a current-time string, then invokes it with an open database. The acting user comes
 * from GlobalDefines.userCode.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.send.PayInfo

internal class UpdatePayInfoTransaction(
    private val payInfo: PayInfo,
    private val nowString: String,
    private val accountNo: String?,
    private val payUserId: String?,
    private val payId: String
) : (SQLiteDatabase) -> Unit {
    /**
     * The transaction begins before any work, so the row update is committed whole or not at all.
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            var channelDiscAmt = payInfo.channelDiscAmt
            var shoreDiscAmt = payInfo.shoreDiscAmt
            var otherDiscAmt = payInfo.otherDiscAmt
            // Missing discount amounts are stored as zero
            if (channelDiscAmt.isNullOrBlank()) {
                channelDiscAmt = "0"
            }
            if (shoreDiscAmt.isNullOrBlank()) {
                shoreDiscAmt = "0"
            }
            if (otherDiscAmt.isNullOrBlank()) {
                otherDiscAmt = "0"
            }
            val updateValues = ContentValues()
            updateValues.put("applyAmt", payInfo.applyAmt)
            updateValues.put("realAmt", payInfo.realAmt)
            // One timestamp string fills updateDate, endTime and tranDate, so all three always
            // match.
            updateValues.put("updateDate", nowString)
            updateValues.put("updateUser", GlobalDefines.userCode)
            updateValues.put("channelDiscAmt", channelDiscAmt)
            updateValues.put("storeDiscAmt", shoreDiscAmt)
            updateValues.put("otherDiscAmt", otherDiscAmt)
            updateValues.put("endTime", nowString)
            updateValues.put("tranDate", nowString)
            // Status is always set to "1", whatever the amounts are.
            updateValues.put("status", "1")
            // Optional columns are only overwritten when a value is present
            if (!payInfo.tranId.isNullOrBlank()) {
                updateValues.put("tranId", payInfo.tranId)
            }
            if (!payInfo.balance.isNullOrBlank()) {
                updateValues.put("balance", payInfo.balance ?: "0")
            }
            if (!payInfo.thirdTranId.isNullOrBlank()) {
                updateValues.put("thirdTranId", payInfo.thirdTranId)
            }
            if (!payInfo.merchantNo.isNullOrBlank()) {
                updateValues.put("merchant_no", payInfo.merchantNo)
            }
            if (!payInfo.subMerchantNo.isNullOrBlank()) {
                updateValues.put("sub_merchant_no", payInfo.subMerchantNo)
            }
            if (!accountNo.isNullOrBlank()) {
                updateValues.put("accountNo", accountNo)
            }
            if (!payUserId.isNullOrBlank()) {
                updateValues.put("payUserId", payUserId)
            }
            if (!payInfo.overPayAmt.isNullOrBlank()) {
                updateValues.put("overPay", payInfo.overPayAmt)
            }
            if (!payInfo.resInfo.isNullOrBlank()) {
                updateValues.put("resInfo", payInfo.resInfo)
            }
            updateValues.put("requestId", payId)
            // Matches on payId, the same value just written to requestId; if no row matches,
            // nothing changes and no error is raised.
            db.update("pos_cart_pay", updateValues, "payId = ?", arrayOf(payId))
            // endTransaction commits only after this mark, so reaching it means the update is
            // kept.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrown after logging so the caller sees the failure; the finally block then ends
            // the transaction without the success mark, which rolls it back.
            throw e
        } finally {
            db.endTransaction()
        }
    }

}
