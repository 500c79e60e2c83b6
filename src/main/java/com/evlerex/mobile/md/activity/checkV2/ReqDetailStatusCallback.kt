/*
 * Reads the server-side status of the current check detail and syncs local state to it. Status 60
 * deletes the local data for this tack and batch and then closes the screen; 41 stores the status
 * locally and then shows the server's message; any other status is only stored locally. A failed
 * reply shows the return tag and object as a warning.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import es.dmoral.toasty.Toasty

class ReqDetailStatusCallback(
    val activity: MdCheckV2DetailActivity,
    context: Context,
    reference: TypeReference<V3Response<Any>>,
    dialog: MaterialDialog
) : TzJsonCallback<V3Response<Any>>(context, reference, dialog) {
    /**
     * OkGo calls this after onSuccess or onError, so showQueryDialog runs on both outcomes.
     */
    override fun onFinish() {
        super.onFinish()
        activity.showQueryDialog()
    }

    override fun onSuccess(response: Response<V3Response<Any>>?) {
        super.onSuccess(response)
        val resp = response?.body()
        if (resp?.returnObject != null && resp.result == "SUCCESS") {
            // returnObject is serialized back to JSON so its status field can be read as text
            // whatever type fastjson produced; a missing status becomes the string null and falls
            // to the else branch.
            val respot = JSON.toJSONString(resp.returnObject)
            val status = "${JSONObject.parseObject(respot).get("status")}"
            when (status) {
                "60" -> {
                    activity.queryDialog.setConfirmClickable(true)
                    activity.queryDialog.dismiss()
                    // Local records for this tack and batch are deleted, then
                    // DeleteAllFinishCallback finishes the activity.
                    GlobalDefines.tzService?.rfCheckService?.deleteAll(
                        activity.tackId!!,
                        activity.localOperBatchId!!,
                        false,
                        DeleteAllFinishCallback(this)
                    )
                }

                "41" -> {
                    // respot is passed on so ShowFailMessageCallback can read the message field
                    // from the same reply.
                    GlobalDefines.tzService?.rfCheckService?.changeStatus(
                        status,
                        activity.tackId!!,
                        activity.localOperBatchId!!,
                        ShowFailMessageCallback(this, respot)
                    )
                }

                else -> {
                    GlobalDefines.tzService?.rfCheckService?.changeStatus(
                        status, activity.tackId!!, activity.localOperBatchId!!,
                        IgnoreStatusCallback
                    )
                }
            }
        } else {
            Toasty.warning(activity, "失败：${resp?.returnTag}${resp?.returnObject}", Toasty.LENGTH_LONG)
                .show()
        }
    }

}
