/*
 * Sends a cart's POS sale data to the Zrx platform through the TFB gateway and handles the
 * replies. It covers item lines, payments, coupon checks, finish, cancellation, coupon returns,
 * gift checks and reprints. Each public method loads the cart header and passes it to a matching
 * build method, which fills a ReqTfbPos with fixed gateway fields, a ZexModel serialized into
 * bizContent and an uppercase MD5 sign; the request is then posted via posGateway. A reply counts
 * as success only when result is "SUCCESS"; otherwise the method reads "msg" from returnObject,
 * and a transport error serializes ApiErrorModel, each into a message tagged with the method name.
 * Coupon cancellation chains its requests one after another and then marks the cancelled payments
 * in the local pos_cart_pay table.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.gateway.ReqTfbPos
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.model.zrx.ZexBackModel
import com.evlerex.mobile.common.service.model.zrx.ZexItems
import com.evlerex.mobile.common.service.model.zrx.ZexModel
import com.evlerex.mobile.common.service.model.zrx.ZexPayInfo
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.util.NetworkScheduler

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.concurrent.thread

/**
 * Passes the context to PayService; mContext is then handed to every ApiServiceResponse created
 * below.
 */
class ZrxService constructor(mContext: Context) : PayService(mContext) {
    /***********************************************************************************************
     * 网关-智融信平台-上传数据
     ***********************************************************************************************/
    fun zrxSendFlow(
        cartId: String,
        successCallback: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        // The cart lookup and request building run on a new background thread instead of the
        // caller's thread; the callbacks fire later from the subscription, not when this thread
        // returns.
        thread {
            // The item lines sent below come from posCartDS of the cart loaded here; the second
            // argument is a caller tag passed to getCartInfo.
            val cart = getCartInfo(cartId, "zrxSendFlow")
            val pos = buildZrxSendFlow(cart)
            TfbApiClient.getInstance().tfbApiService.posGateway(pos)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                    override fun success(data: V3Response<String>) {
                        // Only the exact string "SUCCESS" counts as success; every other result,
                        // including null, goes to failCallback.
                        if (data.result == "SUCCESS") {
                            successCallback()
                        } else {

                            // returnObject is parsed only to pull out "msg"; the safe call keeps a
                            // null parse result from throwing, and the message then shows "null".
                            val jsonModel = JSONObject.parseObject(data.returnObject)
                            failCallback("请求失败[zrxSendFlow][${jsonModel?.get("msg")}]")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // For a network or HTTP failure the whole error model is serialized to
                        // JSON, so the caller gets the status details in one string.
                        failCallback("请求异常[zrxSendFlow][${JSON.toJSONString(apiErrorModel)}]")
                    }
                })
        }
    }

    /***********************************************************************************************
     * 网关-智融信平台-每次发送一种支付
     ***********************************************************************************************/
    fun zrxSendPayInfoMember(
        cartId: String,
        successCallback: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Unlike zrxSendFlow this runs on the calling thread; it shares the "zrxSendPayInfo" tag
        // and subMethod with zrxSendPayInfo but sends only the single member pay entry built in
        // buildZrxSendPayInfoMember.
        val cart = getCartInfo(cartId, "zrxSendPayInfo")
        val pos = buildZrxSendPayInfoMember(cart)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        successCallback()
                    } else {
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        failCallback("请求失败[zrxSendPayInfo][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("请求异常[zrxSendPayInfo][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 网关-智融信平台-发送支付信息
     ***********************************************************************************************/
    fun zrxSendPayInfo(cartId: String, callback: (String) -> Unit) {
        // Reports through a single callback: the literal "success" on success, otherwise an error
        // text, so callers must compare the string to tell the cases apart.
        val cart = getCartInfo(cartId, "zrxSendPayInfo")
        val pos = buildZrxSendPayInfo(cart)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        callback("success")
                    } else {

                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        callback("请求失败[zrxSendPayInfo][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    callback("请求异常[zrxSendPayInfo][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 网关-智融信平台-查询卡信息
     ***********************************************************************************************/
    fun zrxValidateCoupon(
        payId: String,
        cartId: String,
        couponNo: String,
        successCallback: (
            realAmt: String,
            tranId: String,
            cart: PosCartH
        ) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Validates a coupon number and, on success, records it as the payment identified by payId
        // and returns the recalculated cart.
        val cart = getCartH(cartId)
        val pos = buildZrxValidateCoupon(cart, couponNo)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        // The success reply body is mapped onto ZexBackModel; couponAmount feeds
                        // both applyAmt and realAmt, and couponNo becomes the transaction id.
                        val zrxBackModel = JSON.parseObject(
                            data.returnObject,
                            ZexBackModel::class.java
                        )
                        // A fresh PayInfo is filled; any field not set below stays as PayInfo()
                        // creates it when handed to updatePayInfo.
                        val payInfo = PayInfo()
                        payInfo.applyAmt = zrxBackModel.couponAmount
                        payInfo.realAmt = zrxBackModel.couponAmount
                        payInfo.tranId = zrxBackModel.couponNo
                        payInfo.resInfo = data.returnObject
                        // ticketType picks which discount bucket receives the coupon amount: "0"
                        // and "3" both go to channelDiscAmt, "1" to shoreDiscAmt, "2" to
                        // otherDiscAmt, and any other value leaves all three unset. For example,
                        // couponAmount "20" with ticketType "2" sets only otherDiscAmt to "20".
                        when (zrxBackModel.ticketType) {
                            "0" -> {
                                payInfo.channelDiscAmt = zrxBackModel.couponAmount
                            }
                            "1" -> {
                                payInfo.shoreDiscAmt = zrxBackModel.couponAmount
                            }
                            "2" -> {
                                payInfo.otherDiscAmt = zrxBackModel.couponAmount
                            }
                            "3" -> {
                                payInfo.channelDiscAmt = zrxBackModel.couponAmount
                            }
                            else -> {

                            }
                        }
                        // The pay row is updated before reCalculateCartH runs, so the cart passed
                        // to successCallback is computed after this write; if tzService or
                        // billService is null the update is skipped but success is still reported.
                        GlobalDefines.tzService?.billService?.updatePayInfo(
                            payId,
                            payInfo,
                            zrxBackModel.couponNo,
                            null
                        )

                        // realAmt and tranId here are the coupon amount and coupon number set on
                        // payInfo above.
                        successCallback(
                            payInfo.realAmt,
                            payInfo.tranId,
                            reCalculateCartH(cart.cartId)
                        )
                    } else {
                        // Same failure handling as the other requests: only the server's "msg"
                        // field reaches the caller, tagged zrxValidateCoupon.
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        failCallback("请求失败[zrxValidateCoupon][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("请求异常[zrxValidateCoupon][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 网关-智融信平台-支付完成
     ***********************************************************************************************/
    fun zrxSendFinish(
        cartId: String,
        successCallback: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Sends the finish notice for the cart's ticket; neither outcome changes any local data.
        val cart = getCartH(cartId)
        val pos = buildZrxSendFinish(cart)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        successCallback()
                    } else {
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        failCallback("请求失败[zrxSendFinish][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("请求异常[zrxSendFinish][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 单据取消电子现金
     ***********************************************************************************************/
    fun zexCancelCouponList(cartId: String, callback: (String, PosCartH) -> Unit) {
        // Collects the payments eligible for cancellation, cancels them on the gateway one by one,
        // then updates their local status and reports on each coupon.
        val cart = getCartInfo(cartId, "zexCancelCouponList")
        val zrxPayList = ArrayList<PosCartPay>()
        cart.posCartPays.forEach {
            // Only rows with status "1" and pay type code "26" are picked; this flow leaves every
            // other row untouched.
            if (it.status == "1" && it.payTypeCode == "26") {
                zrxPayList.add(it)
            }
        }
        if (zrxPayList.size > 0) { //需要撤销单据中的知而行券
            // The lambda runs once, after the last coupon's reply, when every row in zrxPayList
            // has its cancelStatus and cancelMessage filled in.
            zrxCancelCouponStep1(zrxPayList, 0) {
                // Despite its name, this text collects one line per coupon, successes and failures
                // alike, e.g. "A1 取消成功\nA2 <error>\n".
                var error = ""
                zrxPayList.forEach {
                    if (it.cancelStatus == "1") {
                        // Only a confirmed gateway cancel ("1") changes the local row; a failed
                        // one keeps status "1" and so is picked up again on a later call.
                        cancelUpDateDB(it.cartId, it.payId)
                        error += "${it.accountNo} 取消成功\n"
                    } else {
                        error += "${it.accountNo} ${it.cancelMessage}\n"
                    }
                }
                // The cart is recalculated after the local updates, so the returned cart reflects
                // the cancelled payments.
                callback.invoke(error, reCalculateCartAll(cartId, "zexCancelCouponList"))
            }
        } else {
            // With no eligible payments no request is made; the caller still gets a message and a
            // freshly recalculated cart.
            callback.invoke("无可撤销知而行券支付信息", reCalculateCartAll(cartId, "zexCancelCouponList"))
        }
    }

    private fun cancelUpDateDB(cartId: String, payId: String) {
        // If db is null the block is skipped and nothing is written.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Sets status '2' only on the row matching both cartId and payId; the values are
                // bound as parameters rather than concatenated into the SQL.
                execSQL(
                    "update pos_cart_pay set status = '2' where cartId = ? and payId = ? ",
                    arrayOf<Any>(cartId, payId)
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                // On an exception setTransactionSuccessful is skipped, so endTransaction in
                // finally rolls the update back; the error is only printed, never reported to the
                // caller.
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Cancels zrxPayList[index] and, from inside that request's callback, recurses to index + 1,
     * so requests run strictly in list order and never overlap. With three rows the chain runs 0 →
     * 1 → 2, and finishCallback fires after row 2's reply. A failure does not stop the chain. The
     * list must be non-empty and index within range; zexCancelCouponList ensures this by checking
     * the size first.
     */
    private fun zrxCancelCouponStep1(
        zrxPayList: ArrayList<PosCartPay>,
        index: Int,
        finishCallback: () -> Unit
    ) {
        val payInfo = zrxPayList[index]
        zrxCancelCouponStep2(payInfo) { cancelStatus, cancelMessage ->
            payInfo.cancelStatus = cancelStatus
            payInfo.cancelMessage = cancelMessage
            if (index < (zrxPayList.size - 1))
                zrxCancelCouponStep1(zrxPayList, index + 1, finishCallback)
            else {
                finishCallback.invoke()
            }
        }
    }

    private fun zrxCancelCouponStep2(
        posCartPay: PosCartPay,
        nextStep: (String, String) -> Unit
    ) {
        // The cart is loaded for each payment from that payment's own cartId, and the payment's
        // accountNo is sent as the coupon number.
        val cartH = getCartH(posCartPay.cartId)
        val pos = buildZrxCancelCoupon(cartH, posCartPay.accountNo)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        // "1" means cancelled on the gateway and "0" means not; the message is
                        // empty on success.
                        nextStep("1", "")
                    } else {
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        nextStep("0", "请求失败[zrxCancelCoupon][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    nextStep("0", "请求异常[zrxCancelCoupon][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 撤销单据
     ***********************************************************************************************/
    fun zrxCancelFlow(
        cartId: String,
        successCallback: () -> Unit,
        failCallback: (String) -> Unit
    ) {
        // As in zrxSendFlow, the lookup and request building run on a new background thread.
        thread {
            val cart = getCartH(cartId)
            val pos = buildZrxCancelFlow(cart)
            TfbApiClient.getInstance().tfbApiService.posGateway(pos)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                    override fun success(data: V3Response<String>) {
                        if (data.result == "SUCCESS") {
                            successCallback()
                        } else {
                            val jsonModel = JSONObject.parseObject(data.returnObject)
                            failCallback("请求失败[zrxCancelFlow][${jsonModel?.get("msg")}]")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        failCallback("请求异常[zrxCancelFlow][${JSON.toJSONString(apiErrorModel)}]")
                    }
                })
        }
    }

    /***********************************************************************************************
     * 退券
     ***********************************************************************************************/
    fun zrxRetCoupon(
        cartId: String,
        reCouponNo: String,
        successCallback: (ZexBackModel) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Returns a coupon: finds the original payment by coupon number, then sends the current
        // cart's ticket together with the original sale's POS number, ticket number and date.
        val cart = getCartH(cartId)
        val payInfo = getCartPayCoupon(reCouponNo)
        // A coupon with no stored payment ends here with failCallback, and no request is sent.
        if (payInfo != null) {
            // oldCart is the sale that originally took the coupon and supplies posNo and ticketNo;
            // cart is the current cart.
            val oldCart = getCartH(payInfo.cartId)
            val oldDate = Date()
            // createDate is read as epoch milliseconds; a non-numeric value makes toLong throw
            // before any request is sent.
            oldDate.time = payInfo.createDate.toLong()
            // Formats the date as an 8-digit year-month-day string, using the device's default
            // time zone and locale.
            val dateStr = SimpleDateFormat("yyyyMMdd").format(oldDate)
            val pos = buildZrxRetCoupon(
                cart,
                dateStr,
                oldCart.posNo,
                oldCart.ticketNo,
                reCouponNo
            )
            TfbApiClient.getInstance().tfbApiService.posGateway(pos)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                    override fun success(data: V3Response<String>) {
                        if (data.result == "SUCCESS") {
                            val zexBackModel = JSON.parseObject(
                                data.returnObject,
                                ZexBackModel::class.java
                            )
                            // The parsed reply is passed on unchanged; unlike zrxValidateCoupon,
                            // nothing is written locally.
                            successCallback(zexBackModel)
                        } else {
                            val jsonModel = JSONObject.parseObject(data.returnObject)
                            failCallback("请求失败[zrxRetCoupon][${jsonModel?.get("msg")}]")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        failCallback("请求异常[zrxRetCoupon][${JSON.toJSONString(apiErrorModel)}]")
                    }
                })
        } else {
            failCallback("退券不存在[$reCouponNo]")
        }
    }

    /***********************************************************************************************
     * 赠品票号验证
     ***********************************************************************************************/
    fun zrxValidGift(
        cartId: String,
        couponNo: String,
        iType: String,
        successCallback: (ZexBackModel) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // iType is passed through to the request's type field without any check.
        val cart = getCartH(cartId)
        val pos = buildZrxValidGift(cart, couponNo, iType)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        val backModel = JSON.parseObject(
                            data.returnObject,
                            ZexBackModel::class.java
                        )
                        successCallback(backModel)
                    } else {
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        failCallback("请求失败[zrxValidGift][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("请求异常[zrxValidGift][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 补印
     ***********************************************************************************************/
    fun zrxRePrintCoupon(
        cartId: String,
        pTranNo: String,
        successCallback: (ZexBackModel) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // pTranNo identifies the earlier ticket to reprint; the build step pads it to 14
        // characters.
        val cart = getCartH(cartId)
        val pos = buildZrxRePrintCoupon(cart, pTranNo)
        TfbApiClient.getInstance().tfbApiService.posGateway(pos)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    if (data.result == "SUCCESS") {
                        val backModel = JSON.parseObject(
                            data.returnObject,
                            ZexBackModel::class.java
                        )
                        successCallback(backModel)
                    } else {
                        val jsonModel = JSONObject.parseObject(data.returnObject)
                        failCallback("请求失败[zrxRePrintCoupon][${jsonModel?.get("msg")}]")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("请求异常[zrxRePrintCoupon][${JSON.toJSONString(apiErrorModel)}]")
                }
            })
    }

    /***********************************************************************************************
     * 知而行接口需要的数据流  领券上报
     ***********************************************************************************************/
    internal fun buildZrxSendFlow(posCartH: PosCartH): ReqTfbPos {
        // The fields set on pos here hold the same fixed gateway values in every build method
        // below; only subMethod and the ZexModel contents differ.
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "sendFlow"
        val zrxModel = ZexModel()
        // The timestamp is the current time in epoch milliseconds, as a decimal string.
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        // Left-pads with zeros and keeps the last 14 characters: "12345" becomes "00000000012345",
        // and a 20-character ticket keeps only its last 14. A ticket number shorter than 4
        // characters makes the start index negative, and substring throws.
        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        val zrxItems = ArrayList<ZexItems>()
        posCartH.posCartDS.forEach { ds ->
            val items = ZexItems()
            items.seqNo = ds.seq //商品序号
            items.barcode = ds.barCode //商品条形码
            items.itemCode = ds.itemCode
            // Null names and brand codes become empty strings before unicodeEncode.
            items.itemName = unicodeEncode(ds.itemName ?: "") //商品名称
            // Weighed items (bWeight "1") use the weight as the quantity; all others use qty.
            val qty = if (ds.bWeight == "1") ds.weight else ds.qty
            // The unit price is the line amount divided by the quantity, rounded half-up to 2
            // decimals: realAmt "10" and qty "3" give "3.33". A null amount or quantity fails the
            // !! check, and a zero quantity makes divide throw.
            items.price = ds.realAmt!!.toBigDecimal().divide(qty!!.toBigDecimal(), 2, BigDecimal.ROUND_HALF_UP).toString()
            items.amount = ds.realAmt
            items.num = qty
            items.brand = unicodeEncode(ds.brandCode ?: "")
            // Category levels are prefixes of categoryId: "123456" gives "1234" and "12345", with
            // the full id as subcategory. A null id sends "0000" and "00000", but an id shorter
            // than 4 or 5 characters makes substring throw.
            items.category =
                ds.categoryId?.substring(0, 4) ?: "0000" //部类 取前四位
            items.midClass =
                ds.categoryId?.substring(0, 5) ?: "00000" //中类 取前五位
            items.subcategory = ds.categoryId //小类
            // "Y" only when the line rebate is strictly above zero; a null rebate fails the !!
            // check.
            items.discountFlag =
                if (ds.rebate!!.toBigDecimal() > BigDecimal.ZERO) "Y" else "N" //行级别打折标志
            zrxItems.add(items)
        }
        zrxModel.items = zrxItems
        // All items are added before this serialization, and the sign below covers this exact
        // string, so bizContent must not change after the sign is computed.
        pos.bizContent = JSON.toJSONString(zrxModel)

        // The sign input joins type, merchant, store, method, version and bizContent with "|" and
        // adds a trailing "|". subMethod is not part of the input, and changing any of the joined
        // fields after this point leaves the sign stale.
        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        // Writes the full sign input, including bizContent, to the debug log under the tag
        // "debug".
        Log.d("debug", temp)
        // Locale.ROOT keeps the uppercase hex independent of the device language.
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 知而行接口需要的数据流  支付上报
     ***********************************************************************************************/
    private fun buildZrxSendPayInfoMember(posCartH: PosCartH): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "sendPayInfo"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        val temPayList = ArrayList<ZexPayInfo>()
        val zrxPayInfo = ZexPayInfo()
        zrxPayInfo.payType = "14"
        // Sends a single entry with pay type "14" and amount "0"; when memberId is null, the fixed
        // code shown is used instead.
        zrxPayInfo.payCode = posCartH.memberId ?: "123456789"
        zrxPayInfo.payAmt = "0"
        temPayList.add(zrxPayInfo)
        zrxModel.pays = temPayList
        pos.bizContent = JSON.toJSONString(zrxModel)


        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 知而行接口需要的数据流  支付上报
     ***********************************************************************************************/
    private fun buildZrxSendPayInfo(posCartH: PosCartH): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "sendPayInfo"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        val temPayList = ArrayList<ZexPayInfo>()
        // Every payment row is sent, whatever its status.
        posCartH.posCartPays.forEach { payInfo ->
            val zrxPayInfo = ZexPayInfo()
            // Maps local pay type codes to gateway codes: "01"→"11", "05"→"20", "22"→"19"; "20"
            // and any unlisted code both map to "18".
            zrxPayInfo.payType = when (payInfo.payTypeCode) {
                "01" -> "11"
                "05" -> "20"
                "20" -> "18"
                "22" -> "19"
                else -> "18"
            }
            // payCode carries the original local code, so the gateway gets both the mapped type
            // and the source code.
            zrxPayInfo.payCode = payInfo.payTypeCode
            // The amount is rounded half-up to 2 decimals: "12.345" gives "12.35" and "5" gives
            // "5.00".
            val tempRealAmt = payInfo.realAmt.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            zrxPayInfo.payAmt = tempRealAmt
            temPayList.add(zrxPayInfo)
        }
        zrxModel.pays = temPayList
        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 知而行接口需要的数据流 查询卡信息
     ***********************************************************************************************/
    private fun buildZrxValidateCoupon(posCartH: PosCartH, couponNo: String): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "validateCoupon"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        // The coupon number goes in authCode; the cart only supplies the ticket id.
        zrxModel.authCode = couponNo

        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 知而行接口需要的数据流 支付完成
     ***********************************************************************************************/
    private fun buildZrxSendFinish(posCartH: PosCartH): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "sendFinish"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        // bizContent carries only the common fields and the ticket id.
        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 取消电子现金券
     ***********************************************************************************************/
    private fun buildZrxCancelCoupon(posCartH: PosCartH, couponNo: String): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "cancelCoupon"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        // Same authCode layout as validateCoupon, sent under subMethod "cancelCoupon".
        zrxModel.authCode = couponNo

        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 撤销单据
     ***********************************************************************************************/
    internal fun buildZrxCancelFlow(posCartH: PosCartH): ReqTfbPos {
        // internal, like buildZrxSendFlow, so other code in the module can build this request
        // without sending it.
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "cancelFlow"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo

        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 补印
     ***********************************************************************************************/
    private fun buildZrxRePrintCoupon(posCartH: PosCartH, pTranNo: String): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "rePrintCoupon"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        // The earlier ticket gets the same 14-character zero padding as the current one.
        zrxModel.oldTranId = ("0000000000" + pTranNo).let {
            it.substring(it.length - 14, it.length)
        }
        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 赠品验证
     ***********************************************************************************************/
    private fun buildZrxValidGift(posCartH: PosCartH, couponNo: String, iType: String): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "validGift"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        zrxModel.authCode = couponNo
        // type is the iType that zrxValidGift received.
        zrxModel.type = iType
        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }

    /***********************************************************************************************
     * 退券
     ***********************************************************************************************/
    private fun buildZrxRetCoupon(
        posCartH: PosCartH,
        changeDate: String,
        reposNo: String,
        reTranId: String,
        reCouponNo: String
    ): ReqTfbPos {
        val pos = ReqTfbPos()
        pos.merchantAndStoreType = "tfb"
        pos.merchantNo = GlobalDefines.merchantNo
        pos.storeCode = GlobalDefines.shopId
        pos.method = "tzit.pos.zex"
        pos.version = "1.0"
        pos.subMethod = "retCoupon"
        val zrxModel = ZexModel()
        zrxModel.timestamp = Date().time.toString()
        zrxModel.channel = "POS"
        zrxModel.storeId = GlobalDefines.comStoreId
        zrxModel.posNo = GlobalDefines.posNo

        val ticketNo = ("0000000000" + posCartH.ticketNo).let {
            it.substring(it.length - 14, it.length)
        }

        zrxModel.tranId = ticketNo
        // changeDate is the original sale date computed in zrxRetCoupon; resStoreId repeats this
        // terminal's comStoreId, and reposNo is the original cart's POS number.
        zrxModel.changeDate = changeDate
        zrxModel.resStoreId = GlobalDefines.comStoreId
        zrxModel.reposNo = reposNo
        // The original ticket number is padded to 14 characters, the same way as tranId.
        zrxModel.reTranId = ("0000000000" + reTranId).let {
            it.substring(it.length - 14, it.length)
        }
        zrxModel.authCode = reCouponNo
        pos.bizContent = JSON.toJSONString(zrxModel)

        val temp =
            "${pos.merchantAndStoreType}|${pos.merchantNo}|${pos.storeCode}|${pos.method}|${pos.version}|${pos.bizContent}|"
        pos.sign = encodeMD5(temp).toUpperCase(Locale.ROOT)
        return pos
    }
}
