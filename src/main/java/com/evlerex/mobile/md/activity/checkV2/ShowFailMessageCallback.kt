/*
 * After the local status change, re-enables the query dialog's confirm button, shows the message
 * field of the server reply in a fail dialog, then dismisses the query dialog.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.JSONObject

class ShowFailMessageCallback (
    private val callback : ReqDetailStatusCallback,
    private val jsonString : String
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        callback.activity.queryDialog.setConfirmClickable(true)
        // A missing message field falls back to an empty string.
        val message = JSONObject.parseObject(jsonString).get("message") ?: ""
        callback.activity.showFailDialog(message.toString())
        callback.activity.queryDialog.dismiss()
    }
}
