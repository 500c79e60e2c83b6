/*
 * Builds, signs and sends payment, status-query, cancel and refund requests for the store's
 * payment gateway, and records each pay against a cart in the local database. allPay is the main
 * entry point: on a background thread it recalculates the cart, allocates and persists a pay id
 * through newPayId, then sends the request for the chosen pay type, while reqOrder, checkRefund
 * and the cancel and refund methods follow up on pays already made. Requests go out through
 * TfbApiClient or OkGo, and the response objects handed to subscribe or execute call the success,
 * paying, fail or closable callbacks. GlobalDefines.payId and GlobalDefines.payType are shared
 * across calls: allPay and checkRefund write payId before the request that reads it, and
 * getPayChannel stores the matched PosPayType that checkRefund later passes to reqRefund as the
 * original pay type.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.service.model.gateway.GoodsDetailBO
import com.evlerex.mobile.common.service.model.gateway.ReqBarCodePay
import com.evlerex.mobile.common.service.model.gateway.ReqRefund
import com.evlerex.mobile.common.service.model.gateway.ReqTfbPos
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.model.wxsmilePay.ReqSmileInit
import com.evlerex.mobile.common.util.NetworkScheduler
import kotlin.concurrent.thread
import okhttp3.FormBody
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 支付相关信息和功能
 */
open class PayService(mContext: Context) : CartService(mContext) {
    /**
     * 获取微笑支付授权信息
     * @param rawdata String
     * @param successCallback Function0<Unit>
     * @param failCallback Function1<String, Unit>
     * @return Unit
     */
    @Throws(IOException::class)
    public fun reqGetWxSmileAuthInfo(
        rawdata: String,
        successCallback: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Anything thrown while building the envelope or subscribing is reported through
        // failCallback rather than thrown. The message is JSON-encoded, so a message abc arrives
        // as "abc" with its quotes, and a null message arrives as the text null.
        try {
            val posTfb = buildWXSmileInit(rawdata)
            val jsonStr = JSON.toJSONString(posTfb)
            saveLog("http->", "reqGetWxSmileAuthInfo/gateway", jsonStr)
            // The request is logged before sending so the signed envelope can be matched to its
            // response. ReqGetWxSmileAuthInfoCallback decides whether successCallback or
            // failCallback runs.
            TfbApiClient.instance.tfbApiService
                .posGateway(posTfb)
                .compose(NetworkScheduler.compose())
                .subscribe(ReqGetWxSmileAuthInfoCallback(this, successCallback, failCallback, mContext))
        } catch (e: Exception) {
            e.printStackTrace()
            failCallback(JSON.toJSONString(e.message))
        }
    }


