/*
 * Handles the server reply to a bill-info request. On a success reply it saves the returned bill
 * number through BillService, then reads the local cart for ticketNo and passes that cart to
 * successCallback. Every other outcome ends in failCallback with a message, so exactly one
 * callback runs per reply.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.BillInfo
import com.evlerex.mobile.common.service.model.db.PosCartH

class BillInfoResponseHandler(
    private val service: BillService,
    private val ticketNo: String,
    private val successCallback: (PosCartH) -> Unit,
    private val failCallback: (String) -> Unit,
    context: Context
) :
    ApiServiceResponse<BLResponse<BillInfo>>(context) {
    override fun success(data: BLResponse<BillInfo>) {
        // Only this exact resCode counts as success; any other code is reported as "resCode:msg".
        if (data.resCode == "00100000") {
            if (data.obj != null) {

                val billInfo = data.obj!!

                service.saveBillNo(billInfo)

                val cart = service.getLocalTicketInfo(ticketNo)

                if (cart != null) {
                    successCallback(cart)
                } else {
                    failCallback("获取订单失败")
                }
            } else {
                failCallback("获取订单数据异常")
            }
        } else {
            failCallback("${data.resCode}:${data.msg}")
        }
    }

    /**
     * Transport or HTTP failure: for example, status 404 with message "Not Found" gives "404:Not
     * Found".
     */
    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) = failCallback("$statusCode:${apiErrorModel.message}")
}
