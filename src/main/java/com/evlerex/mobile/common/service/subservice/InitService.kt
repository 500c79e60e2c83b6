/*
 * Registers a POS terminal against a store and runs a ten-step first-time setup, reporting
 * progress through one shared (status, msg) callback. posInit starts the chain. Each posInitStepN
 * runs on a fresh thread, calls one remote request or sibling service, reports "DOING", "FAIL" or
 * "DONE", and starts the next step only from its own success path, so the steps run strictly in
 * order. Step 1 writes the store and terminal settings and may open the first shopping cart in the
 * local database. checkStore and initStore manage the pos_store_info row on their own, each inside
 * a single transaction.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqTerminalInit
import com.evlerex.mobile.common.service.model.ResConfig
import com.evlerex.mobile.common.service.model.ResStore
import com.evlerex.mobile.common.service.model.ResTerminalInit
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.StoreInfo
import com.evlerex.mobile.common.service.subservice.datasercvice.ConfigService
import com.evlerex.mobile.common.util.NetworkScheduler
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert

/**
 * Inherits changConfig, saveAndUpdateConfig, setLoginConfig, logTag and mContext from
 * ConfigService, and stores the setup results through those helpers.
 */
class InitService(mContext: Context) : ConfigService(mContext) {

    /**
     * POS 初始化
     * @param reqTerminalInit ReqTerminalInit
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    fun posInit(reqTerminalInit: ReqTerminalInit, storeInfo: ResStore,
                callback: (status: String, msg: String) -> Unit) {
        // posInit returns at once; the caller learns the outcome only through callback.
        thread {
            // Set before step 1 so that code reading GlobalDefines.comStoreId during the chain
            // sees the new store.
            GlobalDefines.comStoreId = storeInfo.comStoreId
            posInitStep1(reqTerminalInit, storeInfo, callback)
        }
    }

    /**
     * 查询门店信息
     * @param storeInfo StoreInfo
     * @param successCallback Function0<Unit>
     * @param failCallback Function1<String, Unit>
     */
    fun checkStore(storeInfo: StoreInfo, successCallback: () -> Unit,
                   failCallback: (msg: String) -> Unit) {
        thread {
            Log.d(logTag, "initStore(storeInfo: $storeInfo")
            // If GlobalServiceDefines.db is null, nothing runs and neither callback fires.
            GlobalServiceDefines.db?.use{
                try{
                    beginTransaction()
                    // Only the row count matters. When no row matches orgId, the code writes
                    // nothing and calls successCallback; a matching row is overwritten below.
                    // orgId is bound in its string form, so a null orgId is searched as the text
                    // "null".
                    val query = this.rawQuery("select orgId from pos_store_info where orgId = ?", arrayOf("${storeInfo.orgId}"))
                    if (query.count == 0) {
                        successCallback()
                    } else {
                        // Every field is bound through a string template, so a null field is
                        // stored as the text "null". Only iscsUrl falls back to a fixed default
                        // when it is null.
                        execSQL("""
                        | update pos_store_info set 
                        |   bgCode = ?,
                        |   bgId = ?,
                        |   bgName = ?,
                        |   orgCode = ?,
                        |   orgName = ?,
                        |   orgType = ?,
                        |   iscsUrl = ?
                        | where orgId = ?""".trimMargin("|"),
                                arrayOf<Any>("${storeInfo.bgCode}", "${storeInfo.bgId}", "${storeInfo.bgName}",
                                        "${storeInfo.orgCode}", "${storeInfo.orgName}", "${storeInfo.orgType}",
                                        storeInfo.iscsUrl ?: "https://pos-backend.example/api/",
                                        "${storeInfo.orgId}"))
                        // An existing store that was just updated is reported through
                        // failCallback, with a message saying the update succeeded.
                        failCallback("更新门店成功")
                    }
                    query.close()
                    // Both callbacks have already run by this point, so they fire before
                    // endTransaction commits the write.
                    setTransactionSuccessful()
                } catch(e: Exception){
                    e.printStackTrace()
                    failCallback("注册失败:[${e.message}]")
                } finally {
                    // On the exception path setTransactionSuccessful is never reached, so
                    // endTransaction rolls the update back.
                    endTransaction()
                }
            }
        }
    }

