/*
 * Turns the reset-item HTTP result into a call to callback(status, message), where status is
 * "SUCCESS" or "FAIL". An error passes the exception message. A response counts as success only if
 * its body passes the check below.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.module.check.ResCheckDetailBo

class ReqResetItemCallback(val activity: MdCheckV2DetailActivity, val callback: (String, String) -> Unit, context: Context, reference: TypeReference<V3Response<ResCheckDetailBo>>, dialog: MaterialDialog?) : TzJsonCallback<V3Response<ResCheckDetailBo>>(context, reference, dialog) {
    override fun onMyError(response: Response<V3Response<ResCheckDetailBo>>?, e: Exception) {
        // When the exception has no message, Kotlin's null toString() sends the text "null".
        callback("FAIL", e.message.toString())
    }

    override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
        super.onSuccess(response)
        val body = response?.body()
        val bo = body?.returnObject
        // Both conditions are required, so a body whose result is "SUCCESS" but whose returnObject
        // is null still reports "FAIL" with the fixed message.
        if (bo != null && body.result == "SUCCESS"){
            callback("SUCCESS", "")
        } else {
            callback("FAIL", "整单作废失败")
        }
    }
}
