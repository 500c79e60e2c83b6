/*
 * Inserts one new pos_cart_pay row for a cart in a single database transaction, run by invoking
 * the object with a SQLiteDatabase. Store, business, user and every pay type column are read from
 * GlobalDefines at the moment of the call, while cart, amounts, time and payer come from the
 * constructor. The row starts with status "0" and with balance, overPay and changeAmt at "0.00". A
 * failure is printed and rolled back, not rethrown.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines

import java.math.BigDecimal

import org.jetbrains.anko.db.insert

internal class NewPayIdTransaction(
        private val payId: String,
        private val cartId: String,
        private val deficit: BigDecimal,
        private val amount: String,
        private val nowString: String,
        private val openId: String?
): (SQLiteDatabase) -> Unit {

    //创建支付信息
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // oriAmt is the deficit rounded half up to two places, so 12.345 becomes "12.35" and
            // 10 becomes "10.00", while applyAmt is stored exactly as the amount string given.
            // createDate and startTime share one nowString, and payUserId is written as null when
            // openId is null.
            db.insert("pos_cart_pay",
                    Pair<String, Any?>("payId", this.payId),
                    Pair<String, Any?>("storId", GlobalDefines.comStoreId),
                    Pair<String, Any?>("beId", GlobalDefines.beId),
                    Pair<String, Any?>("storeCode", GlobalDefines.comStoreCode),
                    Pair<String, Any?>("cartId", this.cartId),
                    Pair<String, Any?>("payTypeId", GlobalDefines.payType.payTypeId),
                    Pair<String, Any?>("payTypeCode", GlobalDefines.payType.payTypeCode),
                    Pair<String, Any?>("payTypeName", GlobalDefines.payType.payTypeName),
                    Pair<String, Any?>("payChannel", GlobalDefines.payType.payChannel),
                    Pair<String, Any?>("subChannel", GlobalDefines.payType.subChannel),
                    Pair<String, Any?>("isChange", GlobalDefines.payType.isChange),
                    Pair<String, Any?>("isPrint", GlobalDefines.payType.isPrint),
                    Pair<String, Any?>("tranType", GlobalDefines.cartType),
                    Pair<String, Any?>("balance", "0.00"),
                    Pair<String, Any?>("oriAmt", this.deficit.setScale(2, BigDecimal.ROUND_HALF_UP).toString()),
                    Pair<String, Any?>("applyAmt", this.amount),
                    Pair<String, Any?>("overPay", "0.00"),
                    Pair<String, Any?>("changeAmt", "0.00"),
                    Pair<String, Any?>("isPrint", GlobalDefines.payType.isPrint),
                    Pair<String, Any?>("createDate", this.nowString),
                    Pair<String, Any?>("startTime", this.nowString),
                    Pair<String, Any?>("createUser", GlobalDefines.userCode),
                    Pair<String, Any?>("payUserId", this.openId),
                    Pair<String, Any?>("status", "0")
            )
            db.setTransactionSuccessful()
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