    /**
     * 撤销扫码支付
     * @param payId String
     * @param ticketNo String
     * @param successCallback Function1<PosCartH, Unit>
     * @param failCallback Function1<String, Unit>
     */
    public fun reqCancelPay(
        cartId: String,
        payId: String,
        ticketNo: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit
    ) {

        // The signed string joins the same values the form body carries, in this order: merchant,
        // shop, payId, ticketNo, the request type 1, pos number and the fixed address, each
        // followed by a pipe. Changing a form value without changing the same segment here breaks
        // the signature.
        val signMsg = encodeMD5(
            GlobalDefines.merchantNo + "|"
                    + GlobalDefines.shopId + "|" + payId + "|" + ticketNo
                    + "|1|" + GlobalDefines.posNo + "|0.0.0.0|"
        ).uppercase(Locale.ROOT)


        // Field names and values must stay consistent with the signature above: transaId carries
        // payId and saleNO carries ticketNo.
        val body = FormBody.Builder()
            .add("merchantNO", GlobalDefines.merchantNo)
            .add("storeCode", GlobalDefines.shopId)
            .add("transaId", payId)
            .add("saleNO", ticketNo)
            .add("requestType", "1")
            .add("operator", GlobalDefines.posNo)
            .add("pcip", "0.0.0.0")
            .add("signMsg", signMsg)
            .build()
        val tfbApiService = TfbApiClient.instance.tfbApiService
        // ReqCancelPayCallback receives cartId so it can hand a recalculated PosCartH to
        // successCallback.
        tfbApiService.cancelAlipay(body)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqCancelPayCallback(this, successCallback, cartId, failCallback, mContext))
    }

    public fun reqOrder(
        cartId: String,
        payId: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String) -> Unit
    ) {
        // The status query runs on a new thread, so every callback may fire off the calling
        // thread. netStatus must be exactly true: a null status is treated as offline and goes to
        // failCallback.
        thread {
            Log.d(logTag, "reqOrder(payId: $payId)")
            if (GlobalDefines.netStatus == true) {
                reqOrderReq(cartId,payId, successCallback, failCallback, payingCallback)
            } else {
                failCallback("未连接网络NET[" + GlobalDefines.netStatus + "][reqOrder]")
            }
        }
    }

    /**
     * 检查更新核对支付状态
     * @param payId String
     * @param successCallback Function1<PosCartH, Unit>
     * @param failCallback Function1<String, Unit>
     * @param payingCallback Function1<String, Unit>
     */
    public fun reqOrderReq(
        cartId: String,
        payId: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String) -> Unit
    ) {
        // The pay must already be stored locally (newPayId creates it), because its payTypeCode
        // and tranId decide the request. A missing record fails immediately without any network
        // call.
        val payOld: PosCartPay? = getCartPay(payId)
        if (payOld == null) {
            failCallback("未获取支付信息！[" + payId + "]")
            return
        }

        var reqType: String? = null
        // Maps the stored pay type code to the gateway's reqType: the listed barcode codes query
        // as 01, code 02 as 06, and code 20 as 03. Any other code leaves reqType null and is
        // rejected below.
        when (payOld.payTypeCode) {
            "05", "12", "22", "41", "64", "65", "256", "169", "051" -> {
                reqType = "01"
            }
            "02" -> {
                reqType = "06"
            }
            "20" -> {
                reqType = "03"
            }
        }
        if (reqType == null) {
            failCallback("支付方式异常！[" + payId + "]")
            return
        }
        val body: FormBody
        // Before the gateway has returned its own order id, the pay is looked up by the local
        // payId as posOrderId. Once tranId is stored, the lookup uses it as tfbOrderId instead.
        // Only one of the two ids is ever sent.
        if (payOld.tranId.isNullOrBlank()){
            body = FormBody.Builder()
                .add("merchantNO", GlobalDefines.merchantNo)
                .add("storeCode", GlobalDefines.shopId)
                .add("reqType", reqType)
                .add("posOrderId", payId)
                .add("operator", GlobalDefines.posNo)
                .add("pcip", "0.0.0.0")
                .add("signMsg", "NoSignmag")
                .add("mac", "")
                .add("barcode", "")
                .build()
        }else{
            body = FormBody.Builder()
                .add("merchantNO", GlobalDefines.merchantNo)
                .add("storeCode", GlobalDefines.shopId)
                .add("reqType", reqType)
                .add("tfbOrderId", payOld.tranId)
                .add("operator", GlobalDefines.posNo)
                .add("pcip", "0.0.0.0")
                .add("signMsg", "NoSignmag")
                .add("mac", "")
                .add("barcode", "")
                .build()
        }
        val tfbApiService = TfbApiClient.instance.tfbApiService
        // ReqOrderReqResponse gets the original pay and reqType so it can update that record and
        // choose between successCallback, payingCallback and failCallback.
        tfbApiService.orderReq(body)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqOrderReqResponse(this, reqType, payOld, payId, successCallback, cartId, payingCallback, failCallback, mContext))
    }


    public fun reqBkkPay(
        payId: String,
        pay: PayBo,
        posCartH: PosCartH,
        successCallback: (String, String, PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String, String) -> Unit
    ) {
        // The request time uses the device's default time zone and the pattern yyyyMMddHHmmss, for
        // example 20xx0102030405 for 03:04:05 on the second of January.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date()
        val jsonRoot = JSONObject()
        jsonRoot["tradeCode"] = "C00003"
        jsonRoot["reqTime"] = simpleDateFormat.format(date)
        // The request serial is the six characters just before the last character of the ticket
        // number. For ticket ABCDEFGHIJ, substring(3, 9) gives DEFGHI. A ticket number shorter
        // than seven characters throws here.
        val requestStance = posCartH.ticketNo.substring(posCartH.ticketNo.length - 7, posCartH.ticketNo.length - 1)
        jsonRoot["requestStance"] = requestStance
        jsonRoot["psamNo"] = pay.psamNo
        jsonRoot["appName"] = "jhdterm"
        jsonRoot["verSion"] = "1.0"
        jsonRoot["termInfo"] = pay.termInfo

        // The amount is sent in whole cents: 12.345 becomes 1234.5, then rounds half up to 1235. A
        // non-numeric amount throws NumberFormatException before any request is made.
        val count = BigDecimal(pay.amount)
            .multiply(BigDecimal(100))
            .setScale(0, BigDecimal.ROUND_HALF_UP)
            .toString()
        jsonRoot["transAmt"] = count
        // 明细(扫码商品总数量)
        val details: MutableList<PosCartD> = ArrayList()
        // Only lines whose status is add are counted and listed. consumeCount below is this count
        // even when the detail array is sent empty.
        for (dtl in posCartH.posCartDS) {
            if (dtl.status == "add") {
                details.add(dtl)
            }
        }

        jsonRoot["consumeCount"] = details.size
        val jsonArray = JSONArray()
        for (d in details) {
            val node = JSONObject()
            node["barcode"] = d.barCode
            // Each line's realAmt is converted to cents the same way as the total, so 3.99 becomes
            // 399.
            val price = BigDecimal(d.realAmt).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString()
            try {
                // Weighed lines (bWeight 1) are sent as one unit at their full line price, because
                // a fractional weight would not fit an integer count.
                if (d.bWeight == "1") {
                    node["count"] = 1
                    node["price"] = price
                } else {
                    // A non-weighed quantity rounds half up to a whole count: 2.5 becomes 3, and a
                    // null qty counts as 1.
                    node["count"] = BigDecimal(d.qty ?: "1").setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
                    node["price"] = price
                }
            } catch (ex: Exception) {
                // If the quantity cannot be parsed, the line still goes out with count 1 instead
                // of failing the whole request.
                node["count"] = 1
                node["price"] = price
            }
            node["trade_name"] = d.itemName
            jsonArray.add(node)
        }

        // 是否输出商品明细
        val canUploadBkk = GlobalDefines.tzService?.configService?.getConfig("canUploadBkkDetail")
        // Line details are sent only when the canUploadBkkDetail config value is exactly 1. A
        // missing config or service sends an empty array, so consumeDetail is always present.
        if (canUploadBkk?.regValue == "1") {
            jsonRoot["consumeDetail"] = jsonArray
        } else {
            jsonRoot["consumeDetail"] = JSONArray()
        }
        Log.d(logTag, JSONObject.toJSONString(jsonRoot))
        val url: String? = GlobalDefines.tzService?.configService?.getConfig("bangKunKaUrl")?.regValue
        // Without a configured URL the pay fails at once. The message includes the value, which is
        // either null or blank.
        if (url.isNullOrBlank()) {
            failCallback("未配置帮困卡URL【" + url + "】")
        } else {
            // The request is tagged with this service, so OkGo can cancel it by that tag.
            // ReqBkkPayCallback gets requestStance and payId so the result can be matched to this
            // pay.
            OkGo.post<String>(url)
                .tag(this)
                .upJson(JSONObject.toJSONString(jsonRoot))
                .execute(ReqBkkPayCallback(this, pay, requestStance, payId, successCallback, posCartH, failCallback))
        }
    }

    /**
     * 检查网络后退款
     * @param cartId String
     * @param refundAmt String 退款金额
     * @param refundPay PosCartPay 原支付信息
     */
    public fun checkRefund(
        cartId: String,
        refundAmt: String,
        refundPay: PosCartPay,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        statusCallback: (Int) -> Unit
    ) {
        // The original transaction id is read on the caller's thread before the worker thread
        // starts, and is sent later as the id of the pay being refunded.
        val origTranId: String = refundPay.tranId
        // The refund runs on a new thread. As in reqOrder, only netStatus equal to true counts as
        // online.
        thread {
            Log.d(logTag, "checkRefund(refundAmt: $refundAmt, origTranId: $origTranId)")
            if (GlobalDefines.netStatus == true) {
                val posCartH = reCalculateCartH(cartId)
                // The refund is recorded as a new pay, with refundAmt as its amount, before the
                // request is sent. GlobalDefines.payId must hold that new id because the code 39
                // branch of reqRefund records into it.
                GlobalDefines.payId = newPayId(
                    posCartH.cartAmt.deficit, posCartH.cartId,
                    refundAmt
                )
                // GlobalDefines.payType stands for the original pay type here; it is the
                // PosPayType last stored by getPayChannel. reqRefund picks the refund route from
                // its channel and code.
                reqRefund(
                    cartId, BigDecimal(refundAmt), GlobalDefines.payType, origTranId,
                    posCartH.ticketNo, refundPay, successCallback, failCallback, statusCallback
                )
            } else {
                failCallback("未连接网络NET[" + GlobalDefines.netStatus + "][checkRefund]")
            }
        }
    }

    public fun allPay(
        cartId: String,
        pay: PayBo,
        successCallback: (String, String, PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String, String) -> Unit,
        closeAbleCallback: (String) -> Unit
    ) {
        Log.d(logTag, "allPay(pay: ${JSON.toJSONString(pay)})")
        // All work runs on a new thread, so the callbacks fire off the calling thread. Each
        // networked branch checks the network first and reports being offline through
        // closeAbleCallback, not failCallback.
        thread {
            saveLog("operate", logTag, "支付[" + pay.payType + "][" + pay.amount + "]")
            // The cart is recalculated first so the deficit passed to newPayId, and the ticket
            // number used as sale number, reflect the current lines. A pay type with no matching
            // branch does nothing and calls no callback.
            val h = reCalculateCartH(cartId)
            when (pay.payType) {
                // TFB抵用券支付
                "TFB抵用券" -> {
                    if (GlobalDefines.netStatus == true) {
                        // In every branch the pay id is created and stored before the request,
                        // because the request and its response refer to that id. reqTfbPay reads
                        // GlobalDefines.payId directly for its signature and tranID.
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        reqTfbPay(h.cartId, GlobalDefines.payId, h.ticketNo, pay, successCallback, failCallback, payingCallback)
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }
                // 抵用券支付
                "百联抵用券" -> {
                    if (GlobalDefines.netStatus == true) {
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        GlobalDefines.tzService?.blCouponService
                            ?.reqUseBlCoupon(GlobalDefines.payId, h, pay, successCallback, payingCallback, closeAbleCallback)
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }
                // ok卡支付
                "OK卡" -> {
                    if (GlobalDefines.netStatus == true) {
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        reqTfbPay(h.cartId, GlobalDefines.payId, h.ticketNo, pay, successCallback, failCallback, payingCallback)
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }
                // 帮困卡支付
                "帮困卡" -> {
                    if (GlobalDefines.netStatus == true) {
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        reqBkkPay(GlobalDefines.payId, pay, h, successCallback, failCallback, payingCallback)
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }

                "知而行" -> {
                    if (GlobalDefines.netStatus == true) {
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        GlobalDefines.tzService?.zrxservice?.zrxValidateCoupon(
                            GlobalDefines.payId,
                            h.cartId,
                            pay.barCode,
                            successCallback,
                            failCallback
                        )
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }
                // TFB统一接口支付
                "TFB统一接口" -> {
                    if (GlobalDefines.netStatus == true) {
                        // checkPayType only records the matched PosPayType in
                        // GlobalDefines.payType for a later refund. reqBarcodePay works out the
                        // channel again from the same barcode prefix.
                        checkPayType(pay.barCode)
                        GlobalDefines.payId = newPayId(
                            h.cartAmt.deficit, h.cartId,
                            pay.amount
                        )
                        reqBarcodePay(GlobalDefines.payId, h, pay, successCallback, failCallback, payingCallback, closeAbleCallback)
                    } else {
                        closeAbleCallback("未连接网络NET[" + GlobalDefines.netStatus + "][pay]")
                    }
                }
                // 离线支付
                "离线支付" -> {
                    // The offline branch needs no network. It stores the pay at once, using the
                    // ticket number as its transaction id and applyAmt as the amount, then reports
                    // success with a freshly recalculated cart.
                    val payInfo = pay.payInfo
                    payInfo.tranId = h.ticketNo
                    GlobalDefines.payId = newPayId(
                        h.cartAmt.deficit, h.cartId,
                        payInfo.applyAmt
                    )
                    updatePayInfo(GlobalDefines.payId, payInfo)
                    successCallback(payInfo.applyAmt, payInfo.tranId, reCalculateCartH(cartId))
                }
            }
        }
    }

    /**
     * 新支付券信息(外部调用)
     * @param deficit BigDecimal
     * @param cartId String
     * @param amount String?
     * @return String
     */
    public fun newPayId(deficit: BigDecimal, cartId: String, amount: String?): String {
        // A null amount is stored as 0, and no openId is attached.
        return newPayId(
            deficit, cartId,
            amount ?: "0",null
        )
    }

    /**
     * 删除支付信息
     * @param cartId String
     * @param payTypeCode String
     * @param payId String
     */
    public fun deleteCartPay(cartId: String, payTypeCode: String, payId: String) {
        // When the database is not open, the safe call skips the transaction and nothing is
        // deleted or reported.
        GlobalServiceDefines.db?.use(
            DeleteCartPayTransaction(
                cartId,
                payTypeCode,
                payId
            )
        )
    }

    /**
     * 保存支付信息
     * @param payId String
     * @param payInfo PayInfo
     */
    public fun updatePayInfo(payId: String, payInfo: PayInfo) {
        updatePayInfo(payId, payInfo, null, null)
    }

    /**
     * 保存支付信息
     * @param payId String
     * @param payInfo PayInfo
     * @param accountNo String?
     * @param payUserId String?
     */
    public fun updatePayInfo(payId: String, payInfo: PayInfo, accountNo: String?, payUserId: String?) {
        // The update time is the epoch milliseconds as text, for example 1700000000000. Nothing is
        // written when the database is not open.
        val updateTS = Date().time.toString()
        GlobalServiceDefines.db?.use(
            UpdatePayInfoAction(
                payInfo,
                updateTS,
                payId,
                accountNo,
                payUserId
            )
        )
    }








    /**
     * 预存卡、现金券退款处理
     * @param payId 支付信息
     */
    public fun reqRefundCardPay(
        cartId: String,
        payId: String,
        amountB: BigDecimal,
        requestType: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit
    ) {

        // The refund amount is fixed to two decimals, rounding half up, so 10.005 becomes 10.01.
        // The same text goes into both the signature and the form.
        val amountStr = amountB.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

        // The signed string starts with 3, the only requestType that reqRefund passes, then the
        // pay id, pos number, merchant, shop, fixed address and amount, each followed by a pipe.
        val signMsg = encodeMD5(
            "3|" + payId + "|" + GlobalDefines.posNo + "|"
                    + GlobalDefines.merchantNo + "|" + GlobalDefines.shopId
                    + "|0.0.0.0|" + amountStr + "|"
        ).uppercase(Locale.ROOT)

        // tranID carries the id of the original pay being reversed, not the new refund pay id.
        val body = FormBody.Builder()
            .add("requestType", requestType)
            .add("tranID", payId)
            .add("posTranId", GlobalDefines.posNo)
            .add("operator ", GlobalDefines.posNo)
            .add("cMerchantNo", GlobalDefines.merchantNo)
            .add("cStoreCode", GlobalDefines.shopId)
            .add("amount", amountStr)

            .add("signMsg", signMsg)
            .add("pcip", "0.0.0.0")
            .build()

        val tfbApiService = TfbApiClient.instance.tfbApiService
        // ReqRefundCardPayResponse receives the formatted amount and cartId so it can record the
        // refund and return the recalculated cart.
        tfbApiService.reverse(body)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqRefundCardPayResponse(this, amountStr, successCallback, cartId, failCallback, mContext))
    }


    /**
     * 撤销(取消)支付
     * @param orgPayId 支付信息
     */
    private fun reqRefundBarCodePay(
        cartId:String,
        orgPayId: String,
        refundMoney: BigDecimal,
        origSaleNo: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        statusCallback: (Int) -> Unit
    ) {
        // Reports status 4 to the caller before the refund request is built and sent.
        statusCallback(4)

        val amountStr = refundMoney.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

        // This signature order differs from reqCancelPay: pay id, pos number, merchant, shop,
        // amount and then the fixed address, each followed by a pipe.
        val signMsg = encodeMD5(
            orgPayId + "|" + GlobalDefines.posNo + "|"
                    + GlobalDefines.merchantNo + "|" + GlobalDefines.shopId
                    + "|" + amountStr + "|0.0.0.0|"
        ).uppercase(Locale.ROOT)

        val body = FormBody.Builder()
            .add("merchantNo", GlobalDefines.merchantNo)
            .add("storeCode", GlobalDefines.shopId)
            .add("transaId", orgPayId)
            .add("operator", GlobalDefines.posNo)
            .add("billNO", origSaleNo)
            .add("posNO", GlobalDefines.posNo)
            .add("amount", amountStr)
            .add("pcip", "0.0.0.0")
            .add("signMsg", signMsg)
            .build()

        val tfbApiService = TfbApiClient.instance.tfbApiService
        // The refund goes to the same form endpoint family as the cancel request.
        // ReqRefundBarCodePayResponse handles the result with the two-decimal amount.
        tfbApiService.refundAliPay(body)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqRefundBarCodePayResponse(this, amountStr, successCallback, cartId, failCallback, mContext))
    }

    /**
     * 通过支付方式代码获取支付渠道(内部调用)
     * @param payTypeCode String
     * @return String
     */
    private fun getPayChannel(payTypeCode: String): String {
        // Finds the first configured pay type with this code. Besides returning its channel, this
        // overwrites GlobalDefines.payType, which later refunds read as the original pay type.
        var payChannel: String? = null
        for (pt in GlobalDefines.payTypes) {
            if (pt.payTypeCode == payTypeCode) {
                // 这里获取支付方式并且记录，在退款功能会用到
                GlobalDefines.payType = pt
                payChannel = pt.payChannel
                break
            }
        }
        // An unknown code returns an empty string, and GlobalDefines.payType keeps whatever value
        // it held before. reqBarcodePay treats the empty string as a channel failure.
        if (payChannel == null) {
            return ""
        }
        return payChannel
    }


    /**
     * 扫码支付
     * @param payAmt String 支付金额
     * @param barCode String 二维码
     * @param payId String 支付Id
     * @param payChannelStr String 支付渠道
     * @param saleNo String 流水号
     * @param posCartH PosCartH 购物车
     * @return ReqTfbPos
     */
    private fun buildBarcodePay(
        payAmt: String, barCode: String, payId: String,
        payChannelStr: String, saleNo: String, posCartH: PosCartH
    ): ReqTfbPos {
        // The bill date uses the device's default time zone, in the same yyyyMMddHHmmss pattern as
        // the other requests.
        val sdFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val billDateStr = sdFormat.format(Date(System.currentTimeMillis()))

        val posTfb = ReqTfbPos()
        posTfb.merchantAndStoreType = "tfb"
        posTfb.merchantNo = GlobalDefines.merchantNo
        posTfb.storeCode = GlobalDefines.comStoreCode
        posTfb.method = "tzit.pos.barcodepay"
        posTfb.version = "1.0"
        // Inner pay request, later serialized with toString into bizContent. Every field,
        // including goodsDetail and payChannel, must be set before that serialization, or it is
        // missing from both the payload and the envelope signature.
        val barcodePay = ReqBarCodePay()
        barcodePay.terminalId = GlobalDefines.termId
        barcodePay.sourceType = "cloudPos"
        barcodePay.aliStoreId = GlobalDefines.comStoreId
        barcodePay.scene = "bar_code"
        barcodePay.authCode = barCode
        barcodePay.posNo = GlobalDefines.posNo
        barcodePay.amount = payAmt
        barcodePay.operator = GlobalDefines.posNo
        barcodePay.posTransId = payId
        barcodePay.saleNo = saleNo
        barcodePay.billDate = billDateStr
        // The inner sign covers merchant, store code, pos number, auth code and a fixed segment,
        // each followed by a pipe, then is uppercased.
        val signMsg = posTfb.merchantNo + "|" + posTfb.storeCode + "|" + barcodePay.posNo + "|" + barcodePay.authCode + "|YOUR_SIGN_KEY|"
        val signMsgMD5 = encodeMD5(signMsg).uppercase(Locale.ROOT)
        barcodePay.sign = signMsgMD5


        // 设置商品明细
        val goodsDetails: MutableList<GoodsDetailBO> = ArrayList()
        val cartDetails = posCartH.posCartDS
        // Only lines with status add are listed. Each carries its id, barcode, name and raw qty
        // text.
        if (cartDetails != null && cartDetails.size > 0) {
            for (dtl in cartDetails) {
                if (dtl.status == "add") {
                    val goodsDetail = GoodsDetailBO()
                    goodsDetail.goodsId = dtl.itemId
                    goodsDetail.goodsBarCode = dtl.barCode
                    goodsDetail.goodsName = dtl.itemName
                    goodsDetail.quantity = dtl.qty
                    // The unit price is the line amount divided by its quantity, kept to 8
                    // decimals and then rounded to 2: 10.00 over 3 gives 3.33333333, sent as 3.33.
                    // A zero or non-numeric qty throws here.
                    val dPrice = BigDecimal(dtl.realAmt).divide(BigDecimal(dtl.qty), 8,
                        BigDecimal.ROUND_HALF_UP)
                    goodsDetail.price = dPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    goodsDetails.add(goodsDetail)
                }
            }
        }
        barcodePay.goodsDetail = goodsDetails
        // The blplug and blplug2 channels are both sent as bl at version 1.0, tfb at 2.0, and ttq
        // at 1.0. Any other channel leaves payChannel and payVersion unset.
        when (payChannelStr) {
            "blplug", "blplug2" -> {
                barcodePay.payChannel = "bl"
                barcodePay.payVersion = "1.0"
            }
            "tfb" -> {
                barcodePay.payChannel = payChannelStr
                barcodePay.payVersion = "2.0"
            }
            "ttq" -> {
                barcodePay.payChannel = payChannelStr
                barcodePay.payVersion = "1.0"
            }
            else -> {
            }
        }
        // bizContent must be set before the envelope signature because the signature includes it.
        posTfb.bizContent = barcodePay.toString()
        // Envelope signature: type, merchant, store code, method, version and bizContent, each
        // followed by a pipe, hashed and uppercased. buildTfbRefund and buildWXSmileInit sign
        // their envelopes the same way.
        val signMsgStr = (posTfb.merchantAndStoreType + "|"
                + posTfb.merchantNo + "|"
                + posTfb.storeCode + "|"
                + posTfb.method
                + "|" + posTfb.version + "|"
                + posTfb.bizContent + "|")
        val signMsgStrMD5 = encodeMD5(signMsgStr).uppercase(Locale.ROOT)
        posTfb.sign = signMsgStrMD5
        return posTfb
    }

    /**
     * 撤销(取消)支付
     * @param orgPosTransId 原支付Id
     */
    private  fun reqRefundBarCodePayV2(
        cartId: String,
        orgPosTransId: String?,
        orgTfbTransId: String?,
        refundMoney: String,
        origTotalAmt: String,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Neither a third-party id nor a refund order id is passed, so only the original pay id,
        // the gateway id, the amount and the original total are set on the refund.
        val posTfb = buildTfbRefund(
            orgPosTransId,
            orgTfbTransId,
            null,
            null,
            refundMoney,
            origTotalAmt
        )
        TfbApiClient.instance.tfbApiService
            .posGateway(posTfb)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqRefundBarCodePayV2Response(this, successCallback, cartId, failCallback, mContext))
    }

    /**
     * 跟据二维码返回的前两位判断出支付渠道(内部调用)
     * @param barCode String
     */
    private fun checkPayType(barCode: String) {
        // Takes the first two characters of the barcode, so a barcode shorter than two characters
        // throws. Each listed prefix calls getPayChannel only for its side effect of setting
        // GlobalDefines.payType; an unmatched prefix leaves it unchanged.
        val str = barCode.subSequence(0, 2)
        if ("25、26、27、28、29、30".contains(str)) {
            getPayChannel("05")
        } else if ("10、11、12、13、14、15".contains(str)) {
            getPayChannel("22")
        } else if ("62".contains(str)) {
            getPayChannel("65")
        } else if ("68".contains(str)) {
            getPayChannel("41")
        } else if ("51".contains(str)) {
            getPayChannel("255")
        } else if ("86".contains(str)) {
            getPayChannel("12")
        } else if ("81、70、72".contains(str)) {
            getPayChannel("256")
        }
    }


    private fun reqRefund(
        cartId: String,
        orgRefundAmt: BigDecimal,
        origPayType: PosPayType,
        origProoId: String,
        origSaleNo: String,
        refundPay: PosCartPay,
        successCallback: (PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        statusCallback: (Int) -> Unit
    ) {
        val chnl = origPayType.payChannel
        // The channel is checked before the code: any pay on the blplug or ttq channel is refunded
        // through the form refund endpoint, whatever its code.
        if (chnl == "blplug" || chnl == "ttq") {
            reqRefundBarCodePay(
                cartId, origProoId,
                orgRefundAmt, origSaleNo, successCallback, failCallback, statusCallback
            )
            return
        }
        // The remaining routes depend on the original code. The listed barcode codes use the form
        // refund, 20 uses reversal with request type 3, 256 uses the gateway refund, 39 is
        // recorded locally, and any other code fails by name.
        when (origPayType.payTypeCode) {
            "05", "12", "22", "41",
            "64",
            "051",
            "255" -> {
                reqRefundBarCodePay(
                    cartId, origProoId, orgRefundAmt,
                    origSaleNo, successCallback, failCallback, statusCallback
                )
                return
            }
            "20" -> { // 预存卡
                // Card refunds report no status through statusCallback, unlike the barcode route.
                reqRefundCardPay(
                    cartId, origProoId, orgRefundAmt, "3",
                    successCallback, failCallback
                )
                return
            }
            "256" -> {
                // 调用 tzit.pos.refund
                val refundMoneyStr = orgRefundAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                // The gateway refund identifies the original pay by both its local payId and its
                // gateway tranId, and sends the original realAmt as the total.
                reqRefundBarCodePayV2(
                    cartId, refundPay.payId, refundPay.tranId, refundMoneyStr,
                    refundPay.realAmt, successCallback, failCallback
                )
                return
            }
            "39" -> {
                // Code 39 makes no network call. The new refund pay, already created by
                // checkRefund, gets the refund amount, zero discounts and the sale number as its
                // transaction id, and the cart is recalculated for successCallback.
                val payInfo = PayInfo()
                payInfo.applyAmt = orgRefundAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                payInfo.realAmt = orgRefundAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                payInfo.channelDiscAmt = "0"
                payInfo.shoreDiscAmt = "0"
                payInfo.shoreDiscAmt = "0"
                payInfo.tranId = origSaleNo
                updatePayInfo(GlobalDefines.payId, payInfo, null, null)
                successCallback(reCalculateCartAll(cartId, "reqRefund"))
                return
            }
            else -> {
                failCallback("不支持[${origPayType.payTypeName}]退款")
            }
        }
    }

    /**
     * 构造退款信息
     * @param orgPosTransId String?
     * @param orgTfbTransId String?
     * @param orgThirdTransId String?
     * @param posRefundOrderId String?
     * @param refundAmount String
     * @param totalAmount String?
     * @return ReqTfbPos
     */
    private fun buildTfbRefund(
        orgPosTransId: String?, orgTfbTransId: String?, orgThirdTransId: String?,
        posRefundOrderId: String?, refundAmount: String, totalAmount: String?
    ): ReqTfbPos {
        // The envelope uses comStoreCode as its store code, the same as the barcode pay, while
        // buildWXSmileInit uses shopId.
        val posTfb = ReqTfbPos()
        posTfb.merchantAndStoreType = "tfb"
        posTfb.merchantNo = GlobalDefines.merchantNo
        posTfb.storeCode = GlobalDefines.comStoreCode
        posTfb.method = "tzit.pos.refund"
        posTfb.version = "1.0"
        val barcodePay = ReqRefund()
        // Each optional id or amount is set only when non-blank, so a null or blank argument
        // leaves that ReqRefund field unset instead of sending an empty value.
        if (orgPosTransId.isNullOrBlank() == false){
            barcodePay.orgPosTransId = orgPosTransId
        }
        if(orgTfbTransId.isNullOrBlank() == false){
            barcodePay.orgTfbTransId = orgTfbTransId
        }
        if(orgThirdTransId.isNullOrBlank() == false){
            barcodePay.orgThirdTransId = orgThirdTransId
        }
        barcodePay.operator = GlobalDefines.posNo
        barcodePay.refundAmount = refundAmount
        barcodePay.pcip = "0.0.0.0"
        if(posRefundOrderId.isNullOrBlank() == false){
            barcodePay.posRefundOrderId = posRefundOrderId
        }
        if(totalAmount.isNullOrBlank() == false){
            barcodePay.totalAmount = totalAmount
        }
        // The refund body is serialized with toString before signing, as in buildBarcodePay, so
        // every field must be set before this line.
        posTfb.bizContent = barcodePay.toString()
        val signMsgStr = (posTfb.merchantAndStoreType + "|"
                + posTfb.merchantNo + "|"
                + posTfb.storeCode + "|"
                + posTfb.method + "|"  
                + posTfb.version + "|"
                + posTfb.bizContent + "|")
        val signMsgStrMD5 = encodeMD5(signMsgStr).uppercase(Locale.ROOT)
        posTfb.sign = signMsgStrMD5
        return posTfb
    }

    /**
     * 构造微笑getwxauthinfo
     * @return ReqTfbPos
     */
    private fun buildWXSmileInit(rawData:String): ReqTfbPos {
        // The store code here is shopId, not comStoreCode as in the pay and refund envelopes.
        val posTfb = ReqTfbPos()
        posTfb.merchantAndStoreType = "tfb"
        posTfb.merchantNo = GlobalDefines.merchantNo
        posTfb.storeCode = GlobalDefines.shopId
        posTfb.method = "tzit.pos.smile.pay.init"
        posTfb.version = "1.0"
        val reqSmileInit = ReqSmileInit()
        reqSmileInit.rawData = rawData
        reqSmileInit.channel = "bl"
        reqSmileInit.payType = "wx"
        reqSmileInit.posNo = GlobalDefines.posNo
        reqSmileInit.storeName = GlobalDefines.comStoreName
        // Unlike the other builders, bizContent is produced by fastjson from ReqSmileInit, and
        // that exact text is what the signature covers.
        posTfb.bizContent = JSON.toJSONString(reqSmileInit)
        val signMsgStr = (posTfb.merchantAndStoreType + "|"
                + posTfb.merchantNo + "|"
                + posTfb.storeCode + "|"
                + posTfb.method
                + "|" + posTfb.version + "|"
                + posTfb.bizContent + "|")
        val signMsgStrMD5 = encodeMD5(signMsgStr).uppercase(Locale.ROOT)
        posTfb.sign = signMsgStrMD5
        return posTfb
    }




    /**
     * 新支付券信息(内部调用)
     * @param deficit BigDecimal
     * @param cartId String
     * @param payAmt String
     * @param openId String?
     * @return String
     */
    private fun newPayId(deficit: BigDecimal, cartId: String, payAmt: String, openId: String?): String {
        // The cart header must exist, because its requestPayId is the base of the new id.
        val h = getCartH(cartId)
        val payList = getCartPays(cartId, true)
        // The id combines the cart's requestPayId with the number of pays getCartPays returns, so
        // each new pay on a cart gets the next number; the text result is what gets stored and
        // returned.
        val id = h.requestPayId + payList.size
        val now = Date().time.toString()
        // 更新本地信息
        GlobalServiceDefines.db?.run {
            use(
                NewPayIdTransaction(
                    id,
                    cartId,
                    deficit,
                    payAmt,
                    now,
                    openId
                )
            )
        }
        return id
    }

    /**
     * 支付
     * @param payId String
     * @param saleNo String
     * @param pay PayBo
     * @param successCallback Function3<String, String, PosCartH, Unit>
     * @param failCallback Function1<String, Unit>
     * @param payingCallback Function2<String, String, Unit>
     */
    private fun reqTfbPay(
        cartId: String,
        payId: String,
        saleNo: String,
        pay: PayBo,
        successCallback: (String, String, PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String, String) -> Unit
    ) {
        // The amount is fixed to two decimals, rounding half up. A null or non-numeric pay.amount
        // throws here, before any request.
        val amountStr = BigDecimal(pay.amount)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .toString()

        // The signature takes the pay id from GlobalDefines.payId, not the payId argument, so the
        // caller must set the global first, as allPay does. The segment order mirrors the form
        // fields, with empty segments where the double pipes appear.
        val signStr = encodeMD5(
            pay.requestType + "|" + pay.cardId
                    + "|" + pay.cardNo + "||"
                    + GlobalDefines.merchantNo + "||"
                    + GlobalDefines.merchantNo + "|" + GlobalDefines.shopId
                    + "|" + amountStr + "|" + GlobalDefines.posNo
                    + "|0.0.0.0|" + GlobalDefines.payId + "|1.0|"
                    + pay.passwordSignType + "|"
        ).uppercase(Locale.ROOT)

        // orderID carries the cart's sale number and tranID the global pay id. Both must match the
        // values used in the signature.
        val body = FormBody.Builder()
            .add("requestType", pay.requestType)
            .add("cardId", pay.cardId)
            .add("cardNO", pay.cardNo)
            .add("cardMerchantNo", GlobalDefines.merchantNo)
            .add("password", pay.password)
            .add("operator", GlobalDefines.posNo)
            .add("amount", amountStr)
            .add("cMerchantNo", GlobalDefines.merchantNo)
            .add("cStoreCode", GlobalDefines.shopId)
            .add("pcip", "0.0.0.0")
            .add("apiVersion", "1.0")
            .add("passwordSignType", pay.passwordSignType)
            .add("temernalNO", GlobalDefines.posNo)
            .add("orderID", saleNo)
            .add("tranID", GlobalDefines.payId)

            .add("signMsg", signStr)
            .build()

        val tfbApiService = TfbApiClient.instance.tfbApiService
        tfbApiService.pay(body)
            .compose(NetworkScheduler.compose())
            .subscribe(
                ReqTfbPayResponse(
                    this,
                    payId,
                    pay,
                    successCallback,
                    cartId,
                    failCallback,
                    payingCallback,
                    mContext
                )
            )
    }

    // 调用条码支付接口
    private fun reqBarcodePay(
        payId: String,
        posCartH: PosCartH, pay: PayBo,
        successCallback: (String, String, PosCartH) -> Unit,
        failCallback: (String) -> Unit,
        payingCallback: (String, String) -> Unit,
        closeAbleCallback: (String) -> Unit
    ) {
        // Works out the channel from the barcode's first two characters, the same way checkPayType
        // does, plus prefix 91. Each match also updates GlobalDefines.payType.
        var channelStr = ""
        val barcode = pay.barCode
        val str = barcode.subSequence(0, 2)
        if ("25、26、27、28、29、30".contains(str)) {
            channelStr = getPayChannel("05")
        } else if ("10、11、12、13、14、15".contains(str)) {
            channelStr = getPayChannel("22")
        } else if ("62".contains(str)) {
            channelStr = getPayChannel("65")
        } else if ("68".contains(str)) {
            channelStr = getPayChannel("41")
        } else if ("51".contains(str)) {
            channelStr = getPayChannel("255")
        } else if ("91".contains(str)) {
            channelStr = getPayChannel("64")
        } else if ("86".contains(str)) {
            channelStr = getPayChannel("12")
        } else if ("81、70、72".contains(str)) {
            channelStr = getPayChannel("256")
        }
        // An unmatched prefix, or a pay type with no configured channel, stops here with
        // closeAbleCallback and no request is sent.
        if (channelStr == "") {
            closeAbleCallback("获取支付渠道异常")
            return
        }
        // The cart's ticket number is the sale number, and the cart lines become the goods detail
        // of the signed request.
        val posTfbOrder = buildBarcodePay(
            pay.amount, pay.barCode, payId, channelStr,
            posCartH.ticketNo, posCartH
        )
        // ReqBarcodePayCallback gets the channel, pay and cart so it can call payingCallback while
        // the payer has not yet confirmed, and success, closable or fail callbacks on the final
        // result.
        TfbApiClient.instance.tfbApiService.posGateway(posTfbOrder)
            .compose(NetworkScheduler.compose())
            .subscribe(
                ReqBarcodePayCallback(
                    this,
                    payingCallback,
                    payId,
                    channelStr,
                    pay,
                    posCartH,
                    successCallback,
                    closeAbleCallback,
                    failCallback, mContext
                )
            )
    }

}
