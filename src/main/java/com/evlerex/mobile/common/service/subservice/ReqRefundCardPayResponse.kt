/*
 * Handles the reply to a card refund. A SUCCESS payload, expected as a Gson LinkedTreeMap, is
 * converted to RequestTfbCardPaySuccess and stored with PayService.updatePayInfo against the
 * shared GlobalDefines.payId. The recalculated cart then goes to successCallback. There is no
 * status check, so every SUCCESS result is treated as a completed refund, while non-SUCCESS
 * results and request errors go to failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.RequestTfbCardPaySuccess
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.send.PayInfo

class ReqRefundCardPayResponse(
    private val service: PayService,
    private val amount: String,
    private val successCallback: (payInfo: PosCartH) -> Unit,
    private val cartId: String,
    private val failCallback: (message: String) -> Unit,
    context: Context
) : ApiServiceResponse<V3Response<Any>>(context) {
    override fun success(data: V3Response<Any>) {
        if (data.result == "SUCCESS") {
            val map = data.returnObject as LinkedTreeMap<*, *>
            val gson = Gson()
            val jsonString = gson.toJson(map)
            val successData = gson.fromJson(
                jsonString,
                RequestTfbCardPaySuccess::class.java
            )
            val payInfo = PayInfo()
            // applyAmt is the amount given to the constructor. withdraw and responseBillNO must be
            // present or !! throws, and a missing balance is stored as "0".
            payInfo.applyAmt = amount
            payInfo.realAmt = successData.withdraw!!
            payInfo.balance = successData.amount ?: "0"
            payInfo.tranId = successData.responseBillNO!!
            // Only the payment ID and details are passed here, with no buyer arguments.
            service.updatePayInfo(GlobalDefines.payId, payInfo)
            successCallback.invoke(service.reCalculateCartAll(cartId, "reqRefundCardPay"))
        } else {
            // A non-SUCCESS payload must be a String error code. Code 0004001 is replaced with a
            // fixed message asking for the card details again, and any other code is passed on
            // unchanged.
            val errorCode = data.returnObject as String
            failCallback.invoke(
                when (errorCode) {
                    "0004001" -> "卡信息输入不正确，请重新输入"
                    else -> errorCode
                }
            )
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        // Request errors pass the serialized ApiErrorModel in brackets after a fixed prefix.
        failCallback.invoke("失败[" + com.alibaba.fastjson.JSON.toJSONString(apiErrorModel) + "]")
    }
}
