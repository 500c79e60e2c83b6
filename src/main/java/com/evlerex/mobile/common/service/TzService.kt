/*
 * Android Service that hosts the point-of-sale back end: onCreate opens the app database,
 * publishes itself as GlobalDefines.tzService and builds the sub-services, most of which receive
 * this service so they can reach one another through it. Clients bind and get a PosBinder wrapping
 * this instance. Besides holding the sub-services, it runs Timer loops for a sale countdown, a
 * payment countdown and a once-a-minute network check that also retries bill commits. It also
 * issues HTTP requests for a token, store records and a store URL, answering through success and
 * fail callbacks on background threads. Shared state such as netStatus, iscsStatus, tfbStatus and
 * the timeout counters lives in GlobalDefines and is read and written from those threads.
 */
package com.evlerex.mobile.common.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.IBinder
import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.api.pay.TfbApiClient
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.service.model.db.StoreInfo
import com.evlerex.mobile.common.service.subservice.AddItemService
import com.evlerex.mobile.common.service.subservice.BillService
import com.evlerex.mobile.common.service.subservice.CalculatePromService
import com.evlerex.mobile.common.service.subservice.CartService
import com.evlerex.mobile.common.service.subservice.CommitService
import com.evlerex.mobile.common.service.subservice.DbService
import com.evlerex.mobile.common.service.subservice.DeleteService
import com.evlerex.mobile.common.service.subservice.InitService
import com.evlerex.mobile.common.service.subservice.LoginService
import com.evlerex.mobile.common.service.subservice.MemberService
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.service.subservice.PrintService
import com.evlerex.mobile.common.service.subservice.RfCheckService
import com.evlerex.mobile.common.service.subservice.SummaryService
import com.evlerex.mobile.common.service.subservice.datasercvice.ConfigService
import com.evlerex.mobile.common.service.subservice.datasercvice.DataService
import com.evlerex.mobile.common.service.subservice.datasercvice.EditService
import com.evlerex.mobile.common.service.subservice.datasercvice.ItemService
import com.evlerex.mobile.common.service.subservice.datasercvice.PayTypeService
import com.evlerex.mobile.common.service.subservice.datasercvice.PermissionService
import com.evlerex.mobile.common.service.subservice.datasercvice.PromService
import com.evlerex.mobile.common.service.subservice.datasercvice.StoreService
import com.evlerex.mobile.common.service.subservice.datasercvice.WarnItemService
import com.evlerex.mobile.common.service.subservice.payservice.BlCouponService
import com.evlerex.mobile.common.service.subservice.payservice.BlPlugService
import com.evlerex.mobile.common.service.subservice.payservice.KaGouService
import com.evlerex.mobile.common.service.subservice.payservice.KkGysyService
import com.evlerex.mobile.common.service.subservice.payservice.RedCardService
import com.evlerex.mobile.common.service.subservice.payservice.TfbPlugService
import com.evlerex.mobile.common.service.subservice.payservice.ZrxService
import com.evlerex.mobile.common.util.NetworkScheduler
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import kotlin.concurrent.timerTask

/**
 * Container for the sub-services; every lateinit field below is assigned once in onCreate, so
 * reading one before onCreate has run throws UninitializedPropertyAccessException.
 */
class TzService : Service() {
    /**
     * A new PosBinder wrapping this service is returned on every bind; callers reach the
     * sub-services through it.
     */
    override fun onBind(intent: Intent): IBinder {
        Log.d(tag, "onBind:" + this@TzService.tag)
        return PosBinder(this)
    }


    lateinit var redCardService: RedCardService
    //会员模块
    lateinit var memberService: MemberService
    lateinit var rfCheckService: RfCheckService

