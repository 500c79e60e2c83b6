/*
 * Asks the server for the status of the given ticket numbers in the current store. On code
 * 00100000 it writes those statuses locally and then calls getUnFinishCart on the service. The
 * request runs through NetworkScheduler.compose() and reports back via an ApiServiceResponse bound
 * to the service's context.
 */
package com.evlerex.mobile.common.service.subservice

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqGetBillStatus
import com.evlerex.mobile.common.service.model.ResGetBillStatus
import com.evlerex.mobile.common.util.NetworkScheduler

class GetBillStatusAction(private val service: CommitService) : (ArrayList<String>) -> Unit {
    override fun invoke(ticketNos: ArrayList<String>) {
        // An empty list sends nothing, so neither local update runs.
        if (ticketNos.size != 0) {
            val req = ReqGetBillStatus()
            req.storId = GlobalDefines.comStoreId
            // All ticket numbers travel as one JSON array string, e.g. ["A1","B2"].
            req.ticketNos = JSON.toJSONString(ticketNos)

            BaseApiClient
                    .getInstance()
                    .baseApiService
                    .getBillStatus(req)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<ResGetBillStatus>>>(service.mContext) {
                        override fun success(data: BLResponse<ArrayList<ResGetBillStatus>>) {
                            // Any other response code is ignored without a callback.
                            when (data.resCode) {
                                "00100000" -> {
                                    // Statuses are stored before unfinished carts are fetched.
                                    service.upDateBillStatus(data.obj)
                                    service.getUnFinishCart()
                                }
                            }
                        }

                        // Failures are dropped: no retry and no report.
                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        }
                    })
        }
    }
}
