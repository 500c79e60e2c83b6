/*
 * Handles the gateway reply to a payment cancellation. On SUCCESS the whole cart is recalculated
 * through PayService and passed to successCallback; otherwise failCallback gets a
 * cancellation-failed message.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH
import android.content.Context

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.V3Response

class ReqCancelPayCallback(
        private val payService: PayService,
        private val successCallback: (newPosCartAll: PosCartH) -> Unit,
        private val cartId: String,
        private val failCallback: (data: String) -> Unit,
        context: Context

): ApiServiceResponse<V3Response<Any>>(context){

    override fun success(data: V3Response<Any>) {
        if(data.result == "SUCCESS") {
            //撤销成功
            this.successCallback.invoke(this.payService.reCalculateCartAll(cartId = this.cartId, from = "reqCancelPay"))
        } else {
            // On a non-SUCCESS result, returnObject is expected to hold the message text as a
            // String.
            val msg = data.returnObject as String
            this.failCallback.invoke("撤销失败："+msg+"请联系管理人员")
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        // Only this path writes a saveLog entry; neither success branch logs the reply.
        this.payService.saveLog("http<-", "cancelAlipay", JSON.toJSONString(apiErrorModel))
        this.failCallback.invoke("撤销失败："+apiErrorModel.message+"请联系管理人员")
    }
}
