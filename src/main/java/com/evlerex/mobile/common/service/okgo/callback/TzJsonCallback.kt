/*
 * Parses OkGo responses into T with a TzJsonConvert, shows an optional loading dialog between
 * onStart and onFinish, and reports failures as toasts. A 401 response goes to onTokenError, which
 * closes the hosting Activity. Other errors get a mapped message and go to onMyError, and
 * subclasses may override both hooks.
 */
package com.evlerex.mobile.common.service.okgo.callback

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.okgo.convert.TzJsonConvert

import es.dmoral.toasty.Toasty

import okhttp3.Response

open class TzJsonCallback<T>(
    val mContext: Context,
    var type: TypeReference<T>
) : TzAbsCallBack<T>() {

    /**
     * Built once from the constructor's type, so assigning a new type later does not change how
     * responses are parsed.
     */
    private var jsonConvert = TzJsonConvert<T>(type)
    var mLoadingDialog: MaterialDialog? = null


    /**
     * Only adds the dialog to the primary constructor; with null, no dialog is shown.
     */
    constructor(mContext: Context, type: TypeReference<T>, loadingDialog: MaterialDialog?) : this(mContext, type) {
        mLoadingDialog = loadingDialog
    }

    override fun convertResponse(response: Response?): T? {
        if (response != null) {
            var t = jsonConvert.convertResponse(response)
            // Closes the raw response after parsing, so its body cannot be read again afterwards.
            response.close()
            return t
        } else {
            return null
        }
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
        try {
            super.onStart(request)
            mLoadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(response: com.lzy.okgo.model.Response<T>?) {
        super.onError(response)
        if (response != null && response.code() == 401) {
            onTokenError(response)
        } else {
            val exception = response?.exception!!
            // Checks known exception messages in order and maps them to Chinese user texts; for
            // example, "Unable to resolve host" becomes a no-network message, and any other
            // message is kept as it is.
            val e = if (exception.message == "Socket closed") {
                Exception("连接已关闭")
            } else if (exception.message.toString().contains("Unable to resolve host")) {
                Exception("没有网络连接")
            } else if (exception.message.toString() == "Software caused connection abort") {
                Exception("网络连接中断")
            } else if (exception.message.toString().contains("服务器数据异常")) {
                Exception("不能从服务器获取到数据或服务器数据异常")
            } else if (exception.message.toString().contains("Failed to connect to")) {
                Exception("请求链接服务器失败")
            }
            else {
                Exception(exception.message.toString())
            }
            onMyError(response, e)
        }
    }

    open fun onTokenError(response: com.lzy.okgo.model.Response<T>?) {
        // Casts mContext to Activity, so this default needs an Activity context.
        Toasty.error(mContext, "登录过期,请重新登录").show()
        (mContext as Activity).finish()
    }

    open fun onMyError(response: com.lzy.okgo.model.Response<T>?, e: java.lang.Exception) {
        Toasty.error(mContext, e.message as CharSequence, Toast.LENGTH_LONG).show()
    }

    override fun onFinish() {
        try {
            super.onFinish()
            mLoadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
