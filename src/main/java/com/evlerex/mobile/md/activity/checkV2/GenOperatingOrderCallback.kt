/*
 * Handles the server reply to generating an operating order and reduces it to a status and a text
 * for the caller's callback. SUCCESS carries the returned order string. Any other outcome yields
 * FAIL with the whole response body serialized to JSON.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

//生成运营单
class GenOperatingOrderCallback internal constructor(
    private val activity: MdCheckV2DetailActivity,
    private val callback: (String, String) -> Unit,

    context: Context, type: TypeReference<V3Response<String>>, dialog: MaterialDialog
) : TzJsonCallback<V3Response<String>>(context, type, dialog) {
    override fun onSuccess(response: com.lzy.okgo.model.Response<V3Response<String>>?) {
        // The base class handles the response before the result is inspected.
        super.onSuccess(response)
        val body = response?.body()

        if (body?.returnObject != null && body.result == "SUCCESS") {
            callback("SUCCESS", body.returnObject)
        } else {
            callback(
                "FAIL",
                JSONObject.toJSONString(body)
            )
        }
    }
}
