/*
 * Applies a promotion reply directly, without a file download. The PosProm list goes to
 * DataService.updateProm for this store, and the reply's version is then stored as the local prom
 * version. Success reports code "3" with the version; error codes and HTTP failures report "4".
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ResGetProm
import com.evlerex.mobile.common.service.model.db.PosProm

/**
 * 请求下载促销信息的回调
 */
class ReqGetProm2Callback(
    private val service: DataService,
    private val storeId: String,
    private val callback: (String, String) -> Unit,
    context: Context
) : ApiServiceResponse<BLResponse<ResGetProm>>(context) {
    override fun success(data: BLResponse<ResGetProm>) {
        if (data.resCode == "00100000") {
            // A missing obj or posProm, or one that is not an ArrayList, is treated as an empty list.
            val posList = data.obj?.posProm as? ArrayList<PosProm> ?: ArrayList()
            // A missing version becomes an empty string, and that empty string is still written as
            // the local prom version.
            val version = data.obj?.version ?: ""
            // The data is written before the version, so the version is recorded only after
            // updateProm returns.
            service.updateProm(storeId, posList, true)
            service.upDateLocalDataVersion("prom", version)
            callback(
                "3",
                "促销[$version]"
            )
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
