/*
 * Two callbacks for uploading check records. MultiSaveUploadCallback handles the HTTP reply: on
 * success it moves the local task to status 40 through the check service and then opens the query
 * dialog, and otherwise it warns with the returned object. MultiSaveCallback replays a status,
 * message and order header on the UI thread.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.OrderHeader
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import es.dmoral.toasty.Toasty

//上传记录
class MultiSaveUploadCallback internal constructor(
    private val activity: MdCheckV2DetailActivity,
    context: Context, type: TypeReference<V3Response<String>>, dialog: MaterialDialog
) : TzJsonCallback<V3Response<String>>(context, type, dialog) {
    override fun onSuccess(response: com.lzy.okgo.model.Response<V3Response<String>>?) {
        super.onSuccess(response)
        val body = response?.body()

        if (body?.returnObject != null && body.result == "SUCCESS") {
            GlobalDefines.tzService?.rfCheckService?.changeStatus(
                "40",
                activity.tackId!!,
                activity.localOperBatchId!!,
                fun(_: String) {

                    activity.showQueryDialog()
                }
            )
        } else {
            Toasty.warning(activity, body?.returnObject.toString()).show()
        }
    }
}

internal class MultiSaveCallback(
    val activity: MdCheckV2DetailActivity
) : Function3<String, String?, OrderHeader?, Unit>{

    override fun invoke(status: String, message: String?, orderHeader: OrderHeader?) {
        activity.runOnUiThread(MultiSaveResultRunnable(this, status, orderHeader, message))
    }
}
