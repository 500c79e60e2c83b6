/*
 * Runs the POS login flow. initCheck2 confirms that a store is registered and one is selected.
 * loginStep1 then either logs in against the server or looks the user up in the local pos_person
 * table. A successful online login copies the returned user fields into GlobalDefines,
 * re-initialises both API clients with the current store's iscsUrl and the new token, and saves
 * the user through updatePerson with an MD5 of the password, so a later offline login can match
 * it. The offline path reads that saved row back and applies the same globals, client setup and
 * printer list. Results reach callers only through the success and fail callbacks.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.api.tao.TaoApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.PrintIp
import com.evlerex.mobile.common.service.model.ReqGetUserInfo
import com.evlerex.mobile.common.service.model.ResLogin
import com.evlerex.mobile.common.service.model.register.MemType
import com.evlerex.mobile.common.service.subservice.datasercvice.ConfigService
import com.evlerex.mobile.common.util.NetworkScheduler

import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

import kotlin.concurrent.thread

/**
 * Extends ConfigService, whose getConfig lookups by key supply shortKey, terminalId, memType,
 * comStoreId and the printer mapping; mContext is handed to every ApiServiceResponse.
 */
class LoginService(mContext: Context) : ConfigService(mContext) {

    /**
     * 检查门店是否已注册并已选择
     */
    fun initCheck2(successCallback: () -> Unit, failCallback: (String, String) -> Unit) {
        // Work runs on a new thread, so both callbacks are invoked from that thread, not the
        // caller's.
        thread {
            Log.d(logTag, "initCheck2()")
            // shortKey is refreshed on every check, and a missing config entry leaves it as an
            // empty string rather than null.
            GlobalDefines.shortKey = this.getConfig("shortKey")?.regValue ?: ""
            val storeList = GlobalDefines.tzService?.storeService?.getStoreList()!!
            // An empty store list fails with code "1", meaning no store is registered; a non-empty
            // list with no status "1" entry fails with code "2", meaning none is selected.
            if (storeList.size > 0) {
                var checked = false
                // The loop does not stop at the first match; any single store with status "1" is
                // enough for success.
                for (s in storeList) {
                    if (s.status == "1") {
                        checked = true
                    }
                }
                if (checked) {
                    successCallback()
                } else {
                    failCallback("2", "\u8bf7\u9009\u62e9\u95e8\u5e97")
                }
            } else {
                failCallback("1", "\u8bf7\u6ce8\u518c\u95e8\u5e97")
            }
        }
    }

