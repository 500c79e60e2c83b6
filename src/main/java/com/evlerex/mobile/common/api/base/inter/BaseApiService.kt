/*
 * Declares the HTTP endpoints the offline POS calls: login, discounts, pay types, permissions,
 * promotions, item data, counter configuration, version, VIP lookup and points, sending tickets
 * and daily balances, terminal setup, stock, bill status and bill lookup. Retrofit turns each
 * method into a request to the path in its annotation and sends the @Body argument as the request
 * body. Each method returns an Observable of the response. Almost every response is wrapped in
 * BLResponse, and each method sets the payload type.
 */
package com.evlerex.mobile.common.api.base.inter

import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.BillInfo
import com.evlerex.mobile.common.service.model.DailyBalanceRecordMsg
import com.evlerex.mobile.common.service.model.ReqDownLoadItem
import com.evlerex.mobile.common.service.model.ReqGetBillInfo
import com.evlerex.mobile.common.service.model.ReqGetBillStatus
import com.evlerex.mobile.common.service.model.ReqGetItemStockQty
import com.evlerex.mobile.common.service.model.ReqGetMdExpDef
import com.evlerex.mobile.common.service.model.ReqGetUserInfo
import com.evlerex.mobile.common.service.model.ReqGetVipInfo
import com.evlerex.mobile.common.service.model.ReqPayTypeDiscount
import com.evlerex.mobile.common.service.model.ReqPayTypeDiscountItem
import com.evlerex.mobile.common.service.model.ReqPosItemInfo
import com.evlerex.mobile.common.service.model.ReqReceiveCartInfo
import com.evlerex.mobile.common.service.model.ReqTerminalInit
import com.evlerex.mobile.common.service.model.ResConfig
import com.evlerex.mobile.common.service.model.ResGetBillStatus
import com.evlerex.mobile.common.service.model.ResGetProm
import com.evlerex.mobile.common.service.model.ResGetVersion
import com.evlerex.mobile.common.service.model.ResGetVipInfo
import com.evlerex.mobile.common.service.model.ResLogin
import com.evlerex.mobile.common.service.model.ResPayTypeDiscount
import com.evlerex.mobile.common.service.model.ResPayTypeDiscountItem
import com.evlerex.mobile.common.service.model.ResStore
import com.evlerex.mobile.common.service.model.ResTerminalInit
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.service.model.db.PosPermission
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getProm and getProm2 post to the same path and differ only in the payload type, Any versus
 * ResGetProm. Methods that return BLResponse<Any> leave the payload untyped, so callers must read
 * its structure themselves. getIscsTest is the only call whose result is a bare String rather than
 * a BLResponse. getIscsTest and getDataList are the only GET requests, and getDataList sends
 * storeId as a query parameter instead of a body. All paths are relative, so they resolve against
 * the base URL of the Retrofit instance that creates this interface.
 */
interface BaseApiService {
    // 登录服务
    @POST("offline/login")
    fun login(@Body reqGetUserInfo: ReqGetUserInfo): Observable<BLResponse<ResLogin>>

    // 获取折扣
    @POST("offline/getPayTypeDiscount")
    fun getPayTypeDiscount(@Body reqPayTypeDiscount: ReqPayTypeDiscount): Observable<BLResponse<ArrayList<ResPayTypeDiscount>>>

    // 获取折扣商品信息
    @POST("offline/getPayTypeDiscountItem")
    fun getPayTypeDiscountItem(@Body reqPayTypeDiscountItem: ReqPayTypeDiscountItem): Observable<BLResponse<ArrayList<ResPayTypeDiscountItem>>>


    //获取支付类型
    @POST("offline/getPayTypeInfo")
    fun getPayTypeInfo(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<ArrayList<PosPayType>>>

    //获取权限
    @POST("offline/getPermission")
    fun getPermission(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<ArrayList<PosPermission>>>

    //获取促销
    @POST("offline/getProm")
    fun getProm(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<Any>>

    //获取促销
    @POST("offline/getProm")
    fun getProm2(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<ResGetProm>>


    //获取折扣信息
    @POST("offline/getMdExpDef")
    fun getMdExpDef(@Body reqBo: ReqGetMdExpDef): Observable<BLResponse<Any>>

    //获取促销不享受的信息
    @POST("offline/getPromBlackNameList")
    fun getPromBlackNameList(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<Any>>


    //获取商品信息
    @POST("offline/getItemInfo")
    fun getItemInfo(@Body posItemInfo: ReqDownLoadItem): Observable<BLResponse<Any>>

    //获取柜台参数
    @POST("offline/getConfig")
    fun getConfig(@Body reqGetUserInfo: ReqPosItemInfo): Observable<BLResponse<ArrayList<ResConfig>>>

    //获取商品 商品类型参数
    @POST("offline/getPromCate")
    fun getItemCateCodeList(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<Any>>

    //获取版本信息
    @POST("offline/getVersion")
    fun getVersion(@Body posItemInfo: ReqPosItemInfo): Observable<BLResponse<ResGetVersion>>

    /**
     * 获取当前的Iscs
     */
    @GET("offline/getToken/test")
    fun getIscsTest(): Observable<String>

    /**
     * 获取VIP
     */
    @POST("offline/getVIPInfo")
    fun getVIPInfo(@Body posItemInfo: ReqGetVipInfo): Observable<BLResponse<ResGetVipInfo>>

    /**
     * 发送大小票
     */
    @POST("offline/receiveCartInfo")
    fun receiveCartInfo(@Body reqReceiveCartInfo: ReqReceiveCartInfo): Observable<BLResponse<Any>>

    /**
     * 发送日结单
     */
    @POST("offline/receiveBalance")
    fun receiveBalance(@Body dailyBalanceRecordMsg: DailyBalanceRecordMsg): Observable<BLResponse<Any>>

    /**
     * 发送VIP积分
     */
    @POST("offline/sendVipPoint")
    fun sendVipPoint(@Body reqReceiveCartInfo: ReqReceiveCartInfo): Observable<BLResponse<String>>

    //下载 终端机请求
    @POST("offline/terminalInit")
    fun terminalInit(@Body terminalInit: ReqTerminalInit): Observable<BLResponse<ResTerminalInit>>

    //查询获取库存
    @POST("offline/getItemStockQty")
    fun getItemStockQty(@Body reqGetItemStockQty: ReqGetItemStockQty): Observable<BLResponse<ReqGetItemStockQty>>


    //查询单据状态
    @POST("offline/getBillStatus")
    fun getBillStatus(@Body reqReceiveCartInfo: ReqGetBillStatus): Observable<BLResponse<ArrayList<ResGetBillStatus>>>


    //获取公式
    @GET("formula/getDataList")
    fun getDataList(@Query("storeId") storeId: String): Observable<BLResponse<Any>>



    //根据小票号或发票号获取单据信息
    @POST("offline/getBillInfoByTicketNoOrInvoiceNo")
    fun getBillInfoByTicketNoOrInvoiceNo(@Body reqReceiveCartInfo: ReqGetBillInfo): Observable<BLResponse<BillInfo>>





}
