/*
 * Handles the reply to a bar-code refund request, storing the refund's amounts and IDs and
 * recalculating the cart when the gateway accepts it. The SUCCESS payload is expected as a Gson
 * LinkedTreeMap and is converted to RequestTfbBarcodePaySuccess through a JSON round trip.
 * Accepted statuses are saved with PayService.updatePayInfo against GlobalDefines.payId, so that
 * shared value must name the refunded payment when the reply arrives. The recalculated cart then
 * goes to successCallback, and rejections, non-SUCCESS results and request errors all end in
 * failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.RequestTfbBarcodePaySuccess
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.send.PayInfo
import java.math.RoundingMode

class ReqRefundBarCodePayResponse(
    private val service: PayService,
    private val amount: String,
    private val successCallback: (payInfo: PosCartH) -> Unit,
    private val cartId: String,
    private val failCallback: (message: String) -> Unit,
    context: Context
) : ApiServiceResponse<V3Response<Any>>(context) {
    override fun success(data: V3Response<Any>) {
        if (data.result == "SUCCESS") {
            // The cast throws ClassCastException if the payload is not a LinkedTreeMap. Going
            // through a JSON string lets Gson map the generic map onto the typed class.
            val map = data.returnObject as LinkedTreeMap<*, *>
            val gson = Gson()
            val jsonString = gson.toJson(map)
            val successData = gson.fromJson(
                jsonString,
                RequestTfbBarcodePaySuccess::class.java
            )
            // Only status "1" or "A" counts as accepted. Anything else, including null, reports
            // the reply's msg after a fixed prefix.
            if (!(successData.status == "1" || successData.status == "A")) {
                failCallback.invoke("退款失败:" + successData.msg)
            } else {
                val payInfo = PayInfo()
                payInfo.applyAmt = amount
                // The refunded amount is rounded to two decimals half up, so 12.345 becomes
                // "12.35" and 3 becomes "3.00".
                payInfo.realAmt = successData.amount.setScale(2, RoundingMode.HALF_UP).toString()
                payInfo.channelDiscAmt = successData.aliDiscountAmount
                // A null or empty merchant discount is stored as "0".
                payInfo.shoreDiscAmt =
                    if (successData.merchantDiscountAmount.isNullOrEmpty()) "0" else successData.merchantDiscountAmount
                // tfbTranId wins unless it is null or blank, in which case tranID is used.
                payInfo.tranId =
                    if (successData.tfbTranId.isNullOrBlank()) successData.tranID else successData.tfbTranId
                payInfo.thirdTranId = successData.thirdTranId
                payInfo.merchantNo = successData.payMerchantNo
                payInfo.subMerchantNo = successData.paySubMerchantNo
                service.updatePayInfo(
                    GlobalDefines.payId,
                    payInfo,
                    successData.buyerLoginID,
                    successData.buyerLoginID
                )
                successCallback.invoke(service.reCalculateCartAll(cartId, "reqRefundBarCodePay"))
            }
        } else {
            // When the result is not SUCCESS the payload must be a String, and that String becomes
            // the failure message.
            val s = data.returnObject as String
            failCallback.invoke(s)
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        val str = com.alibaba.fastjson.JSON.toJSONString(apiErrorModel)
        service.saveLog("http<-", "refundAliPay", str)
        // The full error is logged as JSON under refundAliPay, while the callback gets only its
        // message after a fixed prefix.
        failCallback.invoke("请求同富宝接口异常:" + apiErrorModel.message)
    }
}
