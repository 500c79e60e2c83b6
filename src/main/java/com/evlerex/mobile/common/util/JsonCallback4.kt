/*
 * Turns an HTTP response into a V3Response-wrapped result and shows failures as long error toasts.
 * convertSuccess parses the body with jsonType, falls back to jsonType2, and returns only when the
 * result field is SUCCESS or FAIL. A 401, any other status, or a type argument that is not
 * V3Response becomes an exception. onError maps a few known network messages to user-facing text,
 * then onMyError shows it. The optional loading dialog is shown in onBefore and dismissed in
 * onAfter.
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

abstract class JsonCallback4<T> : AbsCallback<T> {
    //这里可以自行扩展多个构造器，或者设置成静态方法.
    //但是内部实现逻辑不变
    private val jsonType: Type
    /**
     * Used only when parsing with jsonType throws.
     */
    private val jsonType2: Type

    /**
     * Must be an Activity for the 401 path, which casts and finishes it; it also hosts the error
     * toast.
     */
    private val mContext: Context
    var mLoadingDialog: MaterialDialog? = null

    constructor(mContext: Context, jsonType: Type, jsonType2: Type) {
        this.mContext = mContext
        this.jsonType = jsonType
        this.jsonType2 = jsonType2;
    }

    constructor(mContext: Context, jsonType: Type, jsonType2: Type, loadingDialog:MaterialDialog) : this(mContext, jsonType, jsonType2) {
        this.mLoadingDialog = loadingDialog
    }

    @Throws(Exception::class)
    override fun convertSuccess(response: Response): T {
        // On 401 the hosting Activity is closed and the thrown re-login message stands for the
        // failure.
        if(response.code()==401){
            (mContext as Activity).finish()
            throw  Exception("登录失效, 请重新登录")
        }

        //以下代码是通过泛型解析实际参数,泛型必须传
        val type: Type? = (javaClass
            .genericSuperclass as ParameterizedType).getActualTypeArguments()[0]
        // The type argument is read from the subclass's generic superclass, so T must be a
        // parameterized type such as V3Response<X>.
        if (type !is ParameterizedType) {
            throw IllegalStateException("没有填写泛型参数")
        }

        val rawType: Type? = (type as ParameterizedType?)!!.getRawType()

        val jsonReader = JsonReader(response.body()!!.charStream())
        //泛型的实际类型是V3Response,说明v3返回值封装好了,自动解析数据
        val string = response.body()!!.string()
        Log.w("responsebody",string);
        if (rawType == V3Response::class.java) {
            var v3 = V3Response<T>()
            // 先按 jsonType 解析, 失败时改用 jsonType2
            try {
                // If this parse throws, the same string is parsed with jsonType2; if that also
                // throws, the exception propagates.
                v3 = Convert.fromJson<V3Response<T>>(string,jsonType)
            }catch (e:Exception){
                Log.e("tag",e.message)
                v3 = Convert.fromJson<V3Response<T>>(string,jsonType2)
            }


            response.close()
            val result = v3.result
            Log.w("mStatus", result)
            // Both SUCCESS and FAIL are returned, so callers must check result themselves. Any
            // other status throws with returnObject text, else returnTag, else a generic message.
            when (result) {
                "SUCCESS" ->return v3 as T
                "FAIL" ->return v3 as T
                else->{
                    var msg:String = "后台处理异常"
                    if (null!=v3.returnObject){
                        msg = v3.returnObject.toString()
                    }
                    else if (null!=v3.returnTag){
                        msg = v3.returnTag.toString()
                    }
                    throw  IllegalStateException(msg)
                }
            }
        } else {
            //非v3返回值
            response.close()
            throw IllegalStateException("基类错误无法解析!")
        }
    }

    override fun onError(call: Call?, response: Response?, e: Exception?) {
        if (e == null) {
            throw  NullPointerException()
        } else {
            var ex:Exception = Exception(e.message ?: "");
            //Socket closed
            val message = e.message

            // "Socket closed" and "Software caused connection abort" must match exactly, while
            // host-resolution and server-data texts match by substring. Unmatched messages pass
            // through unchanged.
            if(message.equals("Socket closed")){
                ex =  Exception("连接已关闭")
            }
            else if(e.message.toString().contains("Unable to resolve host")) {
                ex =  Exception("没有网络连接")
            }
            else if(e.message.toString().equals("Software caused connection abort")) {
                ex =  Exception("网络连接中断")
            }
            else if(e.message.toString().contains("服务器数据异常")) {
                ex =  Exception("不能从服务器获取到数据或服务器数据异常")
            }

            onMyError(call,response,ex)
        }
    }

    fun onMyError(call: Call?, response: Response?, e: Exception){
        Toasty.error(mContext, e.message!!, Toast.LENGTH_LONG).show()
    }

    override fun onBefore(request: BaseRequest<out BaseRequest<*>>?) {
        super.onBefore(request)
        //显示加载框
        mLoadingDialog?.show()
    }

    /**
     * Gets both the result and the error, so the dialog is dismissed whichever one is set.
     */
    override fun onAfter(t:T?,e: Exception?) {
        super.onAfter(t,e)
        mLoadingDialog?.dismiss()
    }

}
