/*
 * Routes the server's answer to a bill upload. Code 00100000 moves the uploaded carts on locally
 * and reports counts, and 01100012 flags the bill as a data error. Any other code counts as a
 * failed attempt on the last cart sent. Every reply and transport failure reaches exactly one of
 * the two callbacks.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.BillInfoCartH
import com.evlerex.mobile.common.service.model.CommitReadyCart
import com.evlerex.mobile.common.service.model.ReqReceiveCartInfo

/**
 * Handles the server's reply to a bill upload; every path ends by clearing GlobalDefines.isCommit so
 * another upload can start.
 */
class CommitBillResponse3(private val service: CommitService,
                          private val commitReadyCart: CommitReadyCart,
                          private val billInfos: ArrayList<BillInfoCartH>,
                          private val successCallback: (String, String) -> Unit,
                          private val failCallback: (String) -> Unit,
                          private val reqReceiveCartInfo: ReqReceiveCartInfo,
                          private val isTask : Boolean,
                          context: Context) : ApiServiceResponse<BLResponse<Any>>(context) {
    /**
     * Only resCode picks the branch; the status refresh below runs after whichever branch ran, and
     * only for task-driven uploads.
     */
    override fun success(data: BLResponse<Any>) {
        when (data.resCode) {
            "00100000" -> {
                // Local rows are updated before the caller hears of success.
                service.updateBillStatus2(commitReadyCart.readyCarts)
                Log.d(service.logTag, "上传成功 [${billInfos.size}]条 /共 [${commitReadyCart.total}] 条")
                // The first argument is the bill count and the second is total passed through
                // toInt, so both are whole-number text, e.g. 3 bills of 12 gives ("3", "12").
                successCallback(billInfos.size.toString(),commitReadyCart.total.toInt().toString())
            }
            "01100012" -> {
                Log.d(service.logTag, "上传失败")
                try {
                    val msg = data.msg
                    // A null msg becomes an empty string, and the catch lets failCallback still
                    // run if the local update throws.
                    service.commitBillDataError(msg ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failCallback("上传失败")
            }
            else -> {
                Log.d(service.logTag, "上传失败")
                try {
                    // Only the last cart of the request is counted as failed; an empty carts list
                    // throws here, and the catch absorbs it.
                    service.commitBillFail(reqReceiveCartInfo.carts[reqReceiveCartInfo.carts.lastIndex].cartH.cartId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failCallback("上传失败")
            }
        }
        if (isTask){
            service.getBillStatus()
        }
        GlobalDefines.isCommit = false
    }

    /**
     * A transport failure changes no local rows and skips the status refresh; the error model
     * reaches the caller as JSON text.
     */
    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        Log.d(service.logTag, "上传失败")
        failCallback(JSON.toJSONString(apiErrorModel))
        GlobalDefines.isCommit = false
    }
}
