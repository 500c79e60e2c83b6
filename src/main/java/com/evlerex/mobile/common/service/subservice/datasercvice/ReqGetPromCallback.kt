/*
 * Handles the promotion-file reply. A successful reply is mapped onto ResDownLoadFile, reported
 * with code "2" and passed to DataService.downLoadFile under the tag "prom" with the same
 * callback. Error codes and HTTP failures report "4".
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResDownLoadFile

/**
 * 请求下载促销信息的回调
 */
class ReqGetPromCallback(
    private val service: DataService,
    private val callback: (String, String) -> Unit, private val storeId: String,
    context: Context
) : ApiServiceResponse<BLResponse<Any>>(context) {
    override fun success(data: BLResponse<Any>) {
        if (data.resCode == "00100000") {
            // obj is untyped, so it is serialized once, and that one string both feeds the parse
            // and appears in the progress message.
            val objStr = JSON.toJSONString(data.obj) ?: "{}"
            val resDown = JSON.parseObject(
                objStr,
                ResDownLoadFile::class.java
            )
            callback("2", "下载促销文件：[$objStr]")
            // No version or URL check is made before this call, so any parsed descriptor is passed
            // on.
            service.downLoadFile(resDown, "prom", storeId, callback)
        } else {
            callback(
                "4",
                "获取促销信息失败：${data.resCode}:${data.msg}"
            )
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        callback(
            "4",
            "获取促销信息失败：${JSON.toJSONString(apiErrorModel)}"
        )
    }
}
