/*
 * A supplier picker popup that opens a receiving detail screen for the chosen supplier. Each edit
 * of the input box clears any earlier pick and posts the text as a keyword to the getvends
 * endpoint. A successful reply replaces the adapter's list. Tapping a row fills the box and stores
 * that supplier's id and name. The finish button navigates only while an id is stored, and
 * loadData runs the same query without typing.
 */
package com.evlerex.mobile.md.window

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.callBack.JsonCallback3
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.VendBo
import com.evlerex.mobile.md.util.popwindow.CommonPopupWindow

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

class ReceiveVendPopWindow(
    context: Activity,
    layoutRes: Int,
    weight: Int,
    height: Int,
    val personId: String,
    val beId: String,
    val storeId: String,
    val token: String,
    val appInfo: AppBo,
    val loadingDialog: MaterialDialog,
    val androidIdSecure: String
) : CommonPopupWindow(context, layoutRes, weight, height) {

    /**
     * 供应商adapter
     */
    private lateinit var adapter: ReceiveVendAdapter
    /**
     * 选择的供应商id
     */
    private var selectedVendId: String? = null
    /**
     * 选择的供应商名称
     */
    private var selectedVendName: String? = null

    override fun initEvent() {
        mInstance.animationStyle = R.style.md_animTranslate
        // Whenever the popup closes, by cancel, by finish or otherwise, this puts the host window
        // back to full opacity and removes the dim-behind flag.
        mInstance.setOnDismissListener {
            val params = activity.window.attributes
            params.alpha = 1f
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = params
        }

        // 创建adapter
        adapter = ReceiveVendAdapter(activity)
        adapter.setOnChildClickListener { adapter, _, _, childPosition ->
            val bo = (adapter as ReceiveVendAdapter).vends[childPosition]
            val vendName = bo.vendName
            val vendId = bo.vendId
            contentView.findViewById<EditText>(R.id.md_vend_pop_input).setText(vendName)
            // This runs after setText on purpose. setText fires the text watcher synchronously,
            // which clears both fields and reruns the search, so assigning first would wipe the
            // pick.
            selectedVendId = vendId
            selectedVendName = vendName
        }

        // adapter加载数据
        contentView.findViewById<RecyclerView>(R.id.md_vend_pop_recycle_view).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.md_vend_pop_recycle_view).adapter = adapter
        contentView.findViewById<EditText>(R.id.md_vend_pop_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // 输入框输入调用搜索供应商方法
                selectedVendId = null
                selectedVendName = null
                // A search is sent on every change, including the one caused by tapping a row.
                reqVend(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        contentView.findViewById<TextView>(R.id.md_vend_pop_cancel).setOnClickListener {
            mInstance.dismiss()
        }
        contentView.findViewById<TextView>(R.id.md_vend_pop_finish).setOnClickListener {
            // A null id means no row was tapped since the last edit, so a warning is shown and the
            // popup stays open.
            if (selectedVendId == null) {
                Toasty.warning(activity, "未选择供应商").show()
            } else {
                mInstance.dismiss()
                // The popup is dismissed before routing, and the detail screen gets fixed status
                // and hasPo values alongside the picked supplier.
                ARouter.getInstance()
                    .build("/md/receiveDetail")
                    .withString("vendId", selectedVendId)
                    .withString("vendName", selectedVendName)
                    .withString("status", "10")
                    .withBoolean("hasPo", false)
                    .navigation()
            }
        }
    }

    @SuppressLint("HardwareIds")
    override fun initView() {

    }

    /**
     * 加载数据
     */
    fun loadData(keyCode: String?) {
        // This lets callers fill the list up front with the same request that typing triggers, and
        // a null keyword is allowed.
        reqVend(keyCode)
    }

    /**
     * 查询供应商
     */
    private fun reqVend(keyCode: String?) {
        // 参数
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = storeId
        json["keyCode"] = keyCode
        // Only the first page of 20 is requested, and nothing here asks for more pages.
        json["pageSize"] = "20"
        json["page"] = "1"

        json["modelId"] = "ReceiveVendPopWin"
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"

        // The URL is built from the app's base URL and app segment.
        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/index/getvends"
        Log.w("http ->", "$url:$json")
        // The request is tagged with this popup so OkGo can cancel it by tag, and the token is
        // sent unchanged as the Authorization header.
        OkGo.post<V3Response<List<VendBo>>>(url)
            .tag(this)
            .headers("Authorization", token)
            .upJson(json.toString())
            .execute(object : JsonCallback3<V3Response<List<VendBo>>>(activity, loadingDialog) {
                override fun onSuccess(mResponse: V3Response<List<VendBo>>, call: Call, response: Response) {
                    // Only a "SUCCESS" result replaces the list. Any other result shows returnTag,
                    // or an empty warning, and keeps the old rows.
                    if (mResponse.result == "SUCCESS") {
                        adapter.vends = mResponse.returnObject
                        adapter.notifyDataChanged()
                    } else {
                        Toasty.warning(activity, mResponse.returnTag ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }


}
