/*
 * Runs after the local order data for a multi-save has been read. On success it builds one JSON
 * request from the activity's session fields and the order's items, posts it to the tack multiSave
 * endpoint and lets MultiSaveUploadCallback handle the reply with the activity's loading dialog.
 * On failure it shows the message as a warning. All session values are read from the activity held
 * by the given MultiSaveCallback.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.OrderHeader
import com.evlerex.mobile.md.MdGlobalDefines

import es.dmoral.toasty.Toasty

internal class MultiSaveResultRunnable(
    private val callback: MultiSaveCallback,
    private val status: String,
    private val orderHeader: OrderHeader?,
    private val message: String?
) : Runnable{
    override fun run() {
        // Only SUCCESS and FAIL are handled; on FAIL a null message is shown as the text null.
        when(status) {
            "SUCCESS" -> {
                // Header fields come from the activity and MdGlobalDefines; page is fixed to 1,
                // termType to M and version to 1.
                val object1 = JSONObject()
                object1["beId"] = callback.activity.beId
                object1["storeId"] = MdGlobalDefines.storeId
                object1["pageSize"] = callback.activity.pageSize
                object1["page"] = "1"
                object1["modelId"] = callback.activity.tag
                object1["personId"] = callback.activity.personId
                object1["termType"] = "M"
                object1["version"] = "1"
                object1["tackId"] = callback.activity.tackId
                object1["tackNo"] = callback.activity.tackNo
                // The remote batch id is sent here, while the local storage calls elsewhere use
                // localOperBatchId.
                object1["operBatchId"] = callback.activity.remoteOperBatchId
                object1["terminalId"] = MdGlobalDefines.androidIdSecure
                object1["operator"] = callback.activity.personName
                val itemArr = JSONArray()
                // A null header or item list leaves itemList as an empty array; each item maps
                // scanSeq to operBatchSeq and copies the other fields under the same names.
                orderHeader?.orderItems?.forEach { _item ->
                    val itemObj = JSONObject()
                    itemObj["operBatchSeq"] = _item.scanSeq
                    itemObj["itemId"] = _item.itemId
                    itemObj["qty"] = _item.qty
                    itemObj["odd"] = _item.odd
                    itemObj["pcs"] = _item.pcs
                    itemObj["locCode"] = _item.locCode
                    itemObj["batchNo"] = _item.batchNo
                    itemObj["yieldDate"] = _item.yieldDate
                    itemObj["inDate"] = _item.inDate
                    itemObj["storageGroup"] = _item.storageGroup
                    itemObj["storageGroupName"] = _item.storageGroupName
                    itemArr.add(itemObj)
                }
                object1["itemList"] = itemArr
                // The request is tagged with the activity so OkGo can cancel it by that tag, and
                // the activity's token goes in the Authorization header; the activity is passed
                // twice to the upload callback.
                OkGo.post<V3Response<String>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/multiSave")
                    .tag(callback.activity)
                    .headers("Authorization", callback.activity.token)
                    .upJson(object1.toString())
                    .execute(
                        MultiSaveUploadCallback(
                            callback.activity,
                            callback.activity,
                            MultiSaveTypeReference(),
                            callback.activity.loadingDialog
                        )
                    )
            }
            "FAIL" -> Toasty.warning(
                callback.activity,
                message.toString()
            ).show()
        }
    }
}