    lateinit var initService: InitService
    // 数据库操作类
    lateinit var dbService: DbService
    // 卡购
    lateinit var kaGouService: KaGouService
    lateinit var kkGysyService: KkGysyService
    // BL优惠券
    lateinit var blCouponService: BlCouponService
    // 购物车
    lateinit var cartService: CartService
    /**
     * The property already generates a JVM getter named getCartService, so this function is
     * renamed to cartService() on the JVM to avoid a signature clash; Java callers can use either
     * name.
     */
    @JvmName("cartService") fun getCartService() = cartService
    // 登录
    lateinit var loginService: LoginService
    // 删除
    lateinit var deleteService: DeleteService
    // 促销
    lateinit var promService: PromService
    // 商品
    lateinit var itemService: ItemService
    // 交易清单
    lateinit var billService: BillService
    //支付类型
    lateinit var payTypeService: PayTypeService
    // 小票摘要
    lateinit var summaryService: SummaryService
    lateinit var addItemService: AddItemService
    lateinit var warnItemService: WarnItemService
    // 门店
    lateinit var storeService: StoreService
    // 权限
    lateinit var permissionService: PermissionService
    // 提交服务
    lateinit var commitService: CommitService
    // 支付服务
    lateinit var payService: PayService
    // 打印服务
    lateinit var printService: PrintService
    // 自动计算促销
    lateinit var calculatePromService: CalculatePromService
    lateinit var zrxservice: ZrxService
    //修改
    lateinit var editService: EditService


    lateinit var dataService: DataService
    // 支付类插件(百联)
    lateinit var blPlugService: BlPlugService
    // 支付类插件
    lateinit var tfbPlugService: TfbPlugService

    // 系统参数
    lateinit var configService: ConfigService

    /**
     * Non-null only while the sale countdown is scheduled; initSalesFinish creates it only when it
     * is null, and clearSalesFinish cancels it and sets it back to null.
     */
    internal var salesTimeoutTimer: Timer? = null

    override fun onCreate() {
        super.onCreate()
        Log.d(tag, "onCreate:" + this@TzService.tag)
        // Published before any sub-service is built, so code that reads GlobalDefines.tzService
        // during the constructors below already finds this instance.
        GlobalDefines.tzService = this
        // Opens the helper with the name from getMyDatabaseName and schema version 26; the
        // writable database is kept in GlobalServiceDefines so other code can share one
        // connection.
        GlobalServiceDefines.db = MyDatabaseOpenHelper.getInstance(this, getMyDatabaseName(), 26)
        GlobalServiceDefines.database = GlobalServiceDefines.db?.writableDatabase
        // 数据库操作类
        dbService = DbService()
        // 卡购
        kaGouService = KaGouService(this)
        kkGysyService=KkGysyService(this)
        // BL优惠券
        blCouponService = BlCouponService(this)
        // 初始化
        initService = InitService(this)
        // 购物车
        cartService = CartService(this)
        // 登录
        loginService = LoginService(this)
        // 删除
        deleteService = DeleteService(this)
        // 促销
        promService = PromService(this)
        redCardService = RedCardService(this)
        // 商品
        itemService = ItemService(this)
        // 交易清单
        billService = BillService(this)
        // 支付类型
        payTypeService = PayTypeService(this)
        // 小票摘要
        summaryService = SummaryService(this)
        addItemService = AddItemService(this)
        warnItemService = WarnItemService(this)
        // 门店
        storeService = StoreService()
        // 权限
        permissionService = PermissionService(this)
        // 提交服务
        commitService = CommitService(this)
        // 支付服务
        payService = PayService(this)
        // 打印服务
        printService = PrintService(this)
        // 自动计算促销
        calculatePromService = CalculatePromService(this)
        zrxservice = ZrxService(this)
        // 系统参数
        configService = ConfigService(this)

        dataService = DataService(
            this
        )

        //会员系统
        memberService = MemberService(this)
        // 支付类插件(百联)
        blPlugService =
            BlPlugService(this)

        // 支付类插件
        tfbPlugService = TfbPlugService(this)
        rfCheckService = RfCheckService(this)
        //修改服务
        editService = EditService(this)

        // Logs the database name as a startup check that the helper was created.
        Log.d(tag, GlobalServiceDefines.db?.databaseName)
    }

