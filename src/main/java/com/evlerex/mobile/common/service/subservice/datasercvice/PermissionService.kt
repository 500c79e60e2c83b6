/*
 * Keeps a local pos_permission table in step with a remote permission API, and checks whether an
 * operator holds a given permission code. A check runs checkPermission, then getSsoId, which
 * matches credentials against pos_person, then checkPermissionDBBySsoId, which matches against
 * pos_permission. If there is no local credential match, it falls back to checkPermissionHttp,
 * which logs in remotely and then checks the same local table. Database work always runs inside a
 * begin, setTransactionSuccessful, end block on GlobalServiceDefines.db. Network flags, store id,
 * ssoId and the cached permission list are shared through GlobalDefines.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqGetUserInfo
import com.evlerex.mobile.common.service.model.ReqPosItemInfo
import com.evlerex.mobile.common.service.model.ResLogin
import com.evlerex.mobile.common.service.model.db.PosPermission
import com.evlerex.mobile.common.util.NetworkScheduler
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

class PermissionService(mContext: Context):ConfigService(mContext) {

    /**
     * Passes only when the key equals one of the two GlobalDefines keys; either callback runs on
     * the newly started thread, not the caller's.
     */
    fun requestPermission(inGodKey:String,successCallback:()->Unit,failCallback:(String)->Unit){
        thread {
            Log.d(logTag, "requestPermission(inGodKey: ${inGodKey})")
            if(inGodKey == GlobalDefines.longKey || inGodKey == GlobalDefines.shortKey){
                successCallback()
            } else {
                failCallback("授权码错误")
            }
        }
    }

    /**
     * Goes to the remote refresh only when the network flag, the ISCS flag and posModel "online"
     * all hold. Otherwise it reports "fail" with both flag values in the message.
     */
    fun reqGetPermission(callback:(type:String,msg:String)->Unit){
        thread {
            Log.d(logTag, "reqGetPermission()")
            if(GlobalDefines.netStatus && GlobalDefines.iscsStatus && GlobalDefines.posModel == "online"){
                reqGetPermission(GlobalDefines.comStoreId,callback)
            } else {
                // The offline path still reloads GlobalDefines.permission from local rows, so
                // callers keep the last stored permissions for the current ssoId.
                GlobalDefines.permission = getPermission(GlobalDefines.ssoId)
                callback("fail","未连接网络NET[${GlobalDefines.netStatus}]ISCS[${GlobalDefines.iscsStatus}]")
            }
        }
    }
    /**
     * Returns an empty list when db is null or the query throws, because exceptions are printed
     * and swallowed here.
     */
    fun getPermission(ssoId:String):ArrayList<PosPermission> {
        val result:ArrayList<PosPermission> = arrayListOf()
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()
                this.select("pos_permission").whereSimple("ssoId = ?", ssoId).exec {
                    if (this.count > 0) {
                        // The cursor starts before the first row, so this move puts it on row 0
                        // and the isAfterLast loop reads every row; with 3 matching rows the body
                        // runs 3 times.
                        this.moveToNext()

                        while (!this.isAfterLast) {
                            val item = PosPermission().apply {
                                this.id = this@exec.getString(this@exec.getColumnIndex("id"))
                                this.name = this@exec.getString(this@exec.getColumnIndex("name"))
                                this.code = this@exec.getString(this@exec.getColumnIndex("code"))
                                this.ssoId = this@exec.getString(this@exec.getColumnIndex("ssoId"))
                            }

                            result.add(item)

                            this.moveToNext()
                        }
                    }
                }
                this.setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
        return result
    }

    /**
     * Only resCode "00100000" counts as success; any other code is passed to the callback as
     * "resCode:msg". A null obj becomes an empty list, which with isAll=true clears every row for
     * the store. The cache reload afterwards filters by GlobalDefines.ssoId, not by storeId.
     */
    fun reqGetPermission(storeId:String,callback:(type:String,msg:String)->Unit){
        val reqPosItemInfo = ReqPosItemInfo().apply {
            this.storId = storeId
        }
        BaseApiClient.getInstance().baseApiService.getPermission(reqPosItemInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<PosPermission>>>(mContext){
                override fun success(response: BLResponse<ArrayList<PosPermission>>) {
                    if(response.resCode == "00100000"){
                        updatePermission(storeId,response.obj ?: arrayListOf(),true)
                        GlobalDefines.permission = getPermission(GlobalDefines.ssoId)
                        callback("success","")
                    } else {
                        callback("fail","${response.resCode}:${response.msg}")
                    }
                }
                override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                    callback("fail","${statusCode}:${apiErrorModel.message}")
                }
            })
    }

    /**
     * With isAll true, every row for storeId is deleted before the inserts. With false, only rows
     * whose id matches an incoming item within that store are deleted, so incoming items replace
     * same-id rows. Everything runs in one transaction, so an exception skips
     * setTransactionSuccessful and endTransaction discards all deletes and inserts.
     */
    fun updatePermission(storeId:String,proms:ArrayList<PosPermission>,isAll:Boolean){
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                if(isAll){
                    this.delete("pos_permission", "storeId = ?", arrayOf(storeId));
                } else {
                    proms.forEach {
                        this.delete("pos_permission", "id = ? and storeId = ?", arrayOf(it.id, storeId));
                    }
                }

                proms.forEach {
                    this.insert("pos_permission",
                        "id"                      to   it.id,
                        "code"                    to   it.code,
                        "name"                    to   it.name,
                        "ssoId"                   to   it.ssoId,
                        "storeId"                 to   storeId)
                }
                this.setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /**
     * The two GlobalDefines keys bypass every lookup. Otherwise a local credential match decides
     * the result on its own, and only a failed local match falls through to the remote login.
     */
    fun checkPermission(reqGetUserInfo:ReqGetUserInfo,code:String,successCallback:()->Unit,failCallback:(String)->Unit){
        thread {
            Log.d(logTag, "checkPermission(code: ${code})")
            if(reqGetUserInfo.userName == GlobalDefines.longKey || reqGetUserInfo.userName == GlobalDefines.shortKey){
                successCallback()
            } else {
                val username = reqGetUserInfo.userName
                val password = reqGetUserInfo.password
                // A local user who lacks the code gets "无权限" straight away, without any remote
                // attempt.
                getSsoId(username, password, {
                    checkPermissionDBBySsoId(it, code,
                        {
                            successCallback()
                        }, {
                            failCallback("无权限")
                        })
                }, {
                    checkPermissionHttp(reqGetUserInfo,code,successCallback,failCallback)
                })
            }
        }
    }

    /**
     * The store scope comes from GlobalDefines.comStoreId. A callback fires while the transaction
     * is still open, before setTransactionSuccessful. If db is null, neither callback fires.
     */
    fun checkPermissionDBBySsoId(ssoId:String,code:String,successCallback:()->Unit,failCallback:()->Unit){
        thread {
            GlobalServiceDefines.db?.use {
                try {
                    this.beginTransaction()
                    this.select("pos_permission").whereSimple("ssoId = ? and code = ? and storeId = ?", ssoId, code, GlobalDefines.comStoreId).exec {
                        if(this.count > 0){
                            successCallback()
                        } else {
                            failCallback()
                        }
                    }

                    this.setTransactionSuccessful()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    this.endTransaction()
                }
            }
        }
    }

    /**
     * This writes terminalId and storId from config into the caller's request object before login.
     * The remote login only yields an ssoId (empty if obj is missing); the permission itself is
     * still decided by the local table.
     */
    internal fun checkPermissionHttp(reqGetUserInfo:ReqGetUserInfo,permissionCode:String,successCallback:()->Unit,failCallback:(String)->Unit){
        if(GlobalDefines.netStatus && GlobalDefines.iscsStatus) {
            reqGetUserInfo.terminalId = getConfig("terminalId")?.regValue
            reqGetUserInfo.storId = getConfig("comStoreId")?.regValue

            BaseApiClient.getInstance().baseApiService.login(reqGetUserInfo)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ResLogin>>(mContext) {
                    override fun success(response: BLResponse<ResLogin>) {
                        if (response.resCode == "00100000") {
                            val ssoId = response.obj?.ssoId ?: ""
                            checkPermissionDBBySsoId(ssoId,permissionCode,
                                {
                                    successCallback()
                                },{
                                    failCallback("无权限")
                                })
                        } else {
                            failCallback("${response.resCode}:${response.msg}")
                        }
                    }
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        val msg = "${statusCode}:${apiErrorModel.message}"
                        failCallback(msg)
                    }
                })
        } else {
            val msg = "无网络"
            failCallback(msg)
        }
    }

    /**
     * This runs synchronously on the caller's thread. It needs exactly one matching row: zero
     * matches or duplicate rows call failCallback. If db is null, neither callback runs.
     */
    internal fun getSsoId(username:String,password:String,successCallback:(String)->Unit,failCallback:()->Unit){
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                // the login name and password hash are passed as bound arguments
                this.select("pos_person").whereSimple("loginName = ? and password = ?", username, password.encodeMD5()).exec {
                    if(this.count == 1){
                        this.moveToNext()
                        val ssoId = this.getString(this.getColumnIndex("ssoId"))
                        successCallback(ssoId)
                    } else {
                        failCallback()
                    }
                }
                this.setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }
}
