/*
 * Declares the Retrofit endpoints for one payment backend: a GET probe, five POST order operations
 * that each send a prebuilt OkHttp FormBody, a gateway forwarder and a third-party card lookup.
 * Each call returns an RxJava Observable, so no request goes out until something subscribes to it.
 */
package com.evlerex.mobile.common.api.pay.inter

import com.evlerex.mobile.common.service.model.ReqPosThirdCardBo
import com.evlerex.mobile.common.service.model.ResPosThirdCardBo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.gateway.ReqTfbPos
import io.reactivex.Observable
import java.util.ArrayList
import okhttp3.FormBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that builds
 * this interface. FormBody arguments are already request bodies and go out as given, while
 * ReqTfbPos and ReqPosThirdCardBo go through the registered converter.
 */
interface TfbApiService {
    /**
     * 测试方法
     */
    @GET("test")
    fun getTfbTest(): Observable<String>

    /**
     * 支付方法
     */
    @POST("pay")
    fun pay(
        @Body requestTfbOrderReq: FormBody
    ): Observable<V3Response<Any>>

    /**
     * 取消支付
     */
    @POST("cancelAlipay")
    fun cancelAlipay(
        @Body requestTfbOrderReq: FormBody
    ): Observable<V3Response<Any>>

    /**
     * 退款
     */
    @POST("refundAliPay")
    fun refundAliPay(
        @Body requestTfbOrderReq: FormBody
    ): Observable<V3Response<Any>>

    /**
     * 撤销
     */
    @POST("reverse")
    fun reverse(
        @Body requestTfbOrderReq: FormBody
    ): Observable<V3Response<Any>>

    /**
     * 查询订单
     */
    @POST("orderReq")
    fun orderReq(
        @Body formBody: FormBody
    ): Observable<V3Response<Any>>

    /**
     * 网关接口转发
     */
    @POST("gateway")
    fun posGateway(@Body requestTfbAlipay: ReqTfbPos): Observable<V3Response<String>>

    // pos第三方卡接口
    @POST("thirdCard")
    fun redCard(@Body reqRedCard: ReqPosThirdCardBo): Observable<V3Response<ArrayList<ResPosThirdCardBo>>>

}