    /**
     * 初始化StoreInfo数据
     * @param storeInfo StoreInfo
     * @param successCallback Function1<String, Unit>
     * @param failCallback Function1<String, Unit>
     */
    fun initStore(storeInfo: StoreInfo, successCallback: (msg: String) -> Unit,
                  failCallback: (msg: String) -> Unit) {
        thread {
            Log.d(logTag, "initStore(storeInfo: $storeInfo")
            GlobalServiceDefines.db?.use{
                try{
                    beginTransaction()
                    val query = this.rawQuery("select orgId from pos_store_info where orgId = ?", arrayOf("${storeInfo.orgId}"))
                    // A store is inserted only when its orgId is absent; if the row already exists
                    // failCallback reports that the store is already registered.
                    if (query.count == 0) {
                        // New rows start with status '0'. Fields bind exactly as in checkStore,
                        // including the "null" text for null values and the iscsUrl default.
                        execSQL("""
                        | insert into pos_store_info (
                        |   bgCode, bgId, orgId, bgName, orgCode, 
                        |   orgName, orgType, iscsUrl,status)
                        | values (
                        |   ?, ?, ?, ?, ?,
                        |   ?, ?, ?,'0')""".trimMargin("|"),
                                arrayOf<Any>("${storeInfo.bgCode}", "${storeInfo.bgId}", "${storeInfo.orgId}",
                                        "${storeInfo.bgName}", "${storeInfo.orgCode}", "${storeInfo.orgName}",
                                        "${storeInfo.orgType}",
                                        storeInfo.iscsUrl ?: "https://pos-backend.example/api/"))
                        // Runs before the insert is committed in the finally block.
                        successCallback("注册门店成功")
                    } else {
                        failCallback("门店已存在")
                    }
                    query.close()
                    setTransactionSuccessful()
                } catch(e: Exception){
                    e.printStackTrace()
                    // Any exception lands here, including one thrown from successCallback. In that
                    // case failCallback follows an earlier successCallback, and the insert is
                    // rolled back.
                    failCallback("注册失败:[${e.message}]")
                } finally {
                    endTransaction()
                }
            }
        }
    }


