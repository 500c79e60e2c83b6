/*
 * Turns a successful item-file reply into a ResDownLoadFile and hands it to
 * DataService.downLoadFile under the tag "item", passing on the caller's two-argument callback.
 * Any other reply reports code "4".
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResDownLoadFile

/**
 * 请求下载主档信息的回调
 */
class ReqGetItemCallback(
    private val service: DataService,
    private val callback: (String, String) -> Unit,
    private val storeId: String, context: Context
) : ApiServiceResponse<BLResponse<Any>>(context) {
    override fun success(data: BLResponse<Any>) {
        if (data.resCode == "00100000") {
            // obj arrives untyped, so it is serialized and then parsed again to map it onto
            // ResDownLoadFile.
            val resDown = JSON.parseObject(
                JSON.toJSONString(data.obj) ?: "{}",
                ResDownLoadFile::class.java
            )
            // Code "2", with the re-serialized descriptor, is sent before the download is started.
            callback(
                "2",
                "下载主档文件：[${JSONObject.toJSONString(resDown)}]"
            )

            service.downLoadFile(resDown, "item", storeId, callback)
        } else {
            callback("4", "获取远程主档信息失败[${data.msg}]")
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        // The status code and error detail are not passed on; only the fixed message is reported.
        callback("4", "获取远程主档信息失败")
    }
}
