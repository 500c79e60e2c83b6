/*
 * Handles the reply to a member-info lookup for a cart. A success reply with data saves the member
 * details on newCartId, sets GlobalDefines.isMember and reports 1. If the lookup fails or returns
 * another code and the current member type is TFB, the code is passed to service.offlineMemTfb and
 * still reported as success with 1. For other member types, failCallback gets the error.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResGetVipInfo
import com.evlerex.mobile.common.service.model.db.CartConstant

class VipInfoResponseHandler(
    private val service: BillService,
    private val newCartId: String,
    private val code: String,
    private val successCallback: (Int) -> Unit,
    private val failCallback: (String) -> Unit,
    context: Context
) : ApiServiceResponse<BLResponse<ResGetVipInfo>>(context) {
    override fun success(data: BLResponse<ResGetVipInfo>) {
        if (data.resCode == "00100000") {
            // A success code with a null obj calls neither callback.
            if (data.obj != null) {
                service.saveMemInfo(newCartId,data.obj!!, code)
                GlobalDefines.isMember = true
                successCallback(1)
            }
        } else {
            when (GlobalDefines.memType?.memTypeCode) {
                CartConstant.MemberType.TFB.code -> {
                    // This fallback leaves GlobalDefines.isMember unchanged.
                    service.offlineMemTfb(newCartId, code)
                    successCallback(1)
                }
                else -> failCallback("${data.resCode}:${data.msg}")
            }
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        when (GlobalDefines.memType?.memTypeCode) {
            CartConstant.MemberType.TFB.code -> {
                service.offlineMemTfb(newCartId,code)
                successCallback(1)
            }
            else -> failCallback("$statusCode:${apiErrorModel.message}")
        }
    }
}
