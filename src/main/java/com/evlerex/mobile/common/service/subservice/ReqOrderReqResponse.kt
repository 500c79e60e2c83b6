/*
 * Handles the reply to an order request for one cart payment and turns a paid result into stored
 * payment details and a recalculated cart. On a SUCCESS result the payload is serialized again
 * with fastjson and parsed as an order reply when reqType is "01", or as a card-pay reply
 * otherwise. Paid outcomes are recorded through PayService.updatePayInfo under payId. The cart is
 * then recalculated and the new PosCartH is passed to successCallback. A pending status goes to
 * payingCallback, while other statuses and non-SUCCESS results go to failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.ResTfbCardPay
import com.evlerex.mobile.common.service.model.ResTfbOrderReq
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.db.PosCartPay
import com.evlerex.mobile.common.service.model.send.PayInfo

class ReqOrderReqResponse(
    private val service: PayService,
    private val reqType: String,
    private val cartPay: PosCartPay,
    private val payId: String,
    private val successCallback: (payInfo: PosCartH) -> Unit,
    private val cartId: String,
    private val payingCallback: (message: String) -> Unit,
    private val failCallback: (message: String) -> Unit,
    context: Context
) : ApiServiceResponse<V3Response<Any>>(context) {
    /**
     * The payload arrives as an untyped object, so it is turned back into a JSON string and parsed
     * again into the model class that matches reqType.
     */
    override fun success(data: V3Response<Any>) {
        if (data.result == "SUCCESS") {
            val strResponse = com.alibaba.fastjson.JSON.toJSONString(data.returnObject)
            if (reqType == "01") {
                val model = com.alibaba.fastjson.JSON.parseObject(
                    strResponse,
                    ResTfbOrderReq::class.java
                )
                // Only status "1" and "6" are stored as paid. Status "4" is reported as in
                // progress and nothing is stored. Any other value, including null, sends the
                // reply's msg to failCallback.
                when (model.status) {
                    "1" -> {
                        val payInfo = PayInfo()
                        payInfo.applyAmt = cartPay.applyAmt
                        // For status "1" the paid amount is buyerPayAmount, while the status "6"
                        // branch below uses amount; apart from that the two branches are the same.
                        payInfo.realAmt = model.buyerPayAmount
                        payInfo.shoreDiscAmt = model.merchantDiscountAmount
                        payInfo.channelDiscAmt = model.aliDiscountAmount
                        // tfbTranID is preferred, and tranID is used only when tfbTranID is null,
                        // empty or whitespace.
                        payInfo.tranId =
                            if (model.tfbTranID.isNullOrBlank()) model.tranID else model.tfbTranID
                        payInfo.thirdTranId = model.thirdTranID
                        payInfo.merchantNo = model.payMerchantNo
                        payInfo.subMerchantNo = model.paySubMerchantNo
                        service.updatePayInfo(payId, payInfo, model.buyerUserID, model.buyerUserID)
                        // The cart is recalculated only after the payment row has been updated,
                        // and that recalculated cart is what successCallback receives.
                        successCallback.invoke(service.reCalculateCartAll(cartId, "reqOrderReq"))
                    }
                    "4" -> {
                        payingCallback.invoke("支付中")
                    }
                    "6" -> {
                        //success
                        val payInfo = PayInfo()
                        payInfo.applyAmt = cartPay.applyAmt
                        payInfo.realAmt = model.amount
                        payInfo.shoreDiscAmt = model.merchantDiscountAmount
                        payInfo.channelDiscAmt = model.aliDiscountAmount
                        payInfo.tranId =
                            if (model.tfbTranID.isNullOrBlank()) model.tranID else model.tfbTranID
                        payInfo.thirdTranId = model.thirdTranID
                        payInfo.merchantNo = model.payMerchantNo
                        payInfo.subMerchantNo = model.paySubMerchantNo
                        service.updatePayInfo(payId, payInfo, model.buyerUserID, model.buyerUserID)
                        successCallback.invoke(service.reCalculateCartAll(cartId, "reqOrderReq"))
                    }
                    else -> {
                        failCallback.invoke(model.msg)
                    }
                }
            } else {
                // Any reqType other than "01" is read as a card-pay reply with no status check, so
                // every SUCCESS result here is stored as paid.
                val model = com.alibaba.fastjson.JSON.parseObject(
                    strResponse,
                    ResTfbCardPay::class.java
                )

                val payInfo = PayInfo()
                payInfo.applyAmt = cartPay.applyAmt
                // withdraw, amount and responseBillNO must be present, or the !! operator throws
                // NullPointerException. The card balance comes from amount, and the card number
                // fills the first buyer argument with null for the second.
                payInfo.realAmt = model.withdraw!!
                payInfo.balance = model.amount!!
                payInfo.tranId = model.responseBillNO!!
                service.updatePayInfo(payId, payInfo, model.cardNO, null)
                successCallback.invoke(service.reCalculateCartAll(cartId, "reqOrderReq"))
            }

        } else {
            // A non-SUCCESS result passes the whole payload, serialized as JSON, to failCallback
            // as the message.
            failCallback.invoke(com.alibaba.fastjson.JSON.toJSONString(data.returnObject))
        }
    }

    /**
     * Request errors are logged under orderReq and then reported through payingCallback, not
     * failCallback, with the error JSON inside brackets.
     */
    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        val str = com.alibaba.fastjson.JSON.toJSONString(apiErrorModel)
        service.saveLog("http<-", "orderReq", str)
        payingCallback.invoke("失败[" + com.alibaba.fastjson.JSON.toJSONString(apiErrorModel) + "]")
    }
}
