/*
 * Handles the reply for the item category-code file. A successful reply is reported with code "2"
 * and mapped to ResDownLoadFile. When that reply carries a version, it is passed to
 * DataService.downLoadFile under the tag "itemCateCode". Every other outcome (a blank version, an
 * exception, an error code or an HTTP failure) ends with code "3".
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResDownLoadFile

/**
 * 请求下载商品促销编码的回调
 */
class ReqGetItemCateCodeListCallback(
    private val service: DataService,
    private val callback: (String, String) -> Unit,
    private val storeId: String, context: Context
) : ApiServiceResponse<BLResponse<Any>>(context) {

    override fun success(data: BLResponse<Any>) {
        if (data.resCode == "00100000") {
            // The serialized obj is used twice: it goes into the progress message and it is
            // parsed, so the message shows the server data before mapping.
            val objStr = JSON.toJSONString(data.obj) ?: "{}"
            callback(
                "2",
                "下载商品促销编码文件：[$objStr]"
            )
            val resDown = JSON.parseObject(
                objStr,
                ResDownLoadFile::class.java
            )

            try {
                // A blank version means there is nothing to download, so the flow stops with code
                // "3" and downLoadFile is never called.
                if (resDown.version.isBlank()) {
                    callback("3",
                        "无商品促销编码信息")
                    return
                }
                service.downLoadFile(resDown, "itemCateCode", storeId, callback)

            } catch (ex: Exception) {
                ex.printStackTrace()
                // Exceptions from the version check or from starting the download are reported
                // with the reply's resCode and msg, not with the exception text.
                callback(
                    "3",
                    "获取商品促销编码信息失败：${data.resCode}:${data.msg}"
                )
            }

        } else {
            callback("3", "获取商品促销编码信息失败：${data.resCode}:${data.msg}")
        }
    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        callback(
            "3",
            "获取商品促销编码信息失败：${JSON.toJSONString(apiErrorModel)}"
        )
    }
}
