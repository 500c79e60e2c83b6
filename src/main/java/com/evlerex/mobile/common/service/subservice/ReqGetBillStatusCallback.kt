/*
 * Asks the backend for bill statuses with reqGetBillStatus and reports exactly one (state, status)
 * pair through callback. A response with the success code hands its list to
 * service.upDateBillStatus, and that method's result is passed straight on. Any other code, or a
 * transport failure, reports "fail" instead. The response handler is bound to service.mContext.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqGetBillStatus
import com.evlerex.mobile.common.service.model.ResGetBillStatus
import com.evlerex.mobile.common.util.NetworkScheduler

internal class ReqGetBillStatusCallback(private val service: CommitService, private val reqGetBillStatus: ReqGetBillStatus, private val callback: (state: String, status: String) -> Unit) : () -> Unit {
    override fun invoke() {
        BaseApiClient.getInstance().getBaseApiService().getBillStatus(reqGetBillStatus).compose(
                NetworkScheduler.compose()
        ).subscribe(object : ApiServiceResponse<BLResponse<java.util.ArrayList<ResGetBillStatus>>>(service.mContext) {
            override fun success(data: BLResponse<ArrayList<ResGetBillStatus>>) {
                // Only this exact resCode counts as success; data.obj is forwarded unchanged, null
                // included.
                if ("00100000" == data.resCode) {
                    service.upDateBillStatus(data.obj) { status, message ->
                        callback(status, message)
                    }
                } else {
                    // A null resCode is reported as an empty string, so the second value passed on
                    // here is never null.
                    callback("fail", data.resCode ?: "")
                }
            }

            override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                // Transport errors ignore statusCode and apiErrorModel and report a fixed message.
                callback("fail", "请求失败")
            }
        })
    }
}