    /**
     * 初始化销售超时处理
     */
    fun initSalesFinish(finishCallback: () -> Unit) {
        // The timer is set up on a new thread; its tasks then run on the Timer's own thread, so
        // finishCallback must switch threads itself before touching UI.
        thread {
            Log.d(tag, "initSalesFinish()")
            try {
                // The null check makes repeated calls harmless: while a timer exists, a second
                // call schedules nothing and its finishCallback is ignored.
                if (salesTimeoutTimer == null) {
                    salesTimeoutTimer = Timer()
                    // After a 1000 ms delay this ticks every second, but it counts down only while
                    // isSaleTimeOut is true. The counter is not reset here; it must already hold
                    // the start value. For example, from 3 the callback fires on the third active
                    // tick, when it reaches exactly 0. Later ticks drive it to -1, -2 and so on,
                    // so it does not fire again unless the counter is set anew.
                    salesTimeoutTimer!!.schedule(timerTask {
                        if (GlobalDefines.isSaleTimeOut) {
                            GlobalDefines.currentSaleTimeOut -= 1
                            if (GlobalDefines.currentSaleTimeOut == 0) {
                                finishCallback()
                            }
                        }
                    }, 1000, 1000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 清除销售超时处理
     */
    fun clearSalesFinish() {
        // A cancelled java.util.Timer throws IllegalStateException if scheduled again, so the
        // field is also nulled to let the next initSalesFinish create a fresh one.
        Log.d(tag, "clearSalesFinish()")
        if (salesTimeoutTimer != null) {
            salesTimeoutTimer!!.cancel()
            salesTimeoutTimer = null
        }
    }

    /**
     * Probes the main API through BaseApiClient's test call. Any server answer mapped to success
     * yields true, a failure yields false, and an exception thrown while building or subscribing
     * also yields false. The callback therefore runs once per call.
     */
    internal fun checkIscsStatus(callback: (isOk: Boolean) -> Unit) {

        try {
            BaseApiClient.instance.baseApiService.getIscsTest()
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<String>(this) {
                    override fun success(data: String) {
                        callback(true)
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        callback(false)
                    }

                })

        } catch (e: Exception) {
            e.printStackTrace()
            callback(false)
        }
    }

    /**
     * Same probe as checkIscsStatus but against the TfbApiClient endpoint; its result becomes
     * GlobalDefines.tfbStatus in netCheck.
     */
    internal fun checkTfbStatus(callback: (isOk: Boolean) -> Unit) {
        try {
            TfbApiClient.instance.tfbApiService.getTfbTest()
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<String>(this) {
                    override fun success(data: String) {
                        callback(
                            true
                        )
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        callback(
                            false
                        )
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
            callback(false)
        }
    }


    /**
     * Moves payService.reqGetWxSmileAuthInfo off the caller's thread and passes both callbacks
     * through unchanged.
     */
    fun smileInit(
        rawData: String,
        successCallback: () -> Unit,
        failCallback: (msg: String) -> Unit
    ) {
        thread {
            this.payService.reqGetWxSmileAuthInfo(rawData, successCallback, failCallback)
        }
    }

    /**
     * Log tag for the class's log lines; it evaluates to "TzService".
     */
    val tag: String = this.javaClass.simpleName


    /**
     * Non-null only while the payment countdown is scheduled; paired with clearPayFinish in the
     * same way as salesTimeoutTimer.
     */
    internal var payTimeoutTimer: Timer? = null

    /**
     * 初始化支付完成处理
     */
    fun initPayFinish(
        finishCallback: () -> Unit,
        doingCallback: () -> Unit
    ) {
        // Unlike the sale countdown, this loads the counter from payTimeOut first and keeps
        // repeating. With payTimeOut = 3, ticks one and two leave 2 and 1 and call doingCallback,
        // and tick three reaches 0, calls finishCallback and reloads 3. The cycle repeats every
        // three seconds until clearPayFinish. Both callbacks run on the Timer thread.
        thread {
            Log.d(tag, "initPayFinish()")
            try {
                // A second call while the timer exists does nothing, and its callbacks are
                // ignored.
                if (payTimeoutTimer == null) {
                    payTimeoutTimer = Timer()
                    GlobalDefines.currentPayTimeOut =
                        GlobalDefines.payTimeOut
                    payTimeoutTimer!!.schedule(timerTask {
                        GlobalDefines.currentPayTimeOut -= 1
                        if (GlobalDefines.currentPayTimeOut <= 0) {
                            // TimeOut 超时处理
                            finishCallback()
                            // 重置计数器
                            GlobalDefines.currentPayTimeOut =
                                GlobalDefines.payTimeOut
                        } else {
                            // 超时过程处理
                            doingCallback()
                        }
                    }, 1000, 1000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 清除支付完成处理
     */
    fun clearPayFinish(from: String) {
        // from is used only in the log line, to show which caller stopped the countdown.
        Log.d(tag, "clearPayFinish(from:$from)")
        if (payTimeoutTimer != null) {
            payTimeoutTimer!!.cancel()
            payTimeoutTimer = null
        }
    }

    /**
     * Runs on a new thread and needs both netStatus and tfbStatus to be true, as last set by
     * netCheck. Otherwise failCallback gets a message holding both flags.
     */
    fun payCancel(
        cartId: String, payId: String, payType: PosPayType,
        successCallback: (posCartH: PosCartH) -> Unit,
        failCallback: (errorMsg: String) -> Unit
    ) {
        thread {
            Log.d(tag, "payCancel(cartId: $cartId, payId: $payId)")
            if (GlobalDefines.netStatus && GlobalDefines.tfbStatus) {
                // Pay type code "02" is reversed through reqRefundCardPay with a zero amount and
                // the fixed argument "4". Every other type looks up the cart to pass its ticketNo
                // to reqCancelPay.
                if (payType.payTypeCode == "02") {
                    val consumeAmount: BigDecimal = BigDecimal.ZERO
                    this.payService.reqRefundCardPay(cartId, payId, consumeAmount, "4", successCallback, failCallback)
                } else {
                    val cartInfo = GlobalDefines.tzService?.cartService?.getCartInfo(cartId, "payCancel")
                    val ticketNo = cartInfo!!.ticketNo
                    this.payService.reqCancelPay(cartId, payId, ticketNo, successCallback, failCallback)
                }
            } else {
                failCallback("未连接网络NET[" + GlobalDefines.netStatus + "]TFB[" + GlobalDefines.tfbStatus + "][payCancel]")
            }
        }
    }


    /**
     * v3获取Token
     */
    fun reqV3GetToken(userName:String,password:String,successCallback: (token: String) -> Unit,
                      failCallback: (errMsg: String) -> Unit) {
        // The user name and password are URL-encoded into the query string; URLEncoder turns a
        // space into "+", so "a b" is sent as "a+b".
        thread {
            Log.d(tag, "reqV3GetToken(userName:$userName)")
            try {
                val url =
                    "https://auth-server.example:8888/v3dm/cas/jwtloginformal/?user=" + URLEncoder.encode(userName, "UTF-8") +
                            "&password=" + URLEncoder.encode(password, "UTF-8")
                // 日志中不记录密码
                val logUrl = url.substringBefore("&password=")
                // The request is tagged with this service, so OkGo can cancel it by tag. Its
                // callbacks run after this thread has moved on.
                OkGo.get<String>(url)//
                    .tag(this)
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                            // logUrl is the URL cut at "&password=", so the saved log and the
                            // success path never record the password.
                            GlobalDefines.tzService?.dbService?.saveLog(
                                "http<-",
                                logUrl,
                                response?.body() ?: ""
                            )
                            Log.d(tag, response?.body() ?: "")
                            // A null body is parsed as "{}", which has no result, so the code
                            // falls through to failCallback with the text "null".
                            val jsonObj = JSONObject.parseObject(response?.body() ?: "{}")
                            // On "SUCCESS" the returnObject, taken as text, is handed on as the
                            // token. On any other result the same field is handed to failCallback
                            // as the error message.
                            if (jsonObj["result"] == "SUCCESS") {
                                successCallback(
                                    jsonObj["returnObject"].toString()
                                )
                            } else {
                                failCallback(
                                    jsonObj["returnObject"].toString()
                                )
                            }

                        }

                        // super.onError runs OkGo's default handling before the response body is
                        // logged and passed to failCallback.
                        override fun onError(response: Response<String>?) {
                            super.onError(response)
                            GlobalDefines.tzService?.dbService?.saveLog(
                                "http<-",
                                logUrl,
                                response?.body() ?: ""
                            )
                            failCallback("请求失败[${response?.body()}]")
                        }
                    })

            } catch (e: Exception) {
                e.printStackTrace()
                failCallback("请求失败[${e.message}]")
            }
        }
    }
    /**
     * 获取门店信息
     */
    fun reqV3GetStoreInfo(storeId:String,successCallback: (token: ArrayList<StoreInfo>) -> Unit,
                          failCallback: (errMsg: String) -> Unit) {
        // storeId is appended without URL encoding, and the Authorization header carries
        // GlobalDefines.token as it stands when the request is built.
        thread {
            Log.d(tag, "reqV3GetStoreInfo(storeId:$storeId)")
            var url = "https://api-server.example/bs-orgs?orgId=" + storeId
            Log.d(tag,"url1:$url")
            OkGo.get<String>(url)//
                .tag(this)
                .headers("Authorization", GlobalDefines.token)
                .headers("Accept","*/*")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        GlobalDefines.tzService?.dbService?.saveLog(
                            "http<-",
                            url,
                            response?.body() ?: ""
                        )
                        // The body is mapped onto V3Response. On success, returnObject is turned
                        // back into JSON text and parsed again as a list of StoreInfo.
                        val jsonObj = JSONObject.parseObject(response?.body() ?: "{}", V3Response::class.java)
                        if (jsonObj.result == "SUCCESS") {
                            successCallback(
                                JSONArray.parseArray(jsonObj.returnObject.toString(), StoreInfo::class.java) as ArrayList<StoreInfo>
                            )
                        } else {
                            // The failure text embeds the Response object's string form, not its
                            // body.
                            failCallback("请求失败[${response}]")
                        }

                    }

                    // On transport errors the body is logged under the same "http<-" direction as
                    // successful replies.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        GlobalDefines.tzService?.dbService?.saveLog(
                            "http<-",
                            url,
                            response?.body() ?: ""
                        )
                        failCallback("请求失败[${response?.body()}]")
                    }
                })

        }
    }
    /**
     * 获取门店发布URL
     */
    fun reqV3GetStoreURL(storeInfo: StoreInfo,successCallback: (token: String) -> Unit,
                          failCallback: (errMsg: String) -> Unit) {
        // The URL is built from storeInfo.bgId and storeInfo.orgId with a fixed appId; the token
        // header is attached as in reqV3GetStoreInfo.
        thread {
            Log.d(tag, "reqV3GetStoreURL(storeInfo:$storeInfo)")
            var url = "https://api-server.example/bs-app-uri?" +
                    "appId=com.tzit.v3.apps.iscs.IscsApplication&bgId=${storeInfo.bgId}&orgId=${storeInfo.orgId}"

            OkGo.get<String>(url)//
                .tag(this)
                .headers("Authorization", GlobalDefines.token)
                .headers("Accept","*/*")
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        GlobalDefines.tzService?.dbService?.saveLog(
                            "http<-",
                            url,
                            response?.body() ?: ""
                        )
                        // On "SUCCESS" the returnObject is passed on as plain text, taken to be
                        // the store's URL.
                        val jsonObj = JSONObject.parseObject(response?.body()?:"{}", V3Response::class.java)
                        if (jsonObj.result == "SUCCESS") {
                            successCallback(
                                jsonObj.returnObject.toString()
                            )
                        } else {
                            failCallback("请求失败[${response}]")
                        }

                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        GlobalDefines.tzService?.dbService?.saveLog(
                            "http<-",
                            url,
                            response?.body() ?: ""
                        )
                        failCallback("请求失败[${response?.body()}]")
                    }
                })

        }
    }