    /**
     * 验证登录，在线时请求服务器，离线时查询本地用户
     */
    fun loginStep1(
        reqGetUserInfo: ReqGetUserInfo, isCheck: Boolean,
        successCallback: () -> Unit, failCallback: (String) -> Unit
    ) {
        thread {
            Log.d(logTag, "login(userName: ${reqGetUserInfo.userName})")
            // The server is used only when all three conditions hold; otherwise login falls back
            // to the local table, e.g. netStatus true but posModel not "online" still goes
            // offline.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus && GlobalDefines.posModel == "online") {
                // terminalId is attached only to online requests and is null when the config entry
                // is missing.
                reqGetUserInfo.terminalId = this.getConfig("terminalId")?.regValue
                // isCheck picks login2, which only verifies and saves the user, instead of
                // loginStep2, which also sets member type, store, API clients and printers.
                if (isCheck) {
                    this.login2(reqGetUserInfo, successCallback, failCallback)
                } else {
                    this.loginStep2(reqGetUserInfo, successCallback, failCallback)
                }
            } else {
                // offlineLogin always returns an object; a null token means no single matching row
                // was found, and that alone decides failure here.
                val user = this.offlineLogin(reqGetUserInfo)
                if (user.token != null) {
                    successCallback()
                } else {
                    failCallback("\u79bb\u7ebf\u6a21\u5f0f\uff1a\u5f53\u524d\u7528\u6237\u65e0\u6cd5\u767b\u9646")
                }
            }
        }
    }

    /**
     * 登录校验
     */
    fun loginStep2(
        reqGetUserInfo: ReqGetUserInfo, successCallback: () -> Unit, failCallback: (String) -> Unit
    ) {
        BaseApiClient.getInstance().baseApiService.login(reqGetUserInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<BLResponse<ResLogin>>(mContext) {
                override fun success(data: BLResponse<ResLogin>) {
                    // Only this exact resCode counts as success; any other is passed to
                    // failCallback as "resCode:msg" without touching the globals.
                    if (data.resCode == "00100000") {
                        // 用户信息
                        GlobalDefines.token = data.obj?.token
                        // Each field falls back to an empty string when obj or the field is null,
                        // while token stays nullable.
                        GlobalDefines.userCode = data.obj?.userCode ?: ""
                        GlobalDefines.userName = data.obj?.userName ?: ""
                        GlobalDefines.beId = data.obj?.beId ?: ""
                        GlobalDefines.ssoId = data.obj?.ssoId ?: ""

                        // 会员类型
                        val memType = this@LoginService.getConfig("memType")
                        // A missing memType entry parses as an empty array, so the size check
                        // skips it; when present, only the first MemType is used.
                        val memTypeJson = memType?.regValue ?: "[]"
                        val memTypeList = JSONObject.parseArray(memTypeJson, MemType::class.java)
                        if (memTypeList.size > 0) {
                            GlobalDefines.memType = memTypeList[0]
                        }

                        // 设置会员所属门店
                        val comStoreId = this@LoginService.getConfig("comStoreId")
                        GlobalDefines.comStoreId = comStoreId?.regValue ?: ""

                        // 更新 api token, api url
                        val store = GlobalDefines.tzService?.storeService?.getCurrentStoreInfo()!!
                        BaseApiClient.getInstance().init(store.iscsUrl, GlobalDefines.token ?: "")
                        TaoApiClient.getInstance().init(
                            store.iscsUrl, GlobalDefines.token ?: "", GlobalDefines.ssoId
                        )

                        // 保存用户信息
                        this@LoginService.updatePerson(
                            reqGetUserInfo.userName, reqGetUserInfo.password, data.obj
                        )

                        // 加载打印机配置
                        GlobalDefines.printIps = ArrayList<PrintIp>()
                        try {
                            val config = this@LoginService.getConfig("storageGroupToPrinter")
                            val printIpConfig = config?.regValue ?: "{}"

                            // Expects an object keyed by storage group, each value holding
                            // printerIp and printTimes; e.g.
                            // {"A":{"printerIp":"p","printTimes":2}} yields one PrintIp with
                            // storage "A" and printTimes 2.
                            val temp = JSON.parseObject(printIpConfig)
                            temp!!.keys.forEach {
                                val printIp = PrintIp()
                                printIp.storage = it
                                printIp.printerIp = "${(temp[it] as JSONObject)["printerIp"]}"
                                printIp.printTimes = "${(temp[it] as JSONObject)["printTimes"]}".toInt()
                                GlobalDefines.printIps.add(printIp)
                            }
                        } catch (e: Exception) {
                            // A non-object value or a non-numeric printTimes lands here and clears
                            // the whole list, discarding entries parsed before the bad one.
                            e.printStackTrace()
                            GlobalDefines.printIps.clear()
                        }
                        // Success is reported only after the globals, clients, saved user and
                        // printers are all set.
                        successCallback()
                    } else {
                        failCallback("${data.resCode}:${data.msg}")
                    }
                }

                // Transport or HTTP failures are reported as "statusCode:message".
                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("$statusCode:${apiErrorModel.message}")
                }
            })
    }

    /**
     * 保存用户到本地库
     */
    fun updatePerson(username: String, password: String, resLogin: ResLogin?) {
        // Delete-then-insert inside one transaction leaves one row per ssoId from this method. If
        // either step throws, the transaction ends without being marked successful, so neither
        // change is kept. A null ssoId deletes by an empty string.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                this.delete("pos_person", "ssoId = ?", arrayOf(resLogin?.ssoId ?: ""))
                // The password is stored through encodeMD5, which is the same form offlineLogin
                // compares against.
                this.insert(
                    "pos_person",
                    "ssoId" to resLogin?.ssoId,
                    "loginName" to username,
                    "password" to password.encodeMD5(),
                    "userCode" to resLogin?.userCode,
                    "userName" to resLogin?.userName,
                    "beId" to resLogin?.beId,
                    "token" to resLogin?.token
                )
                setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Sends the same request and applies the same success check as loginStep2, but sets only the
     * user globals and saves the user; clients, member type, store and printers keep their
     * previous state.
     */
    private fun login2(
        reqGetUserInfo: ReqGetUserInfo, successCallback: () -> Unit, failCallback: (String) -> Unit
    ) {
        BaseApiClient.getInstance().baseApiService.login(reqGetUserInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<BLResponse<ResLogin>>(mContext) {
                override fun success(data: BLResponse<ResLogin>) {
                    if (data.resCode == "00100000") {
                        // 用户信息
                        GlobalDefines.token = data.obj?.token
                        GlobalDefines.userCode = data.obj?.userCode ?: ""
                        GlobalDefines.userName = data.obj?.userName ?: ""
                        GlobalDefines.beId = data.obj?.beId ?: ""
                        GlobalDefines.ssoId = data.obj?.ssoId ?: ""

                        // 保存用户信息
                        this@LoginService.updatePerson(
                            reqGetUserInfo.userName, reqGetUserInfo.password, data.obj
                        )
                        successCallback()
                    } else {
                        failCallback("${data.resCode}:${data.msg}")
                    }
                }

                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    failCallback("$statusCode:${apiErrorModel.message}")
                }
            })
    }

    /**
     * Matches loginName and the MD5 of the password against pos_person; the returned ResLogin
     * keeps all fields null unless exactly one row matches.
     */
    private fun offlineLogin(reqGetUserInfo: ReqGetUserInfo): ResLogin {
        val user = ResLogin()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                this.select("pos_person").whereSimple(
                    "loginName = ? and password = ?",
                    "${reqGetUserInfo.userName}", reqGetUserInfo.password.encodeMD5()
                ).exec {
                    // Requiring a count of 1 treats zero matches and duplicate matches alike as
                    // failure; moveToNext positions the cursor on the single row before it is
                    // read.
                    if (this.count == 1) {
                        this.moveToNext()
                        user.token = this.getString(this.getColumnIndex("token"))
                        user.userCode = this.getString(this.getColumnIndex("userCode"))
                        user.userName = this.getString(this.getColumnIndex("userName"))
                        user.beId = this.getString(this.getColumnIndex("beId"))
                        user.ssoId = this.getString(this.getColumnIndex("ssoId"))
                    }
                }
                setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        // 用户信息
        GlobalDefines.token = user.token
        GlobalDefines.userCode = user.userCode ?: ""
        GlobalDefines.userName = user.userName ?: ""
        GlobalDefines.beId = user.beId ?: ""
        GlobalDefines.ssoId = user.ssoId ?: ""

        // 更新 api url, token
        val store = GlobalDefines.tzService?.storeService?.getCurrentStoreInfo()!!
        // With no matching row, the clients are initialised with an empty token.
        BaseApiClient.getInstance().init(store.iscsUrl, GlobalDefines.token ?: "")
        TaoApiClient.getInstance().init(
            store.iscsUrl, GlobalDefines.token ?: "", GlobalDefines.ssoId
        )

        // 获取权限信息
        GlobalDefines.tzService?.permissionService?.reqGetPermission { _, _ -> }

        // 加载打印机配置
        GlobalDefines.printIps = ArrayList()
        try {
            val config = this.getConfig("storageGroupToPrinter")
            val printIpConfig = config?.regValue ?: "{}"

            val temp = JSON.parseObject(printIpConfig)
            temp!!.keys.forEach {
                val printIp = PrintIp()
                printIp.storage = it
                printIp.printerIp = "${(temp[it] as JSONObject)["printerIp"]}"
                printIp.printTimes = "${(temp[it] as JSONObject)["printTimes"]}".toInt()
                GlobalDefines.printIps.add(printIp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalDefines.printIps.clear()
        }
        // The caller checks only token on this result to decide success.
        return user
    }
}
