/*
 * Declares Retrofit endpoints for item lookup and promotion handling. All of them are POSTs whose
 * request objects go through the Retrofit converter, and each reply arrives wrapped in BLResponse.
 * The promotion-amount call sends a whole list of items in one request, while the other calls each
 * send a single request object.
 */
package com.evlerex.mobile.common.api.tao.inter

import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqCalculateBlPromotion
import com.evlerex.mobile.common.service.model.ReqCalculateProm
import com.evlerex.mobile.common.service.model.ReqGetIscsItem
import com.evlerex.mobile.common.service.model.ReqTaoCancelBill
import com.evlerex.mobile.common.service.model.ResCalculateBlPromotion
import com.evlerex.mobile.common.service.model.ResCalculateProm
import com.evlerex.mobile.common.service.model.ResItemStandardBo
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Two path prefixes share one base URL: tao/ for the standard-item and promotion-amount calls, and
 * offline/ for the member-promotion and cancel calls. Each method returns an Observable that
 * performs the request only when subscribed.
 */
interface TaoApiService {

    /**
     * [POST]获取标准商品
     */
    @POST("tao/getstandarditem")
    fun getStandardItem(
            @Body posItemInfo: ReqGetIscsItem
    ): Observable<BLResponse<ArrayList<ResItemStandardBo>>>

    /**
     * [POST]计算促销金额
     */
    @POST("tao/calculatePromotion")
    fun calculatePromotion(
            @Body posItemInfo: ArrayList<ReqCalculateProm>
    ): Observable<BLResponse<ArrayList<ResCalculateProm>>>

    /**
     * [POST]计算BL会员促销
     */
    @POST("offline/calculateBLVIP")
    fun calculateBlPromotion(
            @Body posItemInfo: ReqCalculateBlPromotion
    ): Observable<BLResponse<ResCalculateBlPromotion>>

    /**
     * [POST]取消扫码促销
     */
    @POST("offline/cancelScanPromotion")
    fun taoCancelBill(
            @Body posItemInfo: ReqTaoCancelBill
    ): Observable<BLResponse<String>>

}
