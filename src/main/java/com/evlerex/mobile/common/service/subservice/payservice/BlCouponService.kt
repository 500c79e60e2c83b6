/*
 * Talks to the payment gateway about member coupons on a cart and mirrors the results into the
 * local pos_cart_pay, pos_cart_discount and pos_cart_discount_apportion tables. Each gateway call
 * is built by a private build method. It fills a ReqTfbPos envelope, serialises the business body
 * into bizContent and signs it with an uppercase MD5 over the pipe-joined envelope fields.
 * reqUseBlCoupon is the centre of the flow. On success it rewrites the coupon pay row, stores the
 * gateway's calcSeqid in GlobalDefines, replaces the coupon discounts per cart line and
 * recalculates the cart. Cancel and return requests read the pay rows with payTypeCode 39 back out
 * of the cart, while the lookup call reports only through its callbacks.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.gateway.BLRuleCoupon
import com.evlerex.mobile.common.service.model.gateway.BLRuleGood
import com.evlerex.mobile.common.service.model.gateway.BlOrderDetail
import com.evlerex.mobile.common.service.model.gateway.BlOrderHeader
import com.evlerex.mobile.common.service.model.gateway.BlUsedCoupon
import com.evlerex.mobile.common.service.model.gateway.ReqCancelCoupon
import com.evlerex.mobile.common.service.model.gateway.ReqReturnCoupon
import com.evlerex.mobile.common.service.model.gateway.ReqRuleCouponsBySelf
import com.evlerex.mobile.common.service.model.gateway.ReqTfbPos
import com.evlerex.mobile.common.service.model.gateway.ReqUseCoupon
import com.evlerex.mobile.common.service.model.gateway.ResRuleCoupons
import com.evlerex.mobile.common.service.model.pay.BlCouponRemark
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.util.NetworkScheduler

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.concurrent.thread

import org.jetbrains.anko.db.insert

// 百联卷相关操作
class BlCouponService(mContext: Context) : PayService(mContext) {

    /**
     * Asks the gateway to cancel every coupon pay row of the cart and marks the rows it reports as
     * cancelled. It then always hands a recalculated cart to nextStep, whether the call succeeded,
     * returned a non-zero resCode or failed, so the caller's flow always continues.
     */
    fun reqCancelBlCoupon3(posCartH: PosCartH, nextStep: (posCartH: PosCartH) -> Unit) {
        // The request is built on the caller's thread before subscribing, so an exception thrown
        // by the builder reaches the caller directly instead of either handler.
        val reqDate = buildCancelBlCoupon(posCartH)
        TfbApiClient.instance.tfbApiService
            .posGateway(reqDate)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    val reObj = JSONObject.parseObject(data.returnObject)
                    // Only resCode "0" triggers local updates; any other code leaves the pay rows
                    // untouched but still falls through to the recalculation below.
                    if ("0" == reObj.getString("resCode")) {
                        val list = reObj.getJSONObject("obj").getJSONArray("succCouponList")
                        for (couponObj in list) {
                            // Each entry of succCouponList is turned into a string and used as the
                            // accountNo to match. cancelBlCoupon sets that row's status to '2',
                            // and getBlPayList still returns such rows because it selects statuses
                            // '1' and '2'.
                            cancelBlCoupon(couponObj.toString(), posCartH.cartId)
                        }
                    }
                    // Recalculation runs after all rows are updated, so the cart handed on already
                    // reflects the cancelled coupons.
                    nextStep(reCalculateCartAll(posCartH.cartId, "reqCancelBlCoupon3"))
                }

                // A transport failure changes nothing locally but still continues the flow with a
                // freshly recalculated cart.
                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    nextStep(reCalculateCartAll(posCartH.cartId, "reqCancelBlCoupon3"))
                }
            })
    }

    // 构建撤销百联劵报文
    private fun buildCancelBlCoupon(posCartH: PosCartH): ReqTfbPos {
        // The envelope fields set here feed both the request and the signature below, so changing
        // any of them also changes the sign.
        val reqDate = ReqTfbPos()
        reqDate.merchantAndStoreType = "tfb"
        reqDate.merchantNo = GlobalDefines.merchantNo
        reqDate.storeCode = GlobalDefines.comStoreCode
        reqDate.method = "tzit.pos.bl.coupon.cancel"
        reqDate.version = "1.0"
        val couponObj = ReqCancelCoupon()
        val couponObjOrder = BlOrderHeader()
        // buId falls back to an empty string when the beCode config entry is missing.
        val buIdC = getConfig("beCode")?.regValue ?: ""
        // The store code is left-padded to six characters by prefixing six zeros and keeping the
        // last six: storCode "123" gives "000000123" and then "000123". A code longer than six
        // keeps only its last six characters.
        val shopIdC =
            "000000${getConfig("storCode")?.regValue}".let {
                it.substring(it.length - 6)
            }
        couponObjOrder.buId = buIdC
        couponObjOrder.shopId = shopIdC // 门店
        couponObjOrder.posId = GlobalDefines.posNo
        // createDate holds epoch milliseconds as a string; toLong throws if it is not numeric, and
        // the formatted time uses the device's default time zone.
        couponObjOrder.saleDate =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(posCartH.createDate.toLong()))
        couponObjOrder.operator = posCartH.createUser
        couponObjOrder.memberId = posCartH.memberId
        couponObjOrder.memberCardNo = posCartH.memberCardNo
        couponObjOrder.seqNo = posCartH.ticketNo
        couponObj.orderHeader = couponObjOrder
        // calcSeqid is the global value stored by the last successful reqUseBlCoupon, so the
        // request carries whatever GlobalDefines holds at the moment the cancel is built.
        couponObj.calcSeqid = GlobalDefines.calcSeqid
        val couponList = ArrayList<BlUsedCoupon>()
        // Only pay rows with payTypeCode 39 are listed, each as accountNo plus realAmt; with no
        // such rows the list is sent empty.
        for (posCartPay in posCartH.posCartPays) {
            if (posCartPay.payTypeCode == "39") {
                couponList.add(
                    BlUsedCoupon(
                        posCartPay.accountNo,
                        posCartPay.realAmt.toDouble()
                    )
                )
            }
        }
        couponObj.couponList = couponList
        couponObj.reSendTimes = 0 // 请求次数
        reqDate.bizContent = JSON.toJSONString(couponObj)
        // The signed text is the five envelope fields and bizContent joined by '|' with a trailing
        // '|', e.g. "tfb|M|S|method|1.0|{...}|". bizContent must be final before this line,
        // because any later change would no longer match the sign.
        val md5Str =
            reqDate.merchantAndStoreType + '|' + reqDate.merchantNo + '|' + reqDate.storeCode + '|' + reqDate.method + '|' + reqDate.version + '|' + reqDate.bizContent + '|'
        // The MD5 hex from encodeMD5 is uppercased with Locale.ROOT so the result does not depend
        // on the device locale.
        reqDate.sign = encodeMD5(md5Str).uppercase(Locale.ROOT)
        return reqDate
    }

    // 撤销百联劵
    fun cancelBlCoupon(couponId: String, cartId: String) {
        // Marks the cart's pay row with payTypeCode 39 and the given accountNo as status '2'
        // inside its own transaction. If no row matches, nothing changes. An exception is printed
        // and the transaction ends without being marked successful, so it rolls back. When db is
        // null the call does nothing.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL(
                    """update pos_cart_pay set status = '2' where cartId = ? and payTypeCode ='39' and accountNo = ? """,
                    arrayOf(cartId, couponId)
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 获取百联优惠券支付行
     */
    fun getBlPayList(cartId: String): ArrayList<PosCartPay> {
        // Returns the coupon pay rows (payTypeCode 39) of a cart with status '1' or '2': rows
        // written by updateBlCoupon and rows cancelled by cancelBlCoupon. On a null db or a query
        // error the list comes back empty or partly filled, never null.
        val blPayList = ArrayList<PosCartPay>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val cursor = rawQuery(
                    """
                    | select
                    |        payId,           storId,         beId,               storeCode,      cartId,
                    |        payTypeId,       payTypeCode,    payTypeName,        payChannel,     subChannel,
                    |        requestId,       applyAmt,       realAmt,            isChange,       tranType,
                    |        startTime,       endTime,        accountNo,          tranId,         thirdTranId,
                    |        tranDate,        remark,         createDate,         createUser,     updateDate,
                    |        updateUser,      parentPayId,    channelDiscAmt,     storeDiscAmt,   otherDiscAmt,
                    |        balance,         isPrint,        status,             payUserId,      third_tran_id,
                    |        merchant_no,     sub_merchant_no,oriAmt,             overPay,        changeAmt 
                    | from pos_cart_pay where cartId = ? and payTypeCode = '39' and status in ('1','2')
                """.trimMargin(), arrayOf(cartId)
                )
                // An empty result skips the loop. Otherwise moveToNext positions the cursor on the
                // first row, and the loop reads until the cursor passes the last one.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        blPayList.add(PosCartPay().also {
                            it.payId =
                                cursor.getString(cursor.getColumnIndex("payId"))
                            it.storId =
                                cursor.getString(cursor.getColumnIndex("storId"))
                            it.beId =
                                cursor.getString(cursor.getColumnIndex("beId"))
                            it.storeCode =
                                cursor.getString(cursor.getColumnIndex("storeCode"))
                            it.cartId =
                                cursor.getString(cursor.getColumnIndex("cartId"))
                            it.payTypeId =
                                cursor.getString(cursor.getColumnIndex("payTypeId"))
                            it.payTypeCode =
                                cursor.getString(cursor.getColumnIndex("payTypeCode"))
                            it.payTypeName =
                                cursor.getString(cursor.getColumnIndex("payTypeName"))
                            it.payChannel =
                                cursor.getString(cursor.getColumnIndex("payChannel"))
                            it.subChannel =
                                cursor.getString(cursor.getColumnIndex("subChannel"))
                            it.requestId =
                                cursor.getString(cursor.getColumnIndex("requestId"))
                            it.applyAmt =
                                cursor.getString(cursor.getColumnIndex("applyAmt"))
                            it.realAmt =
                                cursor.getString(cursor.getColumnIndex("realAmt"))
                            it.isChange =
                                cursor.getString(cursor.getColumnIndex("isChange"))
                            it.tranType =
                                cursor.getString(cursor.getColumnIndex("tranType"))
                            it.startTime =
                                cursor.getString(cursor.getColumnIndex("startTime"))
                            it.endTime =
                                cursor.getString(cursor.getColumnIndex("endTime"))
                            it.accountNo =
                                cursor.getString(cursor.getColumnIndex("accountNo"))
                            it.tranId =
                                cursor.getString(cursor.getColumnIndex("tranId"))
                            it.thirdTranId =
                                cursor.getString(cursor.getColumnIndex("thirdTranId"))
                            it.tranDate =
                                cursor.getString(cursor.getColumnIndex("tranDate"))
                            it.remark =
                                cursor.getString(cursor.getColumnIndex("remark"))
                            it.createDate =
                                cursor.getString(cursor.getColumnIndex("createDate"))
                            it.createUser =
                                cursor.getString(cursor.getColumnIndex("createUser"))
                            it.updateDate =
                                cursor.getString(cursor.getColumnIndex("updateDate"))
                            it.updateUser =
                                cursor.getString(cursor.getColumnIndex("updateUser"))
                            it.parentPayId =
                                cursor.getString(cursor.getColumnIndex("parentPayId"))
                            it.channelDiscAmt =
                                cursor.getString(cursor.getColumnIndex("channelDiscAmt"))
                            it.storeDiscAmt =
                                cursor.getString(cursor.getColumnIndex("storeDiscAmt"))
                            it.otherDiscAmt =
                                cursor.getString(cursor.getColumnIndex("otherDiscAmt"))
                            it.balance =
                                cursor.getString(cursor.getColumnIndex("balance"))
                            it.isPrint =
                                cursor.getString(cursor.getColumnIndex("isPrint"))
                            it.status =
                                cursor.getString(cursor.getColumnIndex("status"))
                            it.payUserId =
                                cursor.getString(cursor.getColumnIndex("payUserId"))
                            it.thirdTranId =
                                cursor.getString(cursor.getColumnIndex("third_tran_id"))
                            it.merchantNo =
                                cursor.getString(cursor.getColumnIndex("merchant_no"))
                            it.subMerchantNo =
                                cursor.getString(cursor.getColumnIndex("sub_merchant_no"))
                        })
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return blPayList
    }

    /**
     * 获取可用百联优惠券
     */
    fun reqCanUseBlCoupons(
        cartId: String,
        couponList: ArrayList<BLRuleCoupon>,
        successCallback: (coupons: ResRuleCoupons) -> Unit,
        failCallback: (errCode: String) -> Unit
    ) {
        // Runs on a new background thread because getCartInfo reads the cart first, so either
        // callback may be invoked off the main thread. A cart without a member id fails at once
        // with a prompt and sends no request, since the lookup is keyed by memberId.
        thread {
            Log.d(logTag, "reqCanUseBlCoupons(cartId: $cartId,")
            val posCartH = getCartInfo(cartId, "reqCanUseBlCoupons")
            if (posCartH.memberId.isNullOrBlank()) {
                failCallback("请先会员认证")
                return@thread
            }
            reqCanUseBlCoupons2(posCartH, couponList, successCallback, failCallback)
        }
    }

    // 获取券中心可用券
    private fun reqCanUseBlCoupons2(
        posCartH: PosCartH,
        couponList: ArrayList<BLRuleCoupon>,
        successCallback: (coupons: ResRuleCoupons) -> Unit,
        failCallback: (errCode: String) -> Unit
    ) {
        // Any exception while building or subscribing, such as a null or zero quantity in a cart
        // line, is printed and reported through failCallback with its message.
        Log.d(logTag, "reqCanUseBlCoupons(posCartH: ${posCartH.cartId},")
        try {
            val reqDate = buildCanUseBlCoupon(posCartH, couponList)
            TfbApiClient.instance.tfbApiService
                .posGateway(reqDate)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                    override fun success(data: V3Response<String>) {
                        data.let {
                            // Two levels of success are checked. The envelope result must be
                            // "SUCCESS", and the parsed ResRuleCoupons must carry resCode
                            // "00100000". The first level that fails decides the error text, which
                            // embeds either the code or the whole response.
                            if (it.result == "SUCCESS") {
                                val postDate =
                                    JSONObject.parseObject(it.returnObject, ResRuleCoupons::class.java)
                                if (postDate.resCode == "00100000") {
                                    successCallback(postDate)
                                } else {
                                    failCallback("获取可用券异常[${postDate.resCode}]")
                                }
                            } else {
                                failCallback("获取可用券异常[${JSON.toJSONString(it)}]")
                            }
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // Transport errors are logged through saveLog before the serialised error
                        // model is passed to failCallback.
                        saveLog("http<-", "gateway.CanUseBlCoupons", JSON.toJSONString(apiErrorModel))
                        failCallback(JSON.toJSONString(apiErrorModel))
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            failCallback("${e.message}")
        }
    }

    // 构建获取百联券报文
    private fun buildCanUseBlCoupon(
        posCartH: PosCartH,
        couponList: ArrayList<BLRuleCoupon>
    ): ReqTfbPos {
        // Builds the lookup request for coupons usable by the cart's member. Besides method it
        // also sets subMethod, which is not part of the signed text below.
        val reqDate = ReqTfbPos()
        reqDate.merchantAndStoreType = "tfb"
        reqDate.merchantNo = GlobalDefines.merchantNo
        reqDate.storeCode = GlobalDefines.comStoreCode
        reqDate.method = "tzit.pos.bl.coupon.rule"
        reqDate.subMethod = "bl.promotion.rule.getCouponsByself"
        reqDate.version = "1.0"
        val buIdC = getConfig("beCode")?.regValue ?: ""
        val shopIdC =
            "000000${getConfig("storCode")?.regValue}".let {
                it.substring(it.length - 6)
            }
        val couponObj = ReqRuleCouponsBySelf()
        couponObj.channelId = 4
        couponObj.memberId = posCartH.memberId
        couponObj.couponList = couponList
        // 处理单品行
        val goodsList = ArrayList<BLRuleGood>()
        // Only lines with status "add" are sent. listPrice is the line's realAmt, and salePrice is
        // realAmt divided by quantity, or by weight when bWeight is "1", rounded half-up to two
        // places: realAmt 10.00 over qty 3 gives 3.33. A null or zero divisor throws, and
        // reqCanUseBlCoupons2 turns that into a failCallback.
        for (posCartD in posCartH.posCartDS) {
            if (posCartD.status == "add") {
                goodsList.add(BLRuleGood().also {
                    it.brandSid = posCartD.brandCode
                    it.buId = buIdC
                    it.goodsInfoRow = posCartD.seq.toString()
                    it.goodsDetSid = posCartD.itemCode
                    it.categoryId = posCartD.categoryId
                    it.listPrice = BigDecimal(posCartD.realAmt).toDouble()
                    if (posCartD.bWeight == "1") {
                        it.saleNum = posCartD.weight!!.toDouble()
                        it.salePrice = BigDecimal(posCartD.realAmt).divide(
                            BigDecimal(posCartD.weight), 2, BigDecimal.ROUND_HALF_UP
                        ).toDouble()
                    } else {
                        it.saleNum = posCartD.qty!!.toDouble()
                        it.salePrice = BigDecimal(posCartD.realAmt).divide(
                            BigDecimal(posCartD.qty), 2, BigDecimal.ROUND_HALF_UP
                        ).toDouble()
                    }
                    it.shopId = shopIdC
                    it.supplySid = posCartD.vendrCode
                })
            }
        }
        couponObj.goods = goodsList
        reqDate.bizContent = JSON.toJSONString(couponObj)
        val md5Str =
            reqDate.merchantAndStoreType + '|' + reqDate.merchantNo + '|' + reqDate.storeCode + '|' + reqDate.method + '|' + reqDate.version + '|' + reqDate.bizContent + '|'
        reqDate.sign = encodeMD5(md5Str).uppercase(Locale.ROOT)
        return reqDate
    }

    // 构建退供百联券报文
    private fun buildReturnBlCoupon(posCartH: PosCartH): ReqTfbPos {
        // Builds the return request from the same kind of order header as cancel and use, plus the
        // cart's added lines and its coupon pay rows.
        val reqDate = ReqTfbPos()
        reqDate.merchantAndStoreType = "tfb"
        reqDate.merchantNo = GlobalDefines.merchantNo
        reqDate.storeCode = GlobalDefines.comStoreCode
        reqDate.method = "tzit.pos.bl.coupon.return"
        reqDate.version = "1.0"
        val couponObj = ReqReturnCoupon()
        val couponObjOrder = BlOrderHeader()
        couponObjOrder.buId = getConfig("beCode")?.regValue ?: ""
        // A missing storCode becomes an empty string here, so the padded shop id is then "000000".
        couponObjOrder.shopId =
            "000000${getConfig("storCode")?.regValue ?: ""}".let {
                it.substring(it.length - 6)
            }
        couponObjOrder.posId = GlobalDefines.posNo
        couponObjOrder.saleDate =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(posCartH.createDate.toLong()))
        couponObjOrder.operator = posCartH.createUser
        couponObjOrder.memberId = posCartH.memberId
        couponObjOrder.memberCardNo = posCartH.memberCardNo
        couponObjOrder.seqNo = posCartH.ticketNo
        couponObj.orderHeader = couponObjOrder
        val detailList = ArrayList<BlOrderDetail>()
        // For each added line, listPrice is the extended amount, price times qty (or times weight
        // when bWeight is "1"), and salePrice is the unit price: price 2.50 with qty 4 gives
        // listPrice 10.0 and salePrice 2.5. A null or non-numeric value throws.
        for (posCartD in posCartH.posCartDS) {
            if (posCartD.status == "add") {
                detailList.add(BlOrderDetail().also {
                    it.orderLineNbr = posCartD.seq.toString()
                    it.goodsType = "1"
                    it.goodsDetSid = posCartD.itemCode
                    // Item names and brand codes pass through unicodeEncode, with null treated as
                    // an empty string.
                    it.goodsName = (posCartD.itemName ?: "").unicodeEncode()
                    it.brandSid = (posCartD.brandCode ?: "").unicodeEncode()
                    it.cateSid = posCartD.categoryId
                    it.supplySid = posCartD.vendrCode
                    if (posCartD.bWeight == "1") {
                        it.saleNum = posCartD.weight!!.toDouble()
                        it.listPrice = BigDecimal(posCartD.price)
                            .multiply(BigDecimal(posCartD.weight))
                            .toDouble()
                    } else {
                        it.saleNum = posCartD.qty!!.toDouble()
                        it.listPrice = BigDecimal(posCartD.price)
                            .multiply(BigDecimal(posCartD.qty))
                            .toDouble()
                    }
                    it.salePrice = posCartD.price!!.toDouble()
                })
            }
        }
        couponObj.orderDetails = detailList
        // saleMoneySum is the cart's realAmt, or "0" when that is null.
        couponObj.saleMoneySum = BigDecimal(posCartH.realAmt ?: "0")
        var couponMoneySum = BigDecimal(0)
        val couponList = ArrayList<BlUsedCoupon>()
        var calcSeqid = ""
        // couponMoneySum adds up realAmt of every coupon pay row. Each coupon is listed with its
        // applyAmt, which is null when not numeric. calcSeqid ends as the tranId of the last such
        // row in list order, and stays an empty string when there are none.
        for (posCartPay in posCartH.posCartPays) {
            if (posCartPay.payTypeCode == "39") {
                couponMoneySum = couponMoneySum.add(BigDecimal(posCartPay.realAmt))
                couponList.add(
                    BlUsedCoupon(
                        posCartPay.accountNo,
                        posCartPay.applyAmt.toDoubleOrNull()
                    )
                )
                calcSeqid = posCartPay.tranId
            }
        }
        couponObj.calcSeqId = calcSeqid
        couponObj.couponMoneySum = couponMoneySum
        couponObj.usedCouponList = couponList
        couponObj.reSendTimes = 0 // 请求次数
        // bizContent here is the request object's toString output, and that exact text is what
        // gets signed.
        reqDate.bizContent = couponObj.toString()
        val md5Str =
            reqDate.merchantAndStoreType + '|' + reqDate.merchantNo + '|' + reqDate.storeCode + '|' + reqDate.method + '|' + reqDate.version + '|' + reqDate.bizContent + '|'
        reqDate.sign = encodeMD5(md5Str).uppercase(Locale.ROOT)
        return reqDate
    }

    // 退供百联券
    fun reqReturnBlCoupon(cartId: String) {
        // Sends a return request for the cart's coupons without acting on the outcome. Both
        // response handlers are empty, so this call never changes the local pay rows.
        Log.d(logTag, "reqReturnBlCoupon(cartId:$cartId)")
        val posCartH = getCartInfo(cartId, "reqReturnBlCoupon")
        // Returns silently, without any request, when the cart has no member or the current member
        // type is not BAILIAN.
        if (posCartH.memberId.isNullOrBlank()) {
            return
        }
        if (GlobalDefines.memType?.memTypeCode != CartConstant.MemberType.BAILIAN.code) {
            return
        }
        val reqDate = buildReturnBlCoupon(posCartH)// 构建报文
        TfbApiClient.instance.tfbApiService
            .posGateway(reqDate)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {}
                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {}
            })
    }

    /**
     * 百联优惠券支付
     */
    fun reqUseBlCoupon(
        payId: String,
        posCartH: PosCartH,
        pay: PayBo,
        successCallback: (payId: String, totalDiscount: String, newPosCartH: PosCartH) -> Unit,
        payingCallback: (errMsg: String, payId: String) -> Unit,
        closeAbleCallback: (errMsg: String) -> Unit
    ) {
        // Redeems the scanned coupon barCode against the cart. The outcome reaches the caller
        // through exactly one of three callbacks. successCallback fires after the database and
        // cart are updated, payingCallback on a 408 status, and closeAbleCallback for any other
        // failure.
        Log.d(logTag, "reqUseBlCoupon(payId: $payId, posCartH: posCartH, pay: PayBo,")
        val reqDate = buildUseBlCoupon(pay.amount, pay.barCode, posCartH)// 构建报文
        TfbApiClient.instance.tfbApiService
            .posGateway(reqDate)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<V3Response<String>>(mContext) {
                override fun success(data: V3Response<String>) {
                    data.let {
                        if (it.result == "SUCCESS") {
                            // On resCode "0", the three apportion percentages are read from the
                            // top level of the response and default to "0". useamount and
                            // calcSeqid come from its obj, which must be present. A non-numeric
                            // value throws inside this handler.
                            val postDate = JSONObject.parseObject(it.returnObject)
                            if ("0" == postDate.getString("resCode")) {
                                val obj = postDate.getJSONObject("obj")
                                val discountApportion =
                                    postDate.getString("discountApportion") ?: "0"
                                val omniChannelApportion =
                                    postDate.getString("omniChannelApportion") ?: "0"
                                val promotionApportion =
                                    postDate.getString("promotionApportion") ?: "0"
                                val totalUseamount = obj.getString("useamount") ?: "0"
                                val discApportion = BigDecimal(discountApportion)
                                val omnAppportion = BigDecimal(omniChannelApportion)
                                val promApportion = BigDecimal(promotionApportion)
                                val totalUseAmount = BigDecimal(totalUseamount)
                                val cartId = posCartH.cartId
                                // 更新各种金额
                                val totalDiscount =
                                    totalUseAmount.multiply(omnAppportion)
                                        .divide(BigDecimal(100)).toString()
                                val disc =
                                    totalUseAmount.multiply(discApportion)
                                        .divide(BigDecimal(100)).toString()
                                val prom =
                                    totalUseAmount.multiply(promApportion)
                                        .divide(BigDecimal(100)).toString()
                                val payInfo = PayInfo().apply {
                                    remark = JSON.toJSONString(
                                        BlCouponRemark().also {
                                            it.omniChannelApportion = totalDiscount
                                            it.discountApportion = disc
                                            it.promotionApportion = prom
                                        }
                                    )
                                    // applyAmt and realAmt are always the gateway's use amount.
                                    // Only when it exceeds the requested amount does overPayAmt
                                    // get the difference: use 60 against 50 gives 10. Otherwise
                                    // updateBlCoupon stores "0.00".
                                    if (totalUseAmount > BigDecimal(pay.amount)) {
                                        applyAmt = totalUseAmount.toString()
                                        realAmt = totalUseAmount.toString()
                                        overPayAmt = totalUseAmount.subtract(BigDecimal(pay.amount))
                                            .toString()
                                    } else {
                                        applyAmt = totalUseAmount.toString()
                                        realAmt = totalUseAmount.toString()
                                    }
                                }
                                val calcSeqid = obj.getString("calcSeqid")
                                // Storing calcSeqid globally lets a later buildCancelBlCoupon send
                                // it. It is also written into the pay row's tranId, where
                                // buildUseBlCoupon and buildReturnBlCoupon read it back.
                                GlobalDefines.calcSeqid = calcSeqid
                                updateBlCoupon(cartId, payId, payInfo, pay.barCode, calcSeqid)
                                val couponUsesDetailsArr: JSONArray =
                                    if (obj.containsKey("coupon_uses_details")) {
                                        obj.getJSONArray("coupon_uses_details")
                                    } else {
                                        JSONArray()
                                    }
                                // All earlier coupon discounts of the cart are removed first, so
                                // the per-line discounts written below replace those of a previous
                                // use rather than adding to them.
                                deleteBlCouponDiscount(cartId) // 先把优惠券对应的优惠删除
                                // Each detail names a cart line by orderLineNbr and lists the
                                // coupons used on it. A missing coupon_uses_details key leaves the
                                // cart with no coupon discounts at all.
                                for (i in 0 until couponUsesDetailsArr.size) {
                                    // 循环用了哪些券
                                    val couponUsesDetails =
                                        couponUsesDetailsArr.getJSONObject(i)
                                    val orderLineNbr =
                                        couponUsesDetails.getString("orderLineNbr") //对应的单品行
                                    val couponUsesArr =
                                        couponUsesDetails.getJSONArray("couponUses") //使用的明细
                                    for (j in 0 until couponUsesArr.size) {
                                        val couponUses =
                                            couponUsesArr.getJSONObject(j)
                                        // Each coupon amount is rounded half-up to two places,
                                        // then split into the three apportion shares at four
                                        // places. Amount 12.345 becomes 12.35, and with a 30
                                        // percent discount apportion that share is 3.7050.
                                        val dueMoney = couponUses.getString("amount") ?: "0"
                                        // The line is matched by comparing orderLineNbr with seq.
                                        // When no line matches, that coupon use is skipped and no
                                        // discount is stored for it.
                                        val posCartD =
                                            posCartH.posCartDS.find {
                                                // 找到对应单品行
                                                orderLineNbr == it.seq
                                            }
                                        val dueMoneyBigDecimal =
                                            BigDecimal(dueMoney).setScale(2, BigDecimal.ROUND_HALF_UP)
                                        val discountApportionBig =
                                            dueMoneyBigDecimal.multiply(discApportion)
                                                .divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)
                                        val omniChannelApportionBig = dueMoneyBigDecimal.multiply(
                                            omnAppportion
                                        )
                                            .divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)
                                        val promotionApportionBig = dueMoneyBigDecimal.multiply(
                                            promApportion
                                        )
                                            .divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)
                                        if (posCartD != null) { // 如果存在该明细行
                                            // One fresh UUID links the discount row to its
                                            // apportion rows.
                                            val discId = UUID.randomUUID().toString()
                                            // 优惠项
                                            saveBlCouponDiscount(
                                                couponUses,
                                                cartId,
                                                discId,
                                                posCartD,
                                                dueMoneyBigDecimal,
                                                "百联券优惠"
                                            )
                                            // 分摊项
                                            saveBlCouponDiscountApportion(
                                                couponUses,
                                                cartId,
                                                discId,
                                                discountApportionBig,
                                                omniChannelApportionBig,
                                                promotionApportionBig
                                            )
                                        }
                                    }
                                }
                                // 重新计算整单金额
                                val newPosCartH: PosCartH =
                                    GlobalDefines.tzService?.billService?.reCalculateCartH(cartId)!!
                                // The cart is recalculated only after the pay row and discounts
                                // are written, so its totals include them. The first callback
                                // argument is the use amount text returned by the gateway, and the
                                // second is empty.
                                successCallback(totalUseamount, "", newPosCartH)
                                return
                            } else {
                                // A non-zero resCode reports the gateway's msg as a definite
                                // failure. An envelope result other than SUCCESS falls through to
                                // the generic message below, which includes the whole response.
                                val msg: String = postDate.getString("msg")
                                closeAbleCallback(msg)
                                return
                            }
                        }
                        closeAbleCallback("失败;[${JSON.toJSONString(it)}]")
                        return
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    // With a 408 status the outcome is unknown, so the payment is reported as
                    // still in progress with its payId instead of being closed.
                    if (statusCode == 408) {
                        payingCallback(JSON.toJSONString(apiErrorModel), payId)
                    } else {
                        closeAbleCallback(JSON.toJSONString(apiErrorModel))
                    }
                }
            })
    }

    // 构建使用百联券报文
    private fun buildUseBlCoupon(amount: String, barCode: String, posCartH: PosCartH): ReqTfbPos {
        // Reads billService and its getCartAmt for the cart; if either is missing, the !! throws
        // before any request is built.
        val billService = GlobalDefines.tzService?.billService
        val cartAmt = billService?.getCartAmt(posCartH)!!
        // The amount sent is capped at the cart's deficit: scanning 100 against a deficit of 80
        // sends 80 as saleMoneySum, while 50 against 80 sends 50.
        val amountDec = BigDecimal(amount)
        // 如果解析收款金额大于欠款金额，采用欠款金额
        val useAmount: BigDecimal = if (amountDec > cartAmt.deficit)
            cartAmt.deficit else amountDec
        val reqDate = ReqTfbPos()
        reqDate.merchantAndStoreType = "tfb"
        reqDate.merchantNo = GlobalDefines.merchantNo
        reqDate.storeCode = GlobalDefines.comStoreCode
        reqDate.method = "tzit.pos.bl.coupon.use"
        reqDate.version = "1.0"
        val couponObj = ReqUseCoupon()
        val couponObjOrder = BlOrderHeader()
        val buIdC = getConfig("beCode")?.regValue ?: ""
        val shopIdC =
            "000000${getConfig("storCode")?.regValue}".let {
                it.substring(it.length - 6)
            }
        couponObjOrder.buId = buIdC
        couponObjOrder.shopId = shopIdC
        couponObjOrder.posId = GlobalDefines.posNo
        couponObjOrder.saleDate =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(posCartH.createDate.toLong()))
        couponObjOrder.operator = posCartH.createUser
        couponObjOrder.memberId = posCartH.memberId
        couponObjOrder.memberCardNo = posCartH.memberCardNo
        couponObjOrder.seqNo = posCartH.ticketNo
        couponObj.orderHeader = couponObjOrder
        // 明细行塞值
        val posCartDS = ArrayList<BlOrderDetail>()
        // Added lines carry listPrice as the line's realAmt and salePrice as realAmt divided by
        // the sale number, which is the weight for weighed goods. The result is rounded half-up to
        // two places, and a zero quantity throws ArithmeticException.
        for (posCartD in posCartH.posCartDS) {
            if (posCartD.status == "add") {
                posCartDS.add(BlOrderDetail().also {
                    it.orderLineNbr = posCartD.seq.toString() // 订单行号
                    it.goodsType = "1" // 商品类型
                    it.goodsDetSid = posCartD.itemCode // 单品编号
                    it.goodsName = posCartD.itemName // 单品名称
                    it.brandSid = posCartD.brandCode // 品牌编号
                    it.cateSid = posCartD.categoryId // 品类编号
                    it.supplySid = posCartD.vendrCode // 供应商编号
                    if (posCartD.bWeight == "1") { // 如果是称重商品
                        it.saleNum = posCartD.weight!!.toDouble()
                        it.salePrice =
                            BigDecimal(posCartD.realAmt).divide(
                                BigDecimal(it.saleNum),
                                2,
                                BigDecimal.ROUND_HALF_UP
                            ).toDouble()
                    } else {
                        it.saleNum = posCartD.qty!!.toDouble()
                        it.salePrice =
                            BigDecimal(posCartD.realAmt).divide(
                                BigDecimal(it.saleNum),
                                2,
                                BigDecimal.ROUND_HALF_UP
                            ).toDouble()
                    }
                    it.listPrice = posCartD.realAmt!!.toDouble()
                })
            }
        }
        couponObj.orderDetails = posCartDS
        couponObj.saleMoneySum = useAmount.toDouble() // 受券金额
        var couponMoney = BigDecimal.ZERO
        val couponList = ArrayList<BlUsedCoupon>()
        var calcSeqId: String? = null
        // Coupons already paid on the cart are sent as usedCouponList with their applyAmt. Their
        // realAmt is summed into couponMoneySum, and calcSeqId takes the last such row's tranId,
        // or null when there are none.
        for (pay in posCartH.posCartPays) {
            if ("39" == pay.payTypeCode) {
                couponMoney = couponMoney.add(BigDecimal(pay.realAmt))
                couponList.add(BlUsedCoupon(pay.accountNo, pay.applyAmt.toDouble()))
                calcSeqId = pay.tranId
            }
        }
        couponObj.calcSeqId = calcSeqId
        couponObj.couponMoneySum = couponMoney.toDouble()
        couponObj.usedCouponList = couponList
        couponObj.couponCode = barCode
        couponObj.reSendTimes = 0 // 请求次数
        reqDate.bizContent = couponObj.toString()
        val md5Str =
            reqDate.merchantAndStoreType + '|' + reqDate.merchantNo + '|' + reqDate.storeCode + '|' + reqDate.method + '|' + reqDate.version + '|' + reqDate.bizContent + '|'
        reqDate.sign = encodeMD5(md5Str).uppercase(Locale.ROOT)
        return reqDate
    }

    // 更新百联券
    fun updateBlCoupon(
        cartId: String,
        payId: String,
        payInfo: PayInfo,
        barcode: String,
        calcSeqid: String
    ) {
        // Writes the outcome of a coupon use onto the given pay row in one transaction. It stores
        // the amounts from payInfo, barcode as accountNo, calcSeqid as tranId, status "1" and
        // isChange "0". updateDate, endTime and tranDate all get the same epoch-millisecond
        // string. Errors are printed and the update rolls back.
        val nowDate = Date().time.toString()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL(
                    """
                    | update pos_cart_pay set 
                    |    applyAmt = ?,
                    |    realAmt = ?,
                    |    overPay = ?,
                    |    updateDate = ?,
                    |    updateUser = ?,
                    |    remark = ?,
                    |    endTime = ?,
                    |    tranDate = ?,
                    |    accountNo = ?,
                    |    isChange = "0",
                    |    tranId = ?,
                    |    status = "1"
                    | where payId = ?
                """.trimMargin(),
                    arrayOf(
                        "${payInfo.applyAmt}",
                        "${payInfo.realAmt}",
                        payInfo.overPayAmt ?: "0.00",
                        nowDate,
                        "${GlobalDefines.userCode}",
                        "${payInfo.remark}",
                        nowDate,
                        nowDate,
                        barcode,
                        calcSeqid,
                        payId
                    )
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Removes the cart's coupon discounts, those with preferType and discType '21', in one
     * transaction. Apportion rows go first because they are found through a subquery on
     * pos_cart_discount; deleting the discounts first would leave their apportion rows behind. On
     * error neither delete is kept.
     */
    fun deleteBlCouponDiscount(cartId: String) {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL(
                    """
                    delete from pos_cart_discount_apportion 
                        where discountId in 
                            (select discountId from pos_cart_discount where cartId = ?
                                and preferType = '21' 
                                and discType = '21'
                            )
                    """.trimMargin(),
                    arrayOf(cartId)
                )
                execSQL(
                    """
                    delete from pos_cart_discount 
                        where cartId = ? 
                            and preferType = '21' 
                            and discType = '21'
                    """,
                    arrayOf(cartId)
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Inserts one pos_cart_discount row for a cart line, with preferType and discType 21 so
     * deleteBlCouponDiscount can find it again. preferNum is the line's weight for weighed goods
     * (bWeight "1") and qty otherwise, and is empty when null. Coupon fields missing from the
     * gateway default to empty strings, and amount to "0".
     */
    fun saveBlCouponDiscount(
        coupon: JSONObject,
        cartId: String,
        discountId: String,
        posCartD: PosCartD,
        rebate: BigDecimal,
        discountName: String
    ) {
        val nowDate = Date().time.toString()
        val num = if (posCartD.bWeight == "1") posCartD.weight ?: "" else posCartD.qty ?: ""
        val payRowno = coupon.getString("payRowno") ?: ""
        val ruleId = coupon.getString("ruleId") ?: ""
        val couponGroup = coupon.getString("couponGroup") ?: ""
        val groupFlag = coupon.getString("groupFlag") ?: ""
        val couponType = coupon.getString("couponType") ?: ""
        val tagType = coupon.getString("tagType") ?: ""
        val couponCode = coupon.getString("couponCode") ?: ""
        val activityId = coupon.getString("activityId") ?: ""
        val amount = coupon.getString("amount") ?: "0"
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                insert(
                    "pos_cart_discount",
                    "discountId" to discountId,
                    "storId" to GlobalDefines.comStoreId,
                    "cartId" to cartId,
                    "beId" to GlobalDefines.beId,
                    "detailId" to posCartD.detailId,
                    "itemId" to posCartD.itemId,
                    "discName" to discountName,
                    "preferRebate" to rebate.toString(),
                    "preferType" to 21,
                    "discType" to 21,
                    "createDate" to nowDate,
                    "itemName" to posCartD.itemName,
                    "preferNum" to num,
                    "seq" to posCartD.seq,
                    "createDate" to nowDate,
                    "createUser" to GlobalDefines.userCode,
                    "updateDate" to nowDate,
                    "updateUser" to GlobalDefines.userCode,
                    "payRowNo" to payRowno,
                    "ruleId" to ruleId,
                    "couponGroup" to couponGroup,
                    "groupFlag" to groupFlag,
                    "couponType" to couponType,
                    "tagType" to tagType,
                    "couponCode" to couponCode,
                    "amount" to amount,
                    "activityId" to activityId
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Writes up to two pos_cart_discount_apportion rows for one discount, each in its own
     * transaction. A row with costType "0" holds the discount share as merchantApportion when that
     * share is non-zero. A row with costType "1" holds the promotion share as merchantApportion
     * and the omni-channel share as channelApportion when either is non-zero. compareTo treats
     * 0.0000 as zero, so when all three shares are zero nothing is written.
     */
    fun saveBlCouponDiscountApportion(
        coupon: JSONObject,
        cartId: String,
        discountId: String,
        discRebate: BigDecimal,
        omnRebate: BigDecimal,
        promRebate: BigDecimal
    ) {
        val payRowno = coupon.getString("payRowno") ?: ""
        val ruleId = coupon.getString("ruleId") ?: ""
        val couponGroup = coupon.getString("couponGroup") ?: ""
        val groupFlag = coupon.getString("groupFlag") ?: ""
        val couponType = coupon.getString("couponType") ?: ""
        val tagType = coupon.getString("tagType") ?: ""
        val couponCode = coupon.getString("couponCode") ?: ""
        val activityId = coupon.getString("activityId") ?: ""
        val amount = coupon.getString("amount") ?: "0"
        lateinit var costType: String
        lateinit var merchantApportion: String
        if (discRebate.compareTo(BigDecimal.ZERO) != 0) { // 如果该分摊项不为0，则记录
            costType = "0"
            merchantApportion = discRebate.toString() // 商家分摊
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    insert(
                        "pos_cart_discount_apportion",
                        "cartId" to cartId,
                        "discountId" to discountId,
                        "costType" to costType,
                        "merchantApportion" to merchantApportion,
                        "payRowNo" to payRowno,
                        "ruleId" to ruleId,
                        "couponGroup" to couponGroup,
                        "groupFlag" to groupFlag,
                        "couponType" to couponType,
                        "tagType" to tagType,
                        "couponCode" to couponCode,
                        "amount" to amount,
                        "activityId" to activityId
                    )
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
        if (promRebate.compareTo(BigDecimal.ZERO) != 0
            || omnRebate.compareTo(BigDecimal.ZERO) != 0
        ) { // 如果该分摊项不为0，则记录
            costType = "1"
            merchantApportion = promRebate.toString() // 商家分摊
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    insert(
                        "pos_cart_discount_apportion",
                        "cartId" to cartId,
                        "discountId" to discountId,
                        "costType" to costType,
                        "merchantApportion" to merchantApportion,
                        "channelApportion" to omnRebate.toString(),
                        "payRowNo" to payRowno,
                        "ruleId" to ruleId,
                        "couponGroup" to couponGroup,
                        "groupFlag" to groupFlag,
                        "couponType" to couponType,
                        "tagType" to tagType,
                        "couponCode" to couponCode,
                        "amount" to amount,
                        "activityId" to activityId
                    )
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
        }
    }
}