    /**
     * 获取小票打印配置
     */
    fun getPrintConfig(): String {
        Log.d(tag, "getPrintConfig()")
        return this.configService.getConfig(GlobalDefines.comStoreId, "printConfig")?.regValue ?: ""
    }

    /**
     * 获取退货小票打印配置
     */
    fun getPrintConfigRefund(): String {
        // Same lookup as getPrintConfig with the key "printConfigRefund".
        Log.d(tag, "getPrintConfigRefund()")
        return this.configService.getConfig(GlobalDefines.comStoreId, "printConfigRefund")?.regValue
            ?: ""
    }

    fun setCartTableRemark(
        cartId: String,
        tableNo: String,
        remark: String
    ) {
        Log.d(tag, "setCartTableRemark(tableNo: $tableNo, remark: $remark)")
        // saveTableNoRemark takes cartId last, unlike this method's own parameter order.
        this.dbService.saveTableNoRemark(tableNo, remark, cartId)
    }

    fun printChuDa(
        cartId: String,
        printCallback: (flag: Int) -> Unit
    ) {
        Log.d(tag, "printChuDa()")
        // An order with no items is not sent to the printer; printCallback gets code 5 directly,
        // synchronously on the caller's thread.
        val printOrderH = this.printService.getFormalOrder(cartId)
        if (printOrderH.items.size > 0) {
            this.printService.printOrder(printOrderH, printCallback)
        } else {
            printCallback(5)
        }
    }

