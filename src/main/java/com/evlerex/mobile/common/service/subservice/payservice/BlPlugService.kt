/*
 * Records card and coupon payments and refunds for a cart in the local pos_cart_pay table, running
 * each public entry point on its own background thread and passing results back through callbacks.
 * A payment runs in two stages. newBlPlugPayId inserts a pending row with status "0", keyed by the
 * cart's requestPayId followed by the count of existing pays. blPlugPay then maps the response pay
 * code to an entry of GlobalDefines.payTypes, stores that entry in GlobalDefines.payType, and
 * completes the row named by GlobalDefines.payId with status "1". Refunds use the same code
 * mapping but create and fill a new row through the shared payService, and both flows end by
 * recalculating the cart. The selected pay type and pay ID are shared globals, so
 * GlobalDefines.payId must hold the row from newBlPlugPayId before blPlugPay runs, and calls must
 * not overlap.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.blplug.ResPayBo
import com.evlerex.mobile.common.service.model.blplug.ResRefundBo
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.PayService
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert

/**
 * Adds card and coupon handling on top of PayService, using its logTag, reCalculateCartH and
 * reCalculateCartAll together with the shared state in GlobalDefines.
 */
class BlPlugService(mContext: Context): PayService(mContext) {

    /**
     * 创建该台卡的输入付款信息时的支付ID及相关信息
     * @param deficit 欠款金额
     * @param cartId 台卡ID
     * @param amount 操作金额
     * @param callback 返回支付ID
     */
    fun newBlPlugPayId(deficit: BigDecimal, cartId: String, amount: String, callback: (payId: String) -> Unit) {
        // The callback runs on this worker thread, not the caller's thread, so a caller that
        // touches UI from it must post back to the main thread.
        thread {
            Log.d(logTag, "newBlPlugPayId(deficit: $deficit, cartId: $cartId, amount: $amount")
            // Delegates to the private overload of the same name. That overload catches its own
            // database exceptions, so the callback receives the derived payId whether or not the
            // insert succeeded.
            callback(newBlPlugPayId(deficit, cartId, amount))
        }
    }

