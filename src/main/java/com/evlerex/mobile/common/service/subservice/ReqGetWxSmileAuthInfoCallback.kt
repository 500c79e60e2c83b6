/*
 * Fetches authorization data for smile payment from the gateway and stores it in GlobalDefines
 * instead of passing it on. On SUCCESS the parsed returnObject fills five smile fields, then
 * successCallback runs with no arguments, so callers read the values from GlobalDefines
 * afterwards. Any other result, and any failure, passes JSON text to failCallback.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.V3Response
import com.evlerex.mobile.common.service.model.wxsmilePay.ResBlSmileInitBo

class ReqGetWxSmileAuthInfoCallback(
        private val payService: PayService,
        private val successCallback: () -> Unit,
        private val failCallback: (data: String) -> Unit,
        context: Context
): ApiServiceResponse<V3Response<String>>(context) {

    override fun success(data: V3Response<String>) {
        // The reply only goes to the Android debug log here, while failure is recorded through
        // saveLog.
        Log.d(this.payService.logTag, "http<- reqGetWxSmileAuthInfo/gateway " + JSON.toJSONString(data))
        if(data.result == "SUCCESS") {
            val resBlSmileInitBo = JSON.parseObject(data.returnObject, ResBlSmileInitBo::class.java)
            // autoInfo is stored as smileAuthInfo; all five globals are set before successCallback
            // runs.
            GlobalDefines.smileAuthInfo = resBlSmileInitBo.autoInfo
            GlobalDefines.smileAppId = resBlSmileInitBo.appId
            GlobalDefines.smileMchId = resBlSmileInitBo.mchId
            GlobalDefines.smileSubAppId = resBlSmileInitBo.subAppId
            GlobalDefines.smileSubMchId = resBlSmileInitBo.subMchId
            this.successCallback.invoke()
        } else {
            this.failCallback.invoke(JSON.toJSONString(data))
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        this.payService.saveLog("http<-", "reqGetWxSmileAuthInfo/gateway", JSON.toJSONString(apiErrorModel))
        this.failCallback.invoke(JSON.toJSONString(apiErrorModel))
    }
}
