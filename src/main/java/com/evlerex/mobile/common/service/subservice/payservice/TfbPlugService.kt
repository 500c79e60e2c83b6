/*
 * Sends Alipay barcode payments, status queries and refunds for the current store through a
 * TzpayApiGateClient gateway, and in each flow only pay type code 05 is accepted. Each public
 * entry point returns at once, does its work on background threads and reports back through the
 * callbacks it was given. pay, query and refund each first load the store's gateway credentials
 * with getPayTypeConfig. Each then builds a GateWayRequestBo, logs the request without the secret,
 * calls the gateway and maps result and status codes to success, paying or failure callbacks.
 * refund also records a new pos_cart_pay row through newTfbPlugPayId before calling the gateway,
 * and successful outcomes update a pay row and pass on the recalculated cart.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.send.PayInfo
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.tzpaysdk.client.TzpayApiGateClient
import com.evlerex.mobile.common.tzpaysdk.requestbo.GateWayRequestBo
import com.evlerex.mobile.common.tzpaysdk.requestbo.PaySetInfo
import com.evlerex.mobile.common.tzpaysdk.requestbo.alipay.AlipayPayBo
import com.evlerex.mobile.common.tzpaysdk.requestbo.alipay.GoodsDetailBO
import com.evlerex.mobile.common.tzpaysdk.rsponsebo.bacodepay.PosBarCodePayResponseV2

import java.math.BigDecimal
import java.util.Date

import kotlin.concurrent.thread

import org.jetbrains.anko.db.insert

class TfbPlugService(mContext: Context) : PayService(mContext) {
    /**
     * Values matched against response.result in pay, query and refund; any other value falls
     * through to the generic failure branch.
     */
    private val resSuccess = "SUCCESS"
    private val resFail = "FAIL"
    private val resException = "EXCEPTION"
    /**
     * Values matched against bizResponse.status: 1 leads to success, and 4 leads to the paying
     * callback in pay and query. Any status other than 1 and 4, including 2, reaches the else
     * failure branch.
     */
    private val resStatusSuccess = "1"
    private val resStatusFail = "2"
    private val resStatusPaying = "4"

    /**
     * Written into GateWayRequestBo.bizType to name the operation of a request; pay, query and
     * refund each set their own value.
     */
    private val bizTypePay = "pay"
    private val bizTypeQuery = "query"
    private val bizTypeRefund = "refund"
    private val bizTypeCancel = "cancel"

    /**
     * One client instance serves every call on this service, including calls running on different
     * background threads that may overlap.
     */
    private val tfbPlugClient = TzpayApiGateClient()

    /**
     * Applied when outgoing requests are serialised, so the thirdAppSecret copied from the stored
     * config stays out of logcat and saveLog output; responses are serialised without this filter.
     */
    private val logFilter = SimplePropertyPreFilter().apply { excludes.add("thirdAppSecret") }

    /**
     * Creates a pending pos_cart_pay row for cartId on a background thread and reports the
     * generated payId and tranId. Callers must wait for successCallback before using the ids,
     * because the row exists only once the transaction has committed.
     */
    fun newTfbPlugPayId(deficit: BigDecimal, cartId: String, amount: String,
                  posPayType: PosPayType,
                  successCallback: (payId: String, transId: String) -> Unit,
                  failCallback: (msg: String) -> Unit) {
        thread {
            // 创建pos_cart_pay记录
            val oriCartH = GlobalDefines.tzService!!.getCartService().getCartH(cartId)!!
            val oriCartPay = GlobalDefines.tzService!!.getCartService().getCartPays(cartId, true)
            // The new id combines the cart's request pay id with the number of pay rows already on
            // the cart, so each further payment on the same cart gets a different suffix.
            val payId = oriCartH.getRequestPayId() + oriCartPay.size
            // tranId puts the store code in front of payId; query and refund later send this
            // stored value as the gateway billNo.
            val transId = GlobalDefines.comStoreCode + payId
            // Epoch milliseconds as a string, used for both createDate and startTime.
            val tranDate = Date().time.toString()

            // When the database handle is null the whole block is skipped and neither callback
            // fires.
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()

                    // The row starts with status 0 and zero balance, over-pay and change. oriAmt
                    // is the deficit rounded half-up to 2 places, e.g. 12.345 becomes 12.35, while
                    // applyAmt keeps the caller's string as given. The pay type fields are copied
                    // from posPayType.
                    insert("pos_cart_pay",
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
                            "createDate" to tranDate,
                            "startTime" to tranDate,
                            "createUser" to GlobalDefines.userCode,
                            "status" to "0",
                            "tranId" to transId,
                            "payTypeId" to posPayType.payTypeId,
                            "payTypeCode" to posPayType.payTypeCode,
                            "payTypeName" to posPayType.payTypeName,
                            "payChannel" to posPayType.payChannel,
                            "subChannel" to posPayType.subChannel,
                            "isChange" to posPayType.isChange,
                            "isPrint" to posPayType.isPrint
                    )
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // return@use skips successCallback; the finally still ends the transaction,
                    // which rolls back because setTransactionSuccessful was not reached.
                    failCallback(e.message.toString())
                    return@use
                } finally {
                    endTransaction()
                }
                // This runs after endTransaction and outside the try; it is reached only when the
                // insert succeeded.
                successCallback(payId, transId)
            }
        }
    }

    /**
     * Charges a scanned customer barcode for amount, using payBillNo as the gateway bill number,
     * and on success updates the row payId created earlier by newTfbPlugPayId. The callbacks run
     * on the config lookup's worker thread; payingCallback hands back payId so the outcome can be
     * polled with query.
     */
    fun pay(amount: String, barcode: String,
            payType: PosPayType,
            payId: String, payBillNo: String,
            cartId: String,
            successCallback: (payBillNo: String, cart: PosCartH) -> Unit,
            payingCallback: (payId: String) -> Unit,
            failCallback: (msg: String) -> Unit) {
        Log.d(logTag, "TfbPlugService.pay(amount: $amount, barcode: $barcode, \n" +
                "payType: ${JSONObject.toJSONString(payType)}, \n" +
                "payId: $payId, payBillNo: $payBillNo, cartId: $cartId)")
        // This thread only starts the config lookup, which runs everything else on its own thread.
        // payTypeCode!! throws here, before any callback, if the pay type has no code.
        thread {
            getPayTypeConfig(payType.payTypeCode!!,
                    { paySetInfo ->

                        val requestBo = GateWayRequestBo()

                        // Credentials come from the single pos_tfb_plug_config row that
                        // getPayTypeConfig matched for this store and code.
                        requestBo.paySetInfo = paySetInfo

                        requestBo.payAmt = amount
                        requestBo.payCode = barcode
                        // Fixed scene for barcode collection; payAmt is passed through as the
                        // caller's string without rescaling.
                        requestBo.scene = "bar_code"
                        requestBo.storId = GlobalDefines.comStoreId
                        requestBo.billNo = payBillNo
                        requestBo.bizType = bizTypePay
                        // Only code 05 builds biz content; any other code reports that it is
                        // unsupported and returns from the lambda before the gateway is contacted.
                        when (payType.payTypeCode) {
                            // 支付宝支付
                            "05" -> {
                                // Alipay biz content carries the operator, a cloud POS source type
                                // and one goods detail for each cart line returned by
                                // getCartDList.
                                val requestBizContent = AlipayPayBo()
                                requestBizContent.operator = GlobalDefines.userCode
                                requestBizContent.sourceType = CartConstant.CLOUD_POS
                                val goodsDetail = ArrayList<GoodsDetailBO>()
                                for (item in getCartDList(cartId)) {
                                    val goodsDetailBo = GoodsDetailBO()
                                    goodsDetailBo.goodsId = item.itemId

                                    goodsDetailBo.goodsBarCode = item.barCode
                                    goodsDetailBo.goodsName = item.itemName
                                    goodsDetailBo.quantity = item.qty
                                    // The unit price is derived from the line total over quantity
                                    // at 8 decimals, then rounded to 2, e.g. realAmt 10.00 over
                                    // qty 3 gives 3.33333333 and then 3.33; a quantity of zero
                                    // throws ArithmeticException, which the config lookup reports
                                    // through failCallback.
                                    val tempPrice = BigDecimal(item.realAmt)
                                            .divide(BigDecimal(item.qty),
                                                    8,
                                                    BigDecimal.ROUND_HALF_UP)
                                    goodsDetailBo.price = tempPrice
                                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                                            .toString()
                                    goodsDetail.add(goodsDetailBo)
                                }
                                requestBizContent.goodsDetail = goodsDetail
                                requestBo.bizContent = requestBizContent
                            }
                            // 不支持的支付方式
                            else -> {
                                failCallback("暂不支持[${payType.payTypeName}]TFB插件支付")
                                return@getPayTypeConfig
                            }
                        }
                        // Only serialisation, the gateway call and response handling are guarded
                        // here; errors raised earlier, such as in the price division, reach
                        // getPayTypeConfig's catch instead.
                        try {
                            var json = JSONObject.toJSONString(requestBo, logFilter)
                            Log.d(logTag, "tfbPlug -> pay $json")
                            saveLog("tfbPlug ->", "pay", json)

                            // Blocking network call on this worker thread; the response's result
                            // chooses the branch below.
                            val response = tfbPlugClient.gateway(requestBo)

                            json = JSONObject.toJSONString(response)

                            Log.d(logTag, "tfbPlug <- pay $json")
                            saveLog("tfbPlug <-", "pay", json)
                            when (response.result) {
                                // 返回SUCCESS表示服务端接收到了请求并处理成功，
                                // 具体是否支付成功还需要根据bizResponse里的status版本来定
                                resSuccess -> {
                                    // A SUCCESS body that is not a PosBarCodePayResponseV2 throws
                                    // ClassCastException, which the catch below turns into
                                    // failCallback.
                                    val bizResponse = response.bizResponse as PosBarCodePayResponseV2
                                    when (bizResponse.status) {
                                        // 支付成功
                                        resStatusSuccess -> {
                                            val payInfo = PayInfo()
                                            payInfo.applyAmt = amount
                                            // realAmt is the gateway's amount rounded half-up to 2
                                            // places, e.g. 9.995 becomes 10.00, and is stored
                                            // apart from the requested applyAmt; the merchant and
                                            // Alipay discount amounts are recorded separately.
                                            payInfo.realAmt = bizResponse.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                            payInfo.shoreDiscAmt = bizResponse.merchantDiscountAmount
                                            payInfo.channelDiscAmt = bizResponse.aliDiscountAmount
                                            payInfo.thirdTranId = bizResponse.thirdTranID
                                            // The pay row is updated first, and successCallback
                                            // then receives payBillNo together with the cart
                                            // returned by reCalculateCartAll.
                                            updatePayInfo(payId, payInfo, bizResponse.buyerUserID, bizResponse.buyerUserID)
                                            successCallback(payBillNo, reCalculateCartAll(cartId, "TfbPlugService.pay"))
                                        }
                                        resStatusPaying -> {
                                            // Status 4 leaves the pay row untouched and hands back
                                            // payId so the outcome can be polled later with query.
                                            payingCallback(payId)
                                        }
                                        else -> {
                                            // The message combines the status with the gateway msg
                                            // and falls back to a generic failure text when msg is
                                            // null, e.g. status 2 with a null msg gives [2][支付失败].
                                            failCallback("[${bizResponse.status}][${bizResponse.msg ?: "支付失败"}]")
                                        }
                                    }

                                }
                                // 服务端接收请求处理失败 （此时一定不成功）
                                resFail -> {
                                    failCallback(response.msg)
                                }
                                // 异常（如参数不合法等）
                                resException -> {
                                    failCallback(response.msg)
                                }
                                else -> {
                                    // Any other result value reports the gateway msg, or 未知 when
                                    // msg is null.
                                    failCallback(response.msg ?: "未知")
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // e.message may be null, in which case the reported text is the string
                            // null.
                            failCallback(e.message.toString())
                        }
                    }, failCallback)
        }
    }

    /**
     * Asks the gateway for the current state of an existing Alipay pay row and completes it the
     * same way pay does when the status is 1. Unlike pay, payingCallback takes no arguments, and
     * applyAmt is taken from the stored row.
     */
    fun query(posCartPay: PosCartPay,
              successCallback: (cart: PosCartH) -> Unit,
              payingCallback: () -> Unit,
              failCallback: (msg: String) -> Unit) {
        thread {
            // This try only covers work on the current thread, such as the payTypeCode null check;
            // the lookup and the gateway call run on getPayTypeConfig's thread and report their
            // errors through its catch.
            try {
                getPayTypeConfig(posCartPay.payTypeCode!!,
                        { paySetInfo ->

                            val requestBo = GateWayRequestBo()

                            requestBo.paySetInfo = paySetInfo

                            requestBo.storId = GlobalDefines.comStoreId
                            requestBo.bizType = bizTypeQuery

                            when (posCartPay.payTypeCode) {
                                // 支付宝支付
                                "05" -> {
                                    // A query sends no amount or barcode; the bill is identified
                                    // by the tranId created in newTfbPlugPayId and by the stored
                                    // thirdTranId.
                                    requestBo.payChanel = "ALIPAY"
                                    requestBo.billNo = posCartPay.tranId
                                    requestBo.thirdBillNo = posCartPay.thirdTranId
                                }
                                // 不支持的支付方式
                                else -> {
                                    failCallback("暂不支持[${posCartPay.payTypeCode}][${posCartPay.payTypeName}]tfb插件查询")
                                    return@getPayTypeConfig
                                }
                            }
                            var json = JSONObject.toJSONString(requestBo, logFilter)
                            Log.d(logTag, "tfbPlug -> query $json")
                            saveLog("tfbPlug ->", "query", json)

                            // Unlike pay, the gateway call and response handling here have no try
                            // of their own, so a network or cast error is caught by
                            // getPayTypeConfig and reported through failCallback.
                            val response = tfbPlugClient.gateway(requestBo)

                            json = JSONObject.toJSONString(response)
                            Log.d(logTag, "tfbPlug <- query $json")
                            saveLog("tfbPlug <-", "query", json)

                            when (response.result) {
                                // 返回SUCCESS表示服务端接收到了请求并处理成功，
                                // 具体是否支付成功还需要根据bizResponse里的status版本来定
                                resSuccess -> {
                                    val bizResponse = response.bizResponse as PosBarCodePayResponseV2
                                    when (bizResponse.status) {
                                        // 支付成功
                                        resStatusSuccess -> {
                                            val payInfo = PayInfo()
                                            payInfo.applyAmt = posCartPay.applyAmt
                                            payInfo.realAmt = bizResponse.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

                                            payInfo.shoreDiscAmt = bizResponse.merchantDiscountAmount
                                            payInfo.channelDiscAmt = bizResponse.aliDiscountAmount
                                            payInfo.thirdTranId = bizResponse.thirdTranID
                                            // payId and cartId are asserted non-null; the update
                                            // targets the queried row's own payId.
                                            updatePayInfo(posCartPay.payId!!,
                                                    payInfo,
                                                    bizResponse.buyerUserID,
                                                    bizResponse.buyerUserID)
                                            successCallback(reCalculateCartAll(posCartPay.cartId!!, "TfbPlugService.query"))
                                        }
                                        resStatusPaying -> {
                                            payingCallback()
                                        }
                                        else -> {
                                            failCallback("[${bizResponse.status}][${bizResponse.msg ?: "支付失败"}]")
                                        }
                                    }

                                }
                                // 服务端接收请求处理失败 （此时一定不成功）
                                resFail -> {
                                    failCallback(response.msg)
                                }
                                // 异常（如参数不合法等）
                                resException -> {
                                    failCallback(response.msg)
                                }
                                else -> {
                                    failCallback(response.msg ?: "未知")
                                }
                            }
                        }, {
                    // Config lookup failures are forwarded unchanged.
                    failCallback(it)
                })
            } catch (e: Exception) {
                e.printStackTrace()
                failCallback(e.message.toString())
            }

        }
    }

    /**
     * Refunds refundAmount of an earlier Alipay payment, origPosCartPay. It first records a new
     * pay row on currentCartId, then sends the refund with the original tranId and thirdTranId. On
     * success it updates the new row rather than the original and returns the recalculated current
     * cart.
     */
    fun refund(currentCartId: String, origPosCartPay: PosCartPay, refundAmount: String,
               successCallback: (cart: PosCartH) -> Unit,
               failCallback: (msg: String) -> Unit) {
        Log.d(logTag, "refund(currentCartId:$currentCartId, origPosCartPay: ${JSONObject.toJSONString(origPosCartPay)}, refundAmount:$refundAmount")
        thread {
            try {
                getPayTypeConfig(origPosCartPay.payTypeCode!!,
                        { paySetInfo ->
                            val requestBo = GateWayRequestBo()

                            requestBo.paySetInfo = paySetInfo

                            requestBo.storId = GlobalDefines.comStoreId
                            requestBo.bizType = bizTypeRefund
                            // The refund amount is sent as the caller's string. It is also parsed
                            // into a BigDecimal below, which throws for non-numeric text, and
                            // getPayTypeConfig's catch reports that error.
                            requestBo.payAmt = refundAmount

                            when (origPosCartPay.payTypeCode) {
                                // 支付宝支付
                                "05" -> {
                                    // The new row takes its pay type from GlobalDefines.payType,
                                    // not from the original payment's row.
                                    val payType = GlobalDefines.payType
                                    // The refund request is finished inside this success callback,
                                    // which runs on newTfbPlugPayId's own thread after its
                                    // transaction has ended; the config lookup's thread does not
                                    // wait for it.
                                    newTfbPlugPayId(BigDecimal(refundAmount),
                                            currentCartId,
                                            refundAmount,
                                            payType,
                                            { payId, transId ->
                                                Log.d(logTag, "newTfbPlugPayId - >successCallback = {payId: $payId, transId: $transId->")
                                                requestBo.payChanel = "ALIPAY"
                                                requestBo.billNo = origPosCartPay.tranId
                                                requestBo.thirdBillNo = origPosCartPay.thirdTranId
                                                requestBo.storId = GlobalDefines.comStoreId
                                                // Refund requests also carry the POS number as
                                                // terminalId, which pay and query do not set.
                                                requestBo.terminalId = GlobalDefines.posNo
                                                var json = JSONObject.toJSONString(requestBo, logFilter)

                                                Log.d(logTag, "tfbPlug -> refund $json")
                                                saveLog("tfbPlug ->", "refund", json)
                                                // This gateway call runs inside the new pay row
                                                // callback; an exception here is turned into a
                                                // failCallback.
                                                val response = try {
                                                    tfbPlugClient.gateway(requestBo)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    failCallback(e.message.toString())
                                                    return@newTfbPlugPayId
                                                }

                                                json = JSONObject.toJSONString(response)
                                                Log.d(logTag, "tfbPlug <- refund $json")
                                                saveLog("tfbPlug <-", "refund", json)

                                                when (response.result) {
                                                    // 返回SUCCESS表示服务端接收到了请求并处理成功，
                                                    // 具体是否退款成功还需要根据bizResponse里的status来定
                                                    resSuccess -> {
                                                        val bizResponse = response.bizResponse as PosBarCodePayResponseV2
                                                        // Only status 1 counts as success. There is no
                                                        // paying branch here, so status 4 is reported
                                                        // through failCallback like any other status.
                                                        when (bizResponse.status) {
                                                            // 退款成功
                                                            resStatusSuccess -> {
                                                                val payInfo = PayInfo()
                                                                payInfo.applyAmt = refundAmount
                                                                payInfo.realAmt = bizResponse.amount
                                                                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                                                payInfo.shoreDiscAmt = bizResponse.merchantDiscountAmount
                                                                payInfo.channelDiscAmt = bizResponse.aliDiscountAmount
                                                                payInfo.thirdTranId = bizResponse.thirdTranID
                                                                // payId here is the id of the new refund row created
                                                                // by newTfbPlugPayId, not the original payment's id.
                                                                updatePayInfo(payId, payInfo, bizResponse.buyerUserID, bizResponse.buyerUserID)
                                                                successCallback(reCalculateCartAll(currentCartId, "TfbPlugService.refund"))
                                                            }
                                                            else -> {
                                                                failCallback("[${bizResponse.status}][${bizResponse.msg ?: "退款失败"}]")
                                                            }
                                                        }

                                                    }
                                                    // 服务端接收请求处理失败 （此时一定不成功）
                                                    resFail -> {
                                                        failCallback(response.msg)
                                                    }
                                                    // 异常（如参数不合法等）
                                                    resException -> {
                                                        failCallback(response.msg)
                                                    }
                                                    else -> {
                                                        failCallback(response.msg ?: "未知")
                                                    }
                                                }
                                            },
                                            { failCallback("创建退货支付信息失败【$it】") })
                                }
                                // 不支持的支付方式
                                else -> {
                                    // An unsupported code stops before any pay row is created or
                                    // any gateway call is made.
                                    failCallback("暂不支持[${origPosCartPay.payTypeCode}][${origPosCartPay.payTypeName}]tfb插件退款")
                                    return@getPayTypeConfig
                                }
                            }
                        }, {
                    failCallback(it)
                })
            } catch (e: Exception) {
                e.printStackTrace()
                failCallback(e.message.toString())
            }

        }
    }

    fun cancel() {}

    fun reqTfbPlugConfig(successCallback: () -> Unit,
                         failCallback: (msg: String) -> Unit) {
        thread {
            successCallback()
        }
    }

    /**
     * 保存支付参数
     */
    private fun savePayTypeConfigDB(paySetInfoList: ArrayList<PaySetInfo>,
                              successCallback: () -> Unit,
                              failCallback: (msg: String) -> Unit) {
        // Runs on the caller's thread, unlike the other database work in this class; when the
        // database handle is null nothing is written and neither callback fires.
        GlobalServiceDefines.db?.use {
            try {
                // All writes share one transaction, so an exception from any statement in the loop
                // skips setTransactionSuccessful, rolls every write back and is reported through
                // failCallback.
                beginTransaction()
                for (paySetInfo in paySetInfoList) {
                    execSQL("delete from pos_tfb_plug_config where storeId = ?",
                            arrayOf(GlobalDefines.comStoreId.toString()))
                    // Stores the credentials and extra params for one pay type code under the
                    // current store id; getPayTypeConfig reads these same columns back.
                    insert("pos_tfb_plug_config",
                            "storeId" to GlobalDefines.comStoreId,
                            "payTypeCode" to paySetInfo.payTypeCode,
                            "thirdMerchantId" to paySetInfo.thirdMerchantId,
                            "thirdAppId" to paySetInfo.thirdAppId,
                            "thirdAppSecret" to paySetInfo.thirdAppSecret,
                            "sellerId" to paySetInfo.sellerId,
                            "param1" to paySetInfo.param1,
                            "param2" to paySetInfo.param2,
                            "param3" to paySetInfo.param3,
                            "param4" to paySetInfo.param4)
                }
                setTransactionSuccessful()
                successCallback()
            } catch (e: Exception) {
                e.printStackTrace()
                failCallback(e.message.toString())
            } finally {
                endTransaction()
            }
        }

    }

    /**
     * 查询本地保存的支付配置
     */
    private fun getPayTypeConfig(payTypeCode: String,
                         successCallback: (paySetInfo: PaySetInfo) -> Unit,
                         failCallback: (msg: String) -> Unit) {
        // Runs on its own thread, so the caller never waits for the lookup. Both callbacks run on
        // this thread, and neither runs when the database handle is null.
        thread {
            GlobalServiceDefines.db?.use {
                try {
                    // The success callback runs while this transaction is open, so in pay and
                    // query the whole gateway request happens before endTransaction.
                    beginTransaction()
                    val paySetInfo = PaySetInfo()
                    val cursor = rawQuery("select * from pos_tfb_plug_config " +
                            "where storeId = ? " +
                            "and payTypeCode = ?", arrayOf(GlobalDefines.comStoreId.toString(), payTypeCode))
                    // Exactly one row for the store and code is required; zero rows or duplicates
                    // go to failCallback before any gateway call. With one row, the first
                    // moveToNext lands on it and the loop body runs once.
                    if (cursor.count == 1) {
                        cursor.moveToNext()
                        while (!cursor.isAfterLast) {
                            paySetInfo.thirdMerchantId = cursor.getString(cursor.getColumnIndex("thirdMerchantId"))
                            paySetInfo.thirdAppId = cursor.getString(cursor.getColumnIndex("thirdAppId"))
                            paySetInfo.thirdAppSecret = cursor.getString(cursor.getColumnIndex("thirdAppSecret"))
                            paySetInfo.sellerId = cursor.getString(cursor.getColumnIndex("sellerId"))
                            paySetInfo.param1 = cursor.getString(cursor.getColumnIndex("param1"))
                            paySetInfo.param2 = cursor.getString(cursor.getColumnIndex("param2"))
                            paySetInfo.param3 = cursor.getString(cursor.getColumnIndex("param3"))
                            paySetInfo.param4 = cursor.getString(cursor.getColumnIndex("param4"))
                            cursor.moveToNext()
                        }
                        // successCallback is invoked before cursor.close and
                        // setTransactionSuccessful, so the caller's request building runs inside
                        // this try.
                        successCallback(paySetInfo)
                    } else {
                        failCallback("payTypeCode[$payTypeCode]TFBPLUG配置项异常，请联系管理人员")
                    }
                    cursor.close()
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    // Exceptions here are printed and reported through failCallback.
                    e.printStackTrace()
                    failCallback(e.message.toString())
                } finally {
                    endTransaction()
                }
            }
        }
    }
}