    /**
     * create new shop-cart
     */
    fun newShopCart(cartType: String, ticketNoIn: String, storeId: String, posNo: String) {
        // The same UUID fills both cartId and subCartId.
        val cartId = UUID.randomUUID().toString()
        // Prefixing eight zeros and keeping the last eight characters left-pads to a width of
        // eight. For example, "123" becomes "00000123", while "123456789" keeps only "23456789".
        val paddedTicketNo = "00000000${ticketNoIn}"
        val ticketNo = paddedTicketNo
                .subSequence(paddedTicketNo.length - 8, paddedTicketNo.length)
                .toString()
        // posNo is prefixed without padding, so posNo "005" with ticket "123" gives "00500000123".
        val shopCartTicketNo = "${posNo}${ticketNo}"
        // Epoch milliseconds as text, shared by the create, update and begin times.
        val time = Date().time.toString()
        // 判断是哪个机型
        var channelCode: String
        // Three listed device models count as self-service; every other model is treated as a
        // cloud POS.
        channelCode = when(Build.MODEL){
            "HS210", "HS210R", "HS330R" -> CartConstant.SELF_POS
            else -> CartConstant.CLOUD_POS
        }
        // Unlike the public methods above, this runs on the caller's thread. reqTerminalInit calls
        // it from its response handler.
        GlobalServiceDefines.db?.use {
            try {
                // Inserts one row into pos_cart_h in the clear status. The posNo column gets a
                // fixed value, while the real posNo is carried only inside ticketNo.
                beginTransaction()
                // save head table
                insert("pos_cart_h", "cartId" to cartId,
                        "subCartId" to cartId, "storId" to storeId, "beId" to "0000",
                        "terminalId" to "0000", "cashierId" to "0000", "posNo" to "000",
                        "createDate" to time, "createUser" to "0000",
                        "updateDate" to time, "updateUser" to "0000",
                        "beginTime" to time,
                        "status" to CartConstant.SHOP_CART_ACT_STEP_CLEAR,
                        "cartType" to cartType, "ticketNo" to shopCartTicketNo,
                        "invoiceNo" to "0000", "changeAmt" to "0",
                        "channelCode" to channelCode, "posSendTimes" to "0",
                        "requestPayId" to "0000")
                setTransactionSuccessful()
            } catch (e: Exception) {
                // Failures are only printed. The caller gets no signal, and the transaction is
                // rolled back.
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 初始化设备
     * @param reqTerminalInit ReqTerminalInit
     * @param storeInfo ResStore
     * @param successCallback Function0<Unit>
     * @param failCallback Function1<String, Unit>
     */
    internal fun reqTerminalInit(reqTerminalInit: ReqTerminalInit, storeInfo: ResStore,
                                        successCallback: () -> Unit, failCallback: (msg: String) -> Unit) {
        // The response, or an error, arrives in success or failure below; each path ends in one of
        // the two callbacks.
        BaseApiClient.instance.baseApiService
                .terminalInit(reqTerminalInit)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ResTerminalInit>>(mContext) {
                    override fun success(data: BLResponse<ResTerminalInit>) {
                        // Only this result code counts as accepted. Any other code goes to
                        // failCallback as "code:msg".
                        if (data.resCode == "00100000") {
                            // Collects the settings saved for the store: activation flag, store
                            // id, name and code, terminal id and POS number from the response, and
                            // defaults for formula and mealNo.
                            val reslist = ArrayList<ResConfig>()
                            reslist.add(ResConfig("isActive", "1", "激活状态", "0"))
                            reslist.add(ResConfig("comStoreId", storeInfo.comStoreId, "门店ID", "0"))
                            reslist.add(ResConfig("comStoreName", storeInfo.comStoreName, "门店名称", "0"))
                            reslist.add(ResConfig("comStoreCode", storeInfo.comStoreCode, "门店编码", "0"))
                            // 记录设备信息
                            reslist.add(ResConfig("terminalId", data.obj?.terminalId, "设备ID", "0"))
                            // terminalId and posNum are null when the response carries no obj.
                            reslist.add(ResConfig("posNum", data.obj?.posNum, "POS机号", "0"))
                            // 默认
                            reslist.add(ResConfig("formula", "[]", "点餐商品信息", "0"))
                            reslist.add(ResConfig("mealNo", "0", "取餐号", "0"))
                            // A cart is created only when the server returns a non-blank existing
                            // ticket number.
                            val existTicketNo = data.obj?.existTicketNo
                            if (existTicketNo != null && existTicketNo.isNotBlank()) {
                                // 以已有票号加一作为新购物车票号
                                val newTicketNo = BigDecimal(existTicketNo).add(BigDecimal.ONE)
                                        .setScale(0, BigDecimal.ROUND_HALF_UP)
                                        .toString()
                                // With existTicketNo "41" the new number is "42", which
                                // newShopCart pads to "00000042". A fractional value such as
                                // "41.5" becomes 42.5 and rounds half-up to "43". A missing posNum
                                // falls back to "000".
                                newShopCart("1", newTicketNo, reqTerminalInit.storId,
                                        data.obj?.posNum ?: "000")
                            }
                            // 插入数据
                            changConfig(storeInfo.comStoreId, reslist)
                            successCallback()
                        } else {
                            failCallback(data.resCode + ":" + data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // Reported as "statusCode:message", using the same callback as a rejected
                        // result code.
                        failCallback(statusCode.toString() + ":" + apiErrorModel.message)
                    }
                })
    }

    /**
     * 下载点餐菜品
     * @param successCallback Function0<Unit>
     * @param failCallback Function1<String, Unit>
     */
    internal fun reqFormulaDataList(storeId: String, successCallback: () -> Unit,
                                         failCallback: (msg: String) -> Unit) {
        Log.d(logTag, "reqFormulaDataList(storeId: $storeId)")
        BaseApiClient.instance.baseApiService
                .getDataList(storeId)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<Any>>(mContext) {
                    override fun success(data: BLResponse<Any>) {
                        if (data.resCode == "00100000") {
                            // When obj is null nothing is stored, yet successCallback still runs,
                            // so formula keeps its earlier value, such as the "[]" default from
                            // step 1.
                            data.obj?.let {
                                // fastjson serialises whatever object the response carried into a
                                // JSON string, which is saved under the formula key for storeId.
                                val formula = JSONObject.toJSON(data.obj).toString()
                                val config = ResConfig()
                                config.regkey = "formula"
                                config.regValue = formula
                                saveAndUpdateConfig(config, storeId)
                            }
                            successCallback()
                        } else {
                            failCallback(data.resCode + ":" + data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        failCallback(statusCode.toString() + ":" + apiErrorModel.message)
                    }
                })
    }

    /**
     * pos初始化 - step1
     *  - 初始化设备
     * @param reqTerminalInit ReqTerminalInit
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     * @return Unit
     */
    private fun posInitStep1(reqTerminalInit: ReqTerminalInit, storeInfo: ResStore,
                             callback: (status: String, msg: String) -> Unit) {
        // A failure here ends the chain with "FAIL", and no later step runs.
        thread {
            reqTerminalInit(reqTerminalInit, storeInfo, {
                callback("DOING", "[1/10] 初始化设备配置项-成功")
                posInitStep2(storeInfo, callback)
            }, {
                callback("FAIL", "[1/10] 初始化设备配置项-失败：[${it}]")
            })
        }
    }

    /**
     * pos初始化 - step2
     *  - 初始化设备配置项
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep2(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            // If tzService or configService is null, the ?. chain skips the call, no callback
            // fires and posInit never reports an end. Steps 3, 4, 5 and 7 to 10 behave the same
            // way.
            GlobalDefines.tzService
                    ?.configService
                    ?.loginInitConfig(storeInfo.comStoreId,  { status, msg ->
                        when(status) {
                            "success" -> {
                                callback("DOING", "[2/10] 初始化设备配置项-成功")
                                // Step 3 starts only from setLoginConfig's completion lambda.
                                // Statuses other than "success" and "fail" are ignored, which
                                // leaves the chain waiting.
                                setLoginConfig(storeInfo.comStoreId) {
                                    posInitStep3(storeInfo, callback)
                                }
                            }
                            "fail" -> callback("FAIL", "[2/10] 初始化设备配置项-失败：[${msg}]")
                        }
                    })
        }
    }

    /**
     * pos初始化 - step3
     *  - 初始化本地数据版本
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep3(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.dataService
                    ?.reqDataVersion(storeInfo.comStoreId, true, {
                        callback("DOING", "[3/10] 初始化本地数据版本-成功")
                        posInitStep4(storeInfo, callback)
                    }, {
                        // Failures in steps 3, 4 and 5 are reported with status "DONE" rather than
                        // "FAIL", and the chain stops there. A caller therefore cannot treat
                        // "DONE" alone as a finished setup and must read the message.
                        callback("DONE", "[3/10] 初始化本地数据版本-失败：[${it}]")
                    })
        }
    }

    /**
     * pos初始化 - step4
     *  - 下载人员权限
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep4(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.permissionService
                    ?.reqGetPermission(storeInfo.comStoreId, { status, msg ->
                        when(status) {
                            "success" -> {
                                // Steps 4 and 5 advance only on "success"; any status other than
                                // "success" or "fail" is dropped.
                                callback("DOING", "[4/10] 下载人员权限-成功")
                                posInitStep5(storeInfo, callback)
                            }
                            "fail" -> callback("DONE", "[4/10] 下载人员权限-失败：[${msg}]")
                        }
                    })
        }
    }

    /**
     * pos初始化 - step5
     *  - 下载支付方式
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep5(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.payTypeService
                    ?.reqGetPayTypeInfoHttp(storeInfo.comStoreId, { status, msg ->
                        when(status) {
                            "success" -> {
                                callback("DOING", "[5/10] 下载支付方式-成功")
                                posInitStep6(storeInfo, callback)
                            }
                            "fail" -> callback("DONE", "[5/10] 下载支付方式-失败：[${msg}]")
                        }
                    })
        }
    }

    /**
     * pos初始化 - step6
     *  - 下载点餐商品信息
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep6(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            reqFormulaDataList(storeInfo.comStoreId, {
                callback("DOING", "[6/10] 点餐商品-成功")
                posInitStep7(storeInfo, callback)
            }, {
                // Unlike steps 3 to 5, a failure here reports "FAIL".
                callback("FAIL", "[6/10] 点餐商品-失败：[${it}]")
            })
        }
    }

    /**
     * pos初始化 - step7
     *  - 下载促销信息
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep7(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            // Steps 7 to 10 share one status protocol: "3" finishes the step, "4" marks it failed,
            // and any other value is a progress update. A progress update is forwarded as "DOING"
            // without advancing the chain.
            GlobalDefines.tzService
                    ?.dataService
                    ?.reqGetProm(storeInfo.comStoreId, { status, message ->
                        when (status) {
                            "3" -> {
                                callback("DOING", "[7/10] 更新促销信息-完成")
                                posInitStep8(storeInfo, callback)
                            }
                            "4" -> {
                                // A failed promotion download stops the chain with "FAIL".
                                callback("FAIL", "[7/10] 更新促销信息-失败[${message}]")
                            }
                            else -> {
                                callback("DOING", "[7/10] 更新促销信息[${message}]")
                            }
                        }
                    })
        }
    }

    /**
     * pos初始化 - step8
     *  - 下载主档信息
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep8(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.dataService
                    ?.reqGetItem(storeInfo.comStoreId, { status, message ->
                        when (status) {
                            "3" -> {
                                callback("DOING", "[8/10] 更新主档信息-完成")
                                posInitStep9(storeInfo, callback)
                            }
                            "4" -> {
                                // Reported as "DOING" because the chain continues, so the caller
                                // keeps waiting for later steps.
                                callback("DOING", "[8/10] 更新主档信息-失败[${message}]")
                                // 更新主档信息失败时仍继续下一步
                                posInitStep9(storeInfo, callback)
                            }
                            else -> {
                                callback("DOING", "[8/10] 更新主档信息[${message}]")
                            }
                        }
                    })
        }
    }

    /**
     * pos初始化 - step9
     *  - 下载促销黑名单信息
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep9(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.dataService
                    ?.reqGetPromBackList(storeInfo.comStoreId, { status, message ->
                        when (status) {
                            "3" -> {
                                callback("DOING", "[9/10] 更新 促销黑名单 信息-完成")
                                posInitStep10(storeInfo, callback)
                            }
                            "4" -> {
                                // As in step 8, the failure is reported as "DOING" and step 10
                                // still runs.
                                callback("DOING", "[9/10] 更新 促销黑名单 信息-失败[${message}]")
                                // 更新促销黑名单失败时仍继续下一步
                                posInitStep10(storeInfo, callback)
                            }
                            else -> {
                                callback("DOING", "[9/10] 更新 促销黑名单 信息[${message}]")
                            }
                        }
                    })
        }
    }

    /**
     * pos初始化 - step10
     *  - 下载商品促销编码
     * @param storeInfo ResStore
     * @param callback Function2<String, String, Unit>
     */
    internal fun posInitStep10(storeInfo: ResStore, callback: (status: String, msg: String) -> Unit) {
        thread {
            GlobalDefines.tzService
                    ?.dataService
                    ?.reqGetItemCateCodeList(storeInfo.comStoreId, { status, message ->
                        when (status) {
                            "3" -> {
                                // This is the only "DONE" that follows reaching step 10, and it
                                // ends the setup even if steps 8 or 9 failed. A status "4" here
                                // ends the setup with "FAIL" instead.
                                callback("DONE", "[10/10] 更新 商品促销编码 信息-完成")
                            }
                            "4" -> {
                                callback("FAIL", "[10/10] 更新 商品促销编码 信息-失败[${message}]")
                            }
                            else -> {
                                callback("DOING", "[10/10] 更新 商品促销编码 信息[${message}]")
                            }
                        }
                    })
        }
    }
}
