/*
 * Handles the reply to a data-version request. On the success code it either seeds the version
 * records or updates them from the remote item and promotion versions, then reports through
 * successCallback; otherwise it reports through failCallback. isInit, fixed at construction,
 * chooses between DataService.initDataVersion and changeDataVersion.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResGetVersion
import com.evlerex.mobile.common.service.model.db.DataVersion

/**
 * 请求数据版本的回调
 */
class ReqDataVersionCallback(
    private val service: DataService,
    private val isInit: Boolean,
    private val storeId: String,
    private val successCallback: (String) -> Unit,
    private val failCallback: (String) -> Unit,
    context: Context
) :
    ApiServiceResponse<BLResponse<ResGetVersion>>(context) {
    override fun success(data: BLResponse<ResGetVersion>) {
        if (data.resCode == "00100000") {
            if (isInit) {
                service.initDataVersion(data.obj, storeId)
            } else {
                // Builds two entries, item and prom, that carry the remote versions; both versions
                // are null when obj is null.
                val list = arrayListOf<DataVersion>()
                list.add(DataVersion("item", data.obj?.tPosItemVersion, null, null))
                list.add(DataVersion("prom", data.obj?.posPromVersion, null, null))
                service.changeDataVersion(data.obj, list, storeId)
            }
            // Both branches call this with an empty string. Failures go to failCallback with a
            // message holding the server msg or the HTTP status and error message.
            successCallback("")
        } else {
            failCallback("获取版本信息失败[${data.msg}]")
        }

    }

    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
        failCallback("获取版本信息失败[$statusCode:${apiErrorModel.message}]")
    }
}
