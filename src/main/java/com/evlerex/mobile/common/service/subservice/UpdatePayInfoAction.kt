/*
 * Records a payment result on its pos_cart_pay row, keyed by payId, inside one transaction.
 * Amounts and details come from the PayInfo, and nowString fills updateDate, endTime and tranDate.
 * The row is marked with status "1". Blank discount amounts are stored as "0". The optional fields
 * are written only when they are non-blank, so a missing value leaves the existing column as it
 * was instead of clearing it. If an exception is thrown, it is printed and the transaction ends
 * without being marked successful.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.send.PayInfo

/**
 * accountNo and payUserId arrive separately from PayInfo and, like the optional PayInfo fields,
 * are skipped when null or blank.
 */
internal class UpdatePayInfoAction(private val payInfo: PayInfo, private val nowString: String,
                                   private val payId: String, private val accountNo: String?, private val payUserId: String?) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // 更新支付信息
            var channelDiscAmt = payInfo.channelDiscAmt
            var shoreDiscAmt = payInfo.shoreDiscAmt
            var otherDiscAmt = payInfo.otherDiscAmt

            // A blank or missing discount becomes "0": channelDiscAmt of "" or null is written as
            // "0", while "1.50" is written unchanged.
            if (channelDiscAmt.isNullOrBlank()) {
                channelDiscAmt = "0"
            }
            if (shoreDiscAmt.isNullOrBlank()) {
                shoreDiscAmt = "0"
            }
            if (otherDiscAmt.isNullOrBlank()) {
                otherDiscAmt = "0"
            }

            val values = ContentValues()
            values.put("applyAmt", payInfo.applyAmt)
            values.put("realAmt", payInfo.realAmt)
            values.put("updateDate", nowString)
            // The user code is read from GlobalDefines at the moment the action runs, not when it
            // is built.
            values.put("updateUser", GlobalDefines.userCode)
            values.put("channelDiscAmt", channelDiscAmt)
            values.put("storeDiscAmt", shoreDiscAmt)
            values.put("otherDiscAmt", otherDiscAmt)
            values.put("endTime", nowString)
            values.put("tranDate", nowString)
            values.put("status", "1")
            // When PayInfo has no tranId, payId is used instead; requestId below is always the
            // payId.
            values.put("tranId", payInfo.tranId ?: payId)
            if (!payInfo.balance.isNullOrBlank()) {
                values.put("balance", payInfo.balance ?: "0")
            }
            if (!payInfo.thirdTranId.isNullOrBlank()) {
                values.put("thirdTranId", payInfo.thirdTranId!!)
            }
            if (!payInfo.merchantNo.isNullOrBlank()) {
                values.put("merchant_no", payInfo.merchantNo!!)
            }
            if (!payInfo.subMerchantNo.isNullOrBlank()) {
                values.put("sub_merchant_no", payInfo.subMerchantNo!!)
            }
            if (!accountNo.isNullOrBlank()) {
                values.put("accountNo", accountNo)
            }
            if (!payUserId.isNullOrBlank()) {
                values.put("payUserId", payUserId)
            }
            if (!payInfo.overPayAmt.isNullOrBlank()) {
                // 超额支付的金额
                values.put("overPay", payInfo.overPayAmt!!)
            }
            if (!payInfo.resInfo.isNullOrBlank()) {
                values.put("resInfo", payInfo.resInfo!!)
            }
            values.put("requestId", payId)
            // If no row has this payId, the update changes nothing and the transaction still
            // commits.
            db.update("pos_cart_pay", values, "payId = ?", arrayOf(payId))

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
