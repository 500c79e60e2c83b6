/*
 * Handles the reply for the promotion blacklist. It reads version and data from a generic JSON
 * object, wraps them into a new ResDownLoadFile and starts DataService.downLoadFile under the tag
 * "backList". Code "2" reports the raw reply, "3" means no blacklist was offered, and "4" covers
 * error codes, HTTP failures and exceptions.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResDownLoadFile

/**
 * 请求下载商品促销黑名单的回调
 */
class ReqGetPromBackListCallback(
    private val service: DataService,
    private val callback: (String, String) -> Unit,
    private val storeId: String, context: Context
) : ApiServiceResponse<BLResponse<Any>>(context) {
    override fun success(data: BLResponse<Any>) {
        if (data.resCode == "00100000") {
            val objStr = JSON.toJSONString(data.obj) ?: "{}"
            // The reply is parsed as a generic JSONObject because data is read here as one string,
            // not mapped onto ResDownLoadFile directly.
            val resDown = JSON.parseObject(objStr)
            callback("2", "下载促销黑名单文件：[$objStr]")
            val file = ResDownLoadFile()
            try {
                // getString() on a missing key yields null, so the blank check also catches
                // absent keys.
                val version = resDown.getString("version")
                val url = resDown.getString("data")
                if (version.isNullOrBlank() || url.isNullOrBlank()) {
                    callback("3", "无促销黑名单信息")
                    return
                }
                // For a reply of {"version":"5","data":"u"}, the file gets version "5" and a data
                // list holding the single entry "u".
                file.version = version
                file.data.add(url)
                service.downLoadFile(file, "backList", storeId, callback)
            } catch (ex: Exception) {
                // The callback message carries only resCode and msg; the exception itself is only
                // printed.
                ex.printStackTrace()
                callback(
                    "4",
                    "获取促销黑名单信息失败：${data.resCode}:${data.msg}"
                )
            }
        } else {
            callback(
                "4",
                "获取促销黑名单信息失败：${data.resCode}:${data.msg}"
            )
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        callback(
            "4",
            "获取促销黑名单信息失败：${JSON.toJSONString(apiErrorModel)}"
        )
    }
}
