/*
 * Handles the reply to a version-two bar-code refund, where the gateway payload is already a JSON
 * string. A SUCCESS result is parsed with fastjson into PosBarCodePayResponse. Only status "1" or
 * "A" is saved through PayService.updatePayInfo against GlobalDefines.payId, and the cart is then
 * recalculated for successCallback. Every other outcome goes to failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.gateway.PosBarCodePayResponse
import com.evlerex.mobile.common.service.model.send.PayInfo
import java.math.RoundingMode

class ReqRefundBarCodePayV2Response(
    private val service: PayService,
    private val successCallback: (payInfo: PosCartH) -> Unit,
    private val cartId: String,
    private val failCallback: (message: String) -> Unit,
    context: Context
) : ApiServiceResponse<V3Response<String>>(context) {
    override fun success(data: V3Response<String>) {
        if (data.result == "SUCCESS") {
            val successData = JSONObject.parseObject(
                data.returnObject,
                PosBarCodePayResponse::class.java
            )
            // A null status fails this check as well, so it is treated as a rejection.
            if (!(successData.status == "1" || successData.status == "A")) {
                failCallback.invoke("退款失败：[" + data.returnObject + "]")
            } else {
                val payInfo = PayInfo()
                // The applied and the real amount both come from the reply's amount, rounded to
                // two decimals half up, so 8.005 is stored as "8.01" in both fields.
                payInfo.applyAmt = successData.amount.setScale(2, RoundingMode.HALF_UP).toString()
                payInfo.realAmt = successData.amount.setScale(2, RoundingMode.HALF_UP).toString()
                payInfo.channelDiscAmt = successData.aliDiscountAmount
                // A null or empty merchant discount is stored as "0".
                payInfo.shoreDiscAmt =
                    if (successData.merchantDiscountAmount.isNullOrEmpty()) "0" else successData.merchantDiscountAmount
                // tranID is taken as it is, with no fallback to another ID field.
                payInfo.tranId = successData.tranID
                payInfo.thirdTranId = successData.thirdTranID
                service.updatePayInfo(
                    GlobalDefines.payId,
                    payInfo,
                    successData.buyerLoginID,
                    successData.buyerLoginID
                )
                successCallback.invoke(service.reCalculateCartAll(cartId, "reqRefundBarCodePayV2"))
            }
        } else {
            // Rejected statuses and non-SUCCESS results both send the raw payload in brackets
            // after the same fixed prefix.
            failCallback.invoke("退款失败：[" + data.returnObject + "]")
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        // Request errors pass the serialized ApiErrorModel with no prefix and without writing a
        // log entry.
        failCallback.invoke(com.alibaba.fastjson.JSON.toJSONString(apiErrorModel))
    }
}
