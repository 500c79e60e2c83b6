/*
 * Interprets the server's location check reply and routes it to exactly one of three callbacks:
 * plain success, a fixed confirmation prompt, or failure with a message.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

class ReqCheckLocCallback(
    private val activity: MdCheckV2DetailActivity,
    private val successCallBack: () -> Unit,
    private val messageCallback: (String) -> Unit,
    private val failCallBack: (String) -> Unit,
    context: Context,
    reference: TypeReference<V3Response<String>>,
    dialog: MaterialDialog
) : TzJsonCallback<V3Response<String>>(context, reference, dialog) {

    override fun onSuccess(response: Response<V3Response<String>>?) {
        super.onSuccess(response)
        val resp = response?.body()
        // A SUCCESS result whose returnObject is "0" counts as success; any other non-null value
        // sends the fixed prompt to messageCallback.
        if (resp?.returnObject != null && resp.result == "SUCCESS") {
            if (resp.returnObject == "0") {
                successCallBack.invoke()
            } else {
                messageCallback.invoke("该货架号已被扫描过，是否继续？")
            }
        } else {
            // Failure passes the server's returnObject as text, or a fixed fallback when the body
            // or value is null.
            val message = resp?.returnObject?.toString() ?: "验证失败"
            failCallBack.invoke(message)
        }
    }

    override fun onMyError(response: Response<V3Response<String>>?, e: Exception) {
        super.onMyError(response, e)
        // Request or parsing errors reach failCallBack with a fixed message after the base class
        // has handled them.
        failCallBack.invoke("请求失败")
    }

}
