/*
 * Handles the reply to an upload of BillInfo records along the same three code paths as
 * CommitBillResponse3. The difference is the data-error case, which is logged and reported to the
 * caller as "上传失败DATA_ERROR". The upload flag GlobalDefines.isCommit is cleared on every path,
 * including transport failure.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.BillInfo
import com.evlerex.mobile.common.service.model.CommitReadyCart
import com.evlerex.mobile.common.service.model.ReqReceiveCartInfo

/**
 * billInfos is read only for its size, commitReadyCart supplies both the carts to mark and the
 * total, and reqReceiveCartInfo only names the cart to count as failed.
 */
class CommitBillResponse4(private val service: CommitService,
                          private val commitReadyCart: CommitReadyCart,
                          private val billInfos: ArrayList<BillInfo>,
                          private val successCallback: (String, String) -> Unit,
                          private val failCallback: (String) -> Unit,
                          private val reqReceiveCartInfo: ReqReceiveCartInfo,
                          private val isTask: Boolean,
                          context: Context) : ApiServiceResponse<BLResponse<Any>>(context) {
    /**
     * The three branches are exclusive; getBillStatus and the flag reset follow any of them.
     */
    override fun success(data: BLResponse<Any>) {
        when (data.resCode) {
            "00100000" -> {
                // The uploaded carts' local status changes before successCallback fires.
                service.updateBillStatus2(commitReadyCart.readyCarts)
                Log.d(service.logTag, "上传成功 [${billInfos.size}]条 /共 [${commitReadyCart.total}] 条")
                // For example, 5 bills against a total of 20 yields ("5", "20").
                successCallback(billInfos.size.toString(), commitReadyCart.total.toInt().toString())
            }
            "01100012" -> {
                Log.d(service.logTag, "上传失败DATA_ERROR")
                try {
                    val msg = data.msg
                    // A missing msg is stored as an empty string; a thrown error is printed so the
                    // caller is still told.
                    service.commitBillDataError(msg ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failCallback("上传失败DATA_ERROR")
            }
            else -> {
                Log.d(service.logTag, "上传失败")
                try {
                    // Picks the final element of carts through lastIndex; an empty list throws and
                    // is caught below.
                    service.commitBillFail(reqReceiveCartInfo.carts[reqReceiveCartInfo.carts.lastIndex].cartH.cartId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failCallback("上传失败")
            }
        }
        // Re-querying bill status happens only when the upload was started by the task.
        if (isTask) {
            service.getBillStatus()
        }
        // Reset last, after callbacks and refresh have been started.
        GlobalDefines.isCommit = false
    }

    /**
     * No local state changes; the serialized error model is handed to failCallback.
     */
    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        Log.d(service.logTag, "上传失败")
        failCallback(JSON.toJSONString(apiErrorModel))
        GlobalDefines.isCommit = false
    }
}
