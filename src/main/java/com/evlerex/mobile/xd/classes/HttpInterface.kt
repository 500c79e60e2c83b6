/*
 * Wraps the app's backend calls in OkGo requests that carry beId, token and form parameters, parse
 * the JSON reply through a Gson TypeToken into V3Response, and pass the payload to an
 * InterfaceCallSuccess. Each call is asynchronous, so results reach the caller later from
 * JsonCallback2's onSuccess. Callers are notified only when the response result equals "SUCCESS"
 * and a payload is present. Otherwise the methods end silently or show a toast. checkIsSign and
 * getRecentRecords reuse getSignedStores and getRecords with some arguments fixed.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.BaseRequest
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.InterfaceCallSuccess
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.MyException
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.model.Record
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

/**
 * Holds no state of its own; each request reads the auth token from FinalDatas.TOKEN at the moment
 * it is built.
 */
object HttpInterface {

    /**
     * 获取门店信息
     * objectType 门店类型
     * storId 门店ID
     */
    fun getSignedStores(activity: Context, storeId: String, beId: String, callBack: InterfaceCallSuccess) {

        // objectType is always sent as "001"; storId may be empty, which is what checkIsSign
        // sends.
        val request = OkGo.post<V3Response<List<StoreInfo>?>?>(Urls.GET_SIGNED_STORES)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .params("storId", storeId)

        // An anonymous TypeToken subclass keeps the full nested generic type at runtime, so Gson
        // can build the StoreInfo list instead of untyped maps.
        val type = object : TypeToken<V3Response<List<StoreInfo>?>?>() {}.type

        request.execute(object : JsonCallback2<V3Response<List<StoreInfo>?>?>(activity, type) {

            override fun onSuccess(mResponse: V3Response<List<StoreInfo>?>?, call: Call, response: Response) {
                Log.w("signStoremResponse", mResponse?.result)
                // Any other result value, or a null response, ends here without calling callBack.
                if (mResponse?.result == "SUCCESS") {
                    // A "SUCCESS" reply with a null returnObject throws here instead of calling
                    // back.
                    val list = mResponse?.returnObject ?: throw NullPointerException()
                    callBack.onSuccess(list)
                }
            }

            // Shows the exception message as a short error toast and logs the stack trace.
            fun onMyError(call: Call, response: Response, e: MyException) {
                Toasty.error(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }

            override fun onBefore(request: BaseRequest<*>?) {
                super.onBefore(request)

            }

            // onAfter runs once the request finishes, whether it succeeded or failed, and logs the
            // exception if there is one.
            override fun onAfter(mResponse: V3Response<List<StoreInfo>?>?, e: Exception?) {

                e?.printStackTrace()
            }
        })
    }

    /**
     * 检测门店是否已签到
     */
    fun checkIsSign(activity: Context, beId: String, callBack: InterfaceCallSuccess) {

        // Passes an empty storeId and turns the store list into a Boolean. For example, two stores
        // give true and an empty list gives false. Nothing is delivered if getSignedStores does
        // not call back.
        getSignedStores(activity, "", beId, object : InterfaceCallSuccess {

            override fun onSuccess(data: Any) {
                // The data is the returnObject list that getSignedStores passes on, so the cast
                // matches what it delivers.
                val list: List<StoreInfo> = data as List<StoreInfo>
                if (list.size > 0) {
                    callBack.onSuccess(true)
                } else {
                    callBack.onSuccess(false)
                }
            }
        })
    }

    /**
     * 获取模板详情
     */
    fun getDetails(activity: Context, headerId: String, beId: String, callBack: InterfaceCallSuccess) {

        // The request is tagged with the activity so OkGo can cancel it by that tag. userId is
        // always sent as "1".
        val request = OkGo.post<V3Response<List<TemplateDetail>?>?>(Urls.GET_EVENT_DETAILS)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", "1")
                .params("headerId", headerId)

        val type = object : TypeToken<V3Response<List<TemplateDetail>?>?>() {}.type

        request.execute(object : JsonCallback2<V3Response<List<TemplateDetail>?>?>(activity, type) {

            override fun onSuccess(mResponse: V3Response<List<TemplateDetail>?>?, call: Call, response: Response) {
                Log.w("mResponse", mResponse?.result)
                // A null payload returns before the result is checked. Because the list size is
                // checked before the result, an empty list shows the "没有数据" warning even when the
                // result is not "SUCCESS".
                val list = mResponse?.returnObject ?: return
                if (list.size > 0) {
                    if (mResponse!!.result.equals("SUCCESS")) {
                        val bean = mResponse?.returnObject ?: throw NullPointerException()
                        callBack.onSuccess(bean)
                    }
                } else {
                    Toasty.warning(activity, "没有数据", Toast.LENGTH_LONG).show()
                }
            }

            fun onMyError(call: Call, response: Response, e: MyException) {
                Toasty.error(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }

            override fun onBefore(request: BaseRequest<*>?) {
                super.onBefore(request)
            }

            override fun onAfter(mResponse: V3Response<List<TemplateDetail>?>?, e: Exception?) {
                e?.printStackTrace()
            }
        })
    }

    /**
     * 获取人员信息
     */
    fun getUserMessage(context: Context, callBack: InterfaceCallSuccess) {

        // A GET with a fixed query string and no beId or Authorization headers. Its payload is a
        // plain String.
        val request = OkGo.get<V3Response<String>>("https://api.example/desktop/auth/login??user=USER_PLACEHOLDER&password=PASSWORD_PLACEHOLDER")

        val type = object : TypeToken<V3Response<String>>() {}.type

        request.execute(object : JsonCallback2<V3Response<String>>(context, type) {

            override fun onSuccess(mResponse: V3Response<String>?, call: Call, response: Response) {
                Log.w("mResponse", mResponse?.result)
                // callBack runs only when the payload is non-null and the result is "SUCCESS". Any
                // other case is dropped silently.
                if (mResponse?.returnObject != null) {
                    if (mResponse.result.equals("SUCCESS")) {
                        val list = mResponse?.returnObject ?: throw NullPointerException()
                        callBack.onSuccess(list)
                    }
                }
            }
        })
    }

    /**
     * 获取（收货、发货、调退）最新的一条记录
     */
    fun getRecentRecords(context: Context, userId: String, operType: String, objectType: String, beId: String, callBack: InterfaceCallSuccess) {
        /**
         * userId 用户id
         * operType 操作类型
         * templateId 模板id
         * objectId 操作对象id
         * status 提交状态
         * beginDate 开始时间
         * endDate 结束时间
         * flag 查询标识
         */
        getRecords(context, userId, operType, objectType, "", "", "", "", "", "1", beId, callBack)
    }

    /**
     * 获取（收货、发货、调退）的记录
     */
    fun getRecords(context: Context, userId: String, operType: String, objectType: String, templateId: String, objectId: String, status: String, beginDate: String, endDate: String, flag: String, beId: String, callBack: InterfaceCallSuccess) {

        // Every filter is sent, including empty ones. getRecentRecords sends empty strings for
        // templateId, objectId, status, beginDate and endDate, with flag "1".
        val request = OkGo.post<V3Response<List<Record>?>?>(Urls.GET_RECORDS)
                .tag(context)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", userId)
                .params("operType", operType)
                .params("objectType", objectType)
                .params("templateId", templateId)
                .params("objectId", objectId)
                .params("status", status)
                .params("beginDate", beginDate)
                .params("endDate", endDate)
                .params("flag", flag)

        val type = object : TypeToken<V3Response<List<Record>?>?>() {}.type

        request.execute(object : JsonCallback2<V3Response<List<Record>?>?>(context, type) {

            override fun onSuccess(mResponse: V3Response<List<Record>?>?, call: Call, response: Response) {

                Log.w("RecordsmResponse", mResponse?.result)
                // Both conditions must hold. A failed result or a null payload shows nothing and
                // never calls back.
                if (mResponse?.result == "SUCCESS" && mResponse?.returnObject != null) {

                    val list = mResponse?.returnObject ?: throw NullPointerException()

                    if (list.size > 0) {
                        callBack.onSuccess(list)
                    } else {
                        // An empty list never calls back. Instead it inflates the xd_custom_toast
                        // layout, sets the "没有数据" text and shows it through customToast.
                        val inflater = LayoutInflater.from(context)
                        val viewLayout = inflater.inflate(R.layout.xd_custom_toast, null)
                        val tvMessage = viewLayout.findViewById(R.id.toastMessage) as TextView
                        tvMessage.text = "没有数据"
                        customToast(context, viewLayout).show()
                    }
                }
            }

            fun onMyError(call: Call, response: Response, e: MyException) {
                Toasty.error(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }

            // Logs any exception once the request completes. The callback receives nothing on
            // failure.
            override fun onAfter(mResponse: V3Response<List<Record>?>?, e: Exception?) {
                e?.printStackTrace()
            }
        })
    }
}
