/*
 * Handles the reply to a card payment for the cart payment identified by payId. A SUCCESS payload,
 * expected as a Gson LinkedTreeMap, is converted to RequestTfbCardPaySuccess and stored through
 * PayService.updatePayInfo. The cart header is then recalculated with reCalculateCartH.
 * successCallback receives the real amount, the transaction ID and the recalculated header. Error
 * codes go to failCallback, while request errors go to payingCallback together with payId.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.PayBo
import com.evlerex.mobile.common.service.model.RequestTfbCardPaySuccess
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.send.PayInfo

class ReqTfbPayResponse(
    private val service: PayService,
    private val payId: String,
    private val pay: PayBo,
    private val successCallback: (realAmt: String, tranId: String, cart: PosCartH) -> Unit,
    private val cartId: String,
    private val failCallback: (message: String) -> Unit,
    private val payingCallback: (message: String, payId: String) -> Unit,
    context: Context
) : ApiServiceResponse<V3Response<Any>>(context) {
    override fun success(data: V3Response<Any>) {
        if (data.result == "SUCCESS") {
            val map = data.returnObject as LinkedTreeMap<*, *>
            val gson = Gson()
            val jsonString = gson.toJson(map)
            val successData =
                gson.fromJson(jsonString, RequestTfbCardPaySuccess::class.java)
            val payInfo = PayInfo()
            // The applied and the real amount are both the reply's withdraw value, which must be
            // present along with responseBillNO. A missing balance becomes "0".
            payInfo.applyAmt = successData.withdraw!!
            payInfo.realAmt = successData.withdraw!!
            payInfo.balance = successData.amount ?: "0"
            payInfo.tranId = successData.responseBillNO!!
            service.updatePayInfo(
                payId,
                payInfo,
                successData.cardNO ?: pay.cardId + pay.cardNo,
                null
            )
            // Only the cart header is recalculated here, and the amount and ID passed on are read
            // back from payInfo.
            successCallback.invoke(
                payInfo.realAmt,
                payInfo.tranId,
                service.reCalculateCartH(cartId)
            )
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
        // Request errors do not reach failCallback. payingCallback receives the serialized error
        // in brackets together with payId.
        payingCallback.invoke("失败[ " + com.alibaba.fastjson.JSON.toJSONString(apiErrorModel) + "]", payId)
    }
}