    /**
     * 卡券支付
     * @param cartId 台卡ID
     * @param resPayBo 卡券支付返回对象
     * @param successCallback 返回最新的台卡头信息
     */
    fun blPlugPay(
        cartId: String,
        resPayBo: ResPayBo,
        successCallback: (cartH: PosCartH) -> Unit
    ) {
        // All work and successCallback run on this new thread. An exception thrown here ends the
        // thread without calling the callback.
        thread {
            Log.d(logTag, "blPlugPay(resPayBo: ${JSON.toJSONString(resPayBo)})")

            // 设置响应的支付方式
            when (resPayBo.payCode) {
                "0034" -> {
                    // Each branch scans payTypes for one fixed payTypeCode and stops at the first
                    // match. For example, "0034" selects the entry with code "140" and "0040"
                    // selects "05". If the pay code has no branch, or no entry carries the code,
                    // GlobalDefines.payType keeps whatever value it held before.
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "140") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0040" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "05") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0075" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "282") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0080" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "169") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0011" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "41") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0022" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "139") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0023" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "64") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0038" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "141") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0041" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "65") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0076" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "270") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0085" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "253") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0014" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "22") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0064" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "255") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
            }

            // 更新付款信息
            val payInfo = PayInfo()
            // Applied and real amounts are both the paid amount, and the channel and shop
            // discounts are copied as sent. The other discount is fixed at "0". Blank discounts
            // become "0" later in updateBlPlugPayInfo.
            payInfo.applyAmt = resPayBo.payAmount
            payInfo.realAmt = resPayBo.payAmount
            payInfo.channelDiscAmt = resPayBo.channelAmt
            payInfo.shoreDiscAmt = resPayBo.shopAmt
            payInfo.otherDiscAmt = "0"
            // orderNo becomes the transaction ID and serialNo the third-party ID.
            // updateBlPlugPayInfo falls back to the payId for tranId only when orderNo is null,
            // and it skips thirdTranId when that value is blank.
            payInfo.tranId = resPayBo.orderNo
            payInfo.thirdTranId = resPayBo.serialNo
            // extraMsg must parse as a JSON object. A parse error throws here on the worker
            // thread, so no row is updated and successCallback is never reached.
            val extraMsg = JSON.parseObject(resPayBo.extraMsg)
            // The row to update comes from GlobalDefines.payId, not from a parameter. The same
            // "openid" value is stored as both accountNo and payUserId, and the raw payCode is
            // passed through for the "9999" suffix rule.
            updateBlPlugPayInfo(GlobalDefines.payId, payInfo, extraMsg.getString("openid"), extraMsg.getString("openid"), resPayBo.payCode)

            // 返回最新的台卡信息
            successCallback(reCalculateCartAll(cartId, "blPlugPay"))
        }
    }

    /**
     * 卡券付款退款
     * @param cartId 台卡ID
     * @param resRefundBo  卡券退款返回对象
     * @param successCallback 返回最新的台卡头信息
     */
    fun blPlugRefund(
        cartId: String,
        resRefundBo: ResRefundBo,
        successCallback: (cartH: PosCartH) -> Unit
    ) {
        // As with blPlugPay, the refund runs entirely on a new thread and successCallback is
        // invoked there.
        thread {
            Log.d(logTag, "blPlugRefund(resRefundBo: ${JSON.toJSONString(resRefundBo)})")

            // 获取台卡头信息
            val cartH = reCalculateCartH(cartId)

            // 设置响应的支付方式
            when (resRefundBo.transcode) {
                "0034" -> {
                    // The mapping is the same as in blPlugPay but keyed on transcode. An unmatched
                    // code leaves the previously selected GlobalDefines.payType in effect for the
                    // refund row.
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "140") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0040" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "05") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0075" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "282") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0080" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "169") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0011" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "41") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0022" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "139") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0023" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "64") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0038" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "141") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0041" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "65") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0076" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "270") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0085" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "253") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0014" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "22") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
                "0064" -> {
                    for (item in GlobalDefines.payTypes) {
                        if (item.payTypeCode == "255") {
                            GlobalDefines.payType = item
                            break
                        }
                    }
                }
            }

            // 创建新的退款付款ID
            GlobalDefines.payId = GlobalDefines.tzService?.payService?.newPayId(cartH.cartAmt.deficit, cartH.cartId, resRefundBo.refundAmt)!!

            // 更新退款付款信息
            val payInfo = PayInfo()
            // By this point GlobalDefines.payId has been replaced by a new refund row from
            // payService.newPayId. The !! there throws, and so skips the callback, if tzService or
            // payService is null. The refund amount fills both the applied and real fields, and
            // every discount is "0".
            payInfo.applyAmt = resRefundBo.refundAmt
            payInfo.realAmt = resRefundBo.refundAmt
            payInfo.channelDiscAmt = "0"
            payInfo.shoreDiscAmt = "0"
            payInfo.otherDiscAmt = "0"
            // merOrderNo becomes this row's transaction ID, while oriTranId links the refund to
            // the original payment's order number.
            payInfo.tranId = resRefundBo.merOrderNo
            payInfo.oriTranId = resRefundBo.oriOrderNo
            // The shared updatePayInfo is used instead of updateBlPlugPayInfo, so the "9999-"
            // suffix rule does not apply here. The account and user are passed as null.
            GlobalDefines.tzService?.payService?.updatePayInfo(GlobalDefines.payId, payInfo, null, null)

            // 返回最新的台卡信息
            successCallback(reCalculateCartAll(cartId, "blPlugRefund"))
        }
    }

    /**
     * 创建该台卡的卡券付款时的支付ID
     * @param deficit 欠款金额
     * @param cartId 台卡ID
     * @param amount 操作金额
     * @return 返回支付ID
     */
    private fun newBlPlugPayId(
        deficit: BigDecimal,
        cartId: String,
        amount: String
    ): String {
        // 获取台卡头信息
        val cartH = GlobalDefines.tzService?.cartService?.getCartH(cartId)!!
        // 获取台卡付款信息
        val cartPays = GlobalDefines.tzService?.cartService?.getCartPays(cartId, true)!!

        // 创建新的[支付ID - 付款信息主键]
        val payId = cartH.requestPayId + cartPays.size.toString()
        // 获取当前时间戳
        val timestamp = Date().time.toString()

        // 开启付款事务
        GlobalServiceDefines.db?.use {
            // When GlobalServiceDefines.db is null the whole block is skipped and the payId is
            // still returned, with no row behind it. The payId is requestPayId followed by the pay
            // count, so "R100" with 2 existing pays gives "R1002".
            try {
                // The insert runs inside an explicit transaction, so it is committed only if
                // setTransactionSuccessful is reached.
                beginTransaction()

                // Creates the pending row with status "0" and zero balance, overPay and changeAmt.
                // oriAmt is the deficit rounded half-up to 2 places, so 12.345 becomes "12.35".
                // applyAmt is stored as the caller's string, and createDate and startTime share
                // one millisecond timestamp.
                insert(
                    "pos_cart_pay",
                    "payId" to payId,
                    "storId" to GlobalDefines.comStoreId,
                    "beId" to GlobalDefines.beId,
                    "storeCode" to GlobalDefines.comStoreCode,
                    "cartId" to cartId,
                    "tranType" to GlobalDefines.cartType,
                    "balance" to "0",
                    "oriAmt" to deficit.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                    "applyAmt" to amount,
                    "overPay" to "0",
                    "changeAmt" to "0",
                    "createDate" to timestamp,
                    "startTime" to timestamp,
                    "createUser" to GlobalDefines.userCode,
                    "status" to "0"
                )

                // This line is reached only when insert did not throw. SQLiteDatabase.insert
                // reports many failures by returning -1 rather than throwing, and that result is
                // not checked here.
                setTransactionSuccessful()
            } catch (e: Exception) {
                // The exception is logged and swallowed, so the caller still gets the payId.
                e.printStackTrace()
            } finally {
                // Runs on every path, committing if the transaction was marked successful and
                // rolling back otherwise, so no transaction is left open on the connection.
                endTransaction()
            }
        }

        // 返回支付ID
        return payId
    }

    /**
     * 修改卡券付款信息
     * @param payId 支付ID
     * @param payInfo 相关付款信息
     * @param accountNo 支付账户号
     * @param payUserId 支付人员ID
     * @param blPayTypeCode 卡券支付方式编码
     */
    private fun updateBlPlugPayInfo(payId: String, payInfo: PayInfo, accountNo: String?, payUserId: String?, blPayTypeCode: String?) {
        // 获取当前时间戳
        val timestamp = Date().time.toString()

        // 开启付款事务
        GlobalServiceDefines.db?.use {
            // The timestamp taken before this block is shared by updateDate, endTime and tranDate,
            // so all three are identical for one update.
            try {
                // All column writes happen in one transaction, and the row changes only when the
                // update below completes.
                beginTransaction()

                // 优惠金额为空时默认设置为 0
                val channelDiscAmt = if (payInfo.channelDiscAmt.isNullOrBlank()) "0" else payInfo.channelDiscAmt
                // A null or blank discount becomes "0". For example, "" is stored as "0", while
                // "1.50" is kept as is.
                val shoreDiscAmt = if (payInfo.shoreDiscAmt.isNullOrBlank()) "0" else payInfo.shoreDiscAmt
                val otherDiscAmt = if (payInfo.otherDiscAmt.isNullOrBlank()) "0" else payInfo.otherDiscAmt

                // 生成需要修改的付款信息
                val args = ContentValues()
                args.put("applyAmt", payInfo.applyAmt)
                args.put("realAmt", payInfo.realAmt)
                args.put("updateDate", timestamp)
                args.put("updateUser", GlobalDefines.userCode)
                args.put("channelDiscAmt", channelDiscAmt)
                // The shoreDiscAmt value is written to the column named storeDiscAmt.
                args.put("storeDiscAmt", shoreDiscAmt)
                args.put("otherDiscAmt", otherDiscAmt)
                args.put("endTime", timestamp)
                args.put("tranDate", timestamp)
                // Status "1" marks the row complete, replacing the "0" written by newBlPlugPayId.
                args.put("status", "1")

                // 当前付款方式
                args.put("payTypeId", GlobalDefines.payType.payTypeId)
                // 通用付款方式 9999 时附加卡券支付方式编码
                if (GlobalDefines.payType.payTypeCode == "9999") {
                    // For the general type "9999", the card pay code is appended, so "0034" gives
                    // "9999-0034" and a null code gives "9999-".
                    args.put("payTypeCode", "9999-" + (blPayTypeCode ?: ""))
                } else {
                    args.put("payTypeCode", GlobalDefines.payType.payTypeCode)
                }
                // Name, channel, change and print flags are copied from whatever
                // GlobalDefines.payType holds at this moment. That value was set by the when block
                // in blPlugPay, or left over from earlier if nothing matched.
                args.put("payTypeName", GlobalDefines.payType.payTypeName)
                args.put("payChannel", GlobalDefines.payType.payChannel)
                args.put("subChannel", GlobalDefines.payType.subChannel)
                args.put("isChange", GlobalDefines.payType.isChange)
                args.put("isPrint", GlobalDefines.payType.isPrint)

                // 交易流水号
                args.put("tranId", payInfo.tranId ?: payId)

                // 余额
                if (!payInfo.balance.isNullOrBlank()) {
                    // Optional columns are written only when they have a value. Otherwise the
                    // values from the insert stay, such as balance "0" and overPay "0".
                    args.put("balance", payInfo.balance ?: "0")
                }
                // 第三方平台交易编码
                if (!payInfo.thirdTranId.isNullOrBlank()) {
                    args.put("thirdTranId", payInfo.thirdTranId)
                }
                // 商户号
                if (!payInfo.merchantNo.isNullOrBlank()) {
                    args.put("merchant_no", payInfo.merchantNo)
                }
                // 子商户号
                if (!payInfo.subMerchantNo.isNullOrBlank()) {
                    args.put("sub_merchant_no", payInfo.subMerchantNo)
                }
                // 超额
                if (!payInfo.overPayAmt.isNullOrBlank()) {
                    args.put("overPay", payInfo.overPayAmt)
                }
                // 支付账户号
                if (!accountNo.isNullOrBlank()) {
                    // In blPlugPay this is the "openid" from extraMsg, and a blank value leaves
                    // the column untouched.
                    args.put("accountNo", accountNo)
                }
                // 支付人员ID
                if (!payUserId.isNullOrBlank()) {
                    args.put("payUserId", payUserId)
                }

                // 请求付款ID
                args.put("requestId", payId)

                // The row is matched by payId, and requestId is set to that same payId. If no row
                // has this payId, update changes zero rows and returns a count rather than
                // throwing.
                update("pos_cart_pay", args,
                    "payId = ?", arrayOf(payId))

                // This line is reached only if building the values and running the update did not
                // throw.
                setTransactionSuccessful()
            } catch (e: Exception) {
                // Errors are printed and swallowed, so blPlugPay carries on to recalculate the
                // cart either way.
                e.printStackTrace()
            } finally {
                // Always closes the transaction, committing if it was marked successful and
                // rolling back otherwise.
                endTransaction()
            }
        }
    }

}