    /**
     * File name passed to MyDatabaseOpenHelper in onCreate.
     */
    private val dataBaseName = "evlerex.db"

    /**
     * 获取数据库名称
     */
    private fun getMyDatabaseName(): String {
        return this@TzService.dataBaseName
    }

    /**
     * Stops only the network-check loop; the sale and payment timers are handled by
     * clearSalesFinish and clearPayFinish.
     */
    override fun onDestroy() {
        try {
            Log.d(tag, "onDestroy:" + this@TzService.tag)
            if (netCheckTask != null) {
                netCheckTask!!.cancel()
                netCheckTask = null
            }
            if (netCheckTimer != null) {
                netCheckTimer!!.cancel()
                netCheckTimer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Returns true only when an active network exists, reports isConnected and is in state
     * CONNECTED. No active network, or any exception from the system service, gives false.
     */
    internal fun isConnected(): Boolean {
        try {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                if (networkInfo.isConnected) {
                    if (networkInfo.state == NetworkInfo.State.CONNECTED) { // 当前有可用的网络
                        return true
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Non-null while the one-minute check loop is scheduled; created in initNetCheckTask and
     * cleared in cancelNetCheckTask or onDestroy.
     */
    internal var netCheckTimer: Timer? = null

    /**
     * netStatus is set at once on a new thread. The TFB probe starts only inside the ISCS
     * callback, so the flags update in the order net, ISCS, TFB, and callback runs after tfbStatus
     * is set. The TFB probe runs whether or not ISCS succeeded. If setting up the chain throws,
     * callback still runs from the catch.
     */
    fun netCheck(callback: () -> Unit) {
        thread {
            try {
                GlobalDefines.netStatus = isConnected()
                checkIscsStatus { iscsOk ->
                    GlobalDefines.iscsStatus = iscsOk
                    checkTfbStatus { tfbOk ->
                        GlobalDefines.tfbStatus = tfbOk
                        Log.d(
                            tag,
                            "NetCheckTask GlobalDefines.netStatus[" + GlobalDefines.netStatus +
                                    "]  GlobalDefines.iscsStatus[" + GlobalDefines.iscsStatus +
                                    "]  GlobalDefines.tfbStatus[" + GlobalDefines.tfbStatus + "]"
                        )
                        callback()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback()
            }
        }
    }
    /**
     * 网络状态检测Task
     */
    internal var netCheckTask: TimerTask? = null

    /**
     * 初始化网络检测
     */
    fun initNetCheckTask(callback: () -> Unit) {
        // The first run is immediate, then the task repeats every 60000 ms. Calls made while a
        // timer exists schedule nothing, but their callback still runs.
        thread {
            try {
                if (netCheckTimer == null) {
                    Log.d(tag, "initNetCheckTask()")
                    netCheckTimer = Timer()
                    netCheckTask = timerTask {
                        Log.d(tag, "netCheck {}")
                        // netCheck works on its own thread, and its empty callback means the task
                        // does not wait for the result.
                        netCheck {
                        }
                        // The 300 ms pause only delays the commit; it does not wait for netCheck's
                        // probes, so commitBill may see the status flags from the previous round.
                        Thread.sleep(300)
                        // Commits pending bills in the background with null and true arguments and
                        // callbacks that ignore the result.
                        this@TzService.commitService.commitBill(null, true, null, { x, y -> }, {})

                    }
                    netCheckTimer!!.schedule(netCheckTask, 0, 60000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                Log.d("PosService","initNetCheckTask(callback")
                // Runs from finally, so the caller is notified whether the timer was just created,
                // already existed or failed to start.
                callback()
            }
        }
    }

    /**
     * 取消网络状态检测
     */
    fun cancelNetCheckTask() {
        // Cancels the task and the timer and nulls both fields, so a later initNetCheckTask can
        // build a fresh Timer, since a cancelled one cannot be rescheduled.
        try {
            if (netCheckTask != null) {
                netCheckTask!!.cancel()
                netCheckTask = null
            }
            if (netCheckTimer != null) {
                netCheckTimer!!.cancel()
                netCheckTimer = null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
