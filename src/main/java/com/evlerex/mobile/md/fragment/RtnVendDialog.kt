/*
 * Shows a dialog for searching and choosing a return supplier, then sends the choice out as an
 * event. Creating the view loads the list by posting a query with no keyword to the getrtnvends
 * endpoint. Typing in the name field or pressing Done runs the query again with the typed text.
 * Tapping a row copies its name into the field and stores its id and name. Confirm posts a
 * VendEvent on the default EventBus only when an id is stored. The lateinit user fields and
 * appInfo must be set before the view is created, because the first request reads them.
 */
package com.evlerex.mobile.md.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.callBack.JsonCallback3
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.event.VendEvent
import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.VendBo

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class RtnVendDialog : CommonDialogFocus() {
    /**
     * 用户信息
     */
    lateinit var token: String
    lateinit var beId: String
    lateinit var storeId: String
    lateinit var personId: String
    lateinit var appInfo: AppBo
    lateinit var androidIdSecure: String

    /**
     * 上下文
     */
    lateinit var mContext: Context

    var sourceType: String? = null

    var suppType: String? = null

    private lateinit var adapter: ReceiveVendAdapter
    /**
     * 选择的供应商信息
     */
    private var selectedVendId: String? = null
    private var selectedVendName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_vend, container, false)
        /**
         * 具体内容
         */
        //列表
        adapter = ReceiveVendAdapter(context)
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Indexes the adapter's vends list by childPosition alone; groupPosition is not
                // used.
                val vend = (adapter as ReceiveVendAdapter).vends[childPosition]
                val vendName = vend.vendName
                val vendId = vend.vendId
                val vendView = view.findViewById<EditText>(R.id.md_dialog_vend_name)
                // setText fires afterTextChanged at once, which clears the selection and may start
                // a query, so the id and name must be stored after this call, not before.
                vendView.setText(vendName)
                selectedVendId = vendId
                selectedVendName = vendName
            }

        })
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).adapter = adapter
        //供应商
        view.findViewById<EditText>(R.id.md_dialog_vend_name).addTextChangedListener(object : TextWatcher {
            // Any edit drops the stored selection, so confirm cannot send an id whose name no
            // longer matches the field.
            override fun afterTextChanged(s: Editable) {
                selectedVendId = null
                selectedVendName = null
                //供应商
                if (!isFastRequest) {
                    reqVend(s.toString(), suppType, sourceType)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        view.findViewById<EditText>(R.id.md_dialog_vend_name).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done always queries, with no throttle check.
                    reqVend(v.text.toString(), suppType, sourceType)
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false
            }

        })
        /**
         * 底部按钮
         */
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel sends no event.
                dialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //确认按钮
                if (selectedVendId != null) {
                    dialog.dismiss()
                    //发出供应商信息
                    EventBus.getDefault().post(VendEvent(FieldBo(selectedVendId, selectedVendName), false))
                } else {
                    Toasty.warning(mContext, "未选择供应商").show()
                }
            }
        })
        // The first load runs with a null keyword, using whatever suppType and sourceType were set
        // before the view was built.
        reqVend(null, suppType, sourceType)
        return view
    }


    /**
     * 防连续请求控制：下面两个参数必须定义
     */
    var lastClickTime: Long = 0
    /**
     * 供应商
     */
    private fun reqVend(keyCode: String?, suppType: String?, sourceType: String?) {
        // Asks only for page 1 with up to 20 suppliers; keyCode, suppType and sourceType may be
        // null.
        val requestObj = JSONObject()
        requestObj["beId"] = beId
        requestObj["storeId"] = storeId
        requestObj["pageSize"] = "20"
        requestObj["page"] = "1"
        requestObj["modelId"] = "ReceiveVendPopWin"
        requestObj["personId"] = personId
        requestObj["termType"] = "M"
        requestObj["version"] = "1"
        requestObj["keyCode"] = keyCode
        requestObj["suppType"] = suppType
        requestObj["sourceType"] = sourceType

        // For appUrl "A" and app "B" this gives "A/B/mobile/index/getrtnvends".
        val url = appInfo.appUrl + '/' + appInfo.app + "/mobile/index/getrtnvends"
        Log.w("http ->", "$url:$requestObj")
        // The request is tagged with this dialog instance, so OkGo can cancel it by that tag.
        val request = OkGo.post<V3Response<List<VendBo>>>(url).tag(this)
        request.headers("Authorization", token)
                .upJson(requestObj.toString())
                .execute(object : JsonCallback3<V3Response<List<VendBo>>>(activity) {
                    override fun onSuccess(mResponse: V3Response<List<VendBo>>, call: Call, response: Response) {
                        Log.w("http <- ", JSONObject.toJSONString(mResponse))
                        // Only a "SUCCESS" result replaces the list; otherwise the old rows stay
                        // and returnTag is shown, or an empty message if it is null.
                        if (mResponse.result == "SUCCESS") {
                            adapter.setVends(mResponse.returnObject)
                            adapter.notifyDataChanged()
                        } else {
                            Toasty.warning(mContext, mResponse.returnTag ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })

    }


    /**
     * Reading this property changes state: it is true when less than 500 ms have passed since the
     * last accepted read, and only a false result stores the current time. For example, with an
     * accepted read at 1000 ms, a read at 1300 gives true and keeps 1000, and a read at 1600 gives
     * false and stores 1600.
     */
    val isFastRequest: Boolean
        get() {
            var result = false
            val nowTime = System.currentTimeMillis()
            result = if (nowTime - lastClickTime < 500) {
                true
            } else {
                lastClickTime = nowTime
                false
            }
            return result
        }


}
