/*
 * OkGo callback that turns HTTP responses into typed results, shows failures as error toasts, and
 * shows a loading dialog while a request runs. convertSuccess reads the subclass's generic
 * argument to pick a branch: a V3Response is parsed through Convert with the constructor's
 * jsonType, and a String body is returned as it is. onBefore shows mLoadingDialog and onAfter
 * dismisses it. Subclasses must declare a parameterized type argument, because it is read from the
 * generic superclass.
 */
package com.evlerex.mobile.common.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.BaseRequest
import com.evlerex.mobile.common.model.V3Response

import es.dmoral.toasty.Toasty

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import okhttp3.Call
import okhttp3.Response

/**
 * 网络请求回调
 */

abstract class JsonCallback2<T> : AbsCallback<T> {

    /**
     * This full type is what Gson parses into; the generic argument only selects the branch.
     */
    private val jsonType: Type
    /**
     * Must be an Activity whenever a 401 can arrive, because it is cast and finished there.
     */
    private val mContext: Context
    var mLoadingDialog: MaterialDialog? = null

    constructor(mContext: Context, jsonType: Type) {
        this.mContext = mContext
        this.jsonType = jsonType
    }

    constructor(mContext: Context, jsonType: Type, loadingDialog: MaterialDialog) : this(mContext, jsonType) {
        this.mLoadingDialog = loadingDialog
    }

    @Throws(Exception::class)
    override fun convertSuccess(response: Response): T {

        if (response.code() == 401) {
            // 401 表示登录失效, 关闭当前页面
            (mContext as Activity).finish()
            throw Exception("登录失效, 请重新登录")
        }

        val type = javaClass.genericSuperclass
        //泛型中的类型
        val temp = (type as ParameterizedType).actualTypeArguments[0]

        // For JsonCallback2<V3Response<User>>, temp is V3Response<User>, which is parameterized
        // and has raw type V3Response; JsonCallback2<String> gives a plain Class, which lands in
        // the final else.
        if (temp is ParameterizedType) {
            val rawType = temp.rawType

            JsonReader(response.body()!!.charStream())

            // string() reads the whole body into memory, and the body can be consumed only once.
            val responsebody = response.body()!!.string()
            Log.w("responsebody",responsebody)

            if (rawType == V3Response::class.java) {   //基类统一使用未含泛型的基类

                val s: V3Response<*> = Convert.fromJson(responsebody, jsonType)  //处理要json化的类

                response.close()


                val mStatus = s.result

                Log.w("mStatus",mStatus)

                //进行状态预处理
                if (mStatus == "SUCCESS") {//代表成功, 进入回调
                    return s as T
                } else if (mStatus == "FAIL") {
                    return s as T
                } else {
                    // Any other status becomes an exception whose message comes from returnObject,
                    // then returnTag, then a fixed fallback.
                    val msg: String
                    if (s.returnObject != null) {
                        msg = s.returnObject!!.toString()
                    } else if (s.returnTag != null) {
                        msg = s.returnTag!!.toString()
                    } else {
                        msg = "后台处理异常"
                    }

                    throw IllegalStateException(msg)
                }
            } else {
                if (rawType == String::class.java) {
                    return responsebody as T
                } else {
                    response.close()
                    throw IllegalStateException("基类错误无法解析!")
                }
            }
        } else {
            throw IllegalStateException("没有填写泛型参数")
        }
    }

    override fun onError(call: Call?, response: Response?, e: Exception?) {
        if (e == null) throw NullPointerException()

        // The checks run in order and the first match wins, e.g. "Unable to resolve host ..."
        // becomes the no-network message.
        val returnmsg = if (e.message == "Socket closed") Exception("连接已关闭")
        else if (e.message.toString().contains("Unable to resolve host")) Exception("没有网络连接")
        else if (e.message.toString() == "Software caused connection abort")
            Exception("网络连接中断")
        else if (e.message.toString().contains("服务器数据异常") )
            Exception( "不能从服务器获取到数据或服务器数据异常" )
        else if (e.message.toString().contains("Failed to connect to"))
            Exception("请求链接服务器失败")
        else Exception(e.message.toString())

        onMyError(call, response, returnmsg)
    }

    fun onMyError(call: Call?, response: Response?, e: Exception) {
        // The toast is shown on mContext with long duration.
        Toasty.error(mContext, e.message as CharSequence, Toast.LENGTH_LONG).show()
    }

    override fun onBefore(request: BaseRequest<out BaseRequest<*>>?) {
        super.onBefore(request)
        // The dialog is set only by the three-argument constructor or by assigning it directly.
        if (mLoadingDialog != null)
            mLoadingDialog!!.show()
    }

    override fun onAfter(t: T?, e: Exception?) {
        // onAfter runs after both success and error, so the dialog is dismissed either way.
        super.onAfter(t, e)
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }

}
