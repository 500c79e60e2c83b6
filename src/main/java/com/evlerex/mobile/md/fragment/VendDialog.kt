/*
 * Shows a searchable supplier picker and, once a row is chosen, opens the receive-detail route for
 * that supplier. The caller must set every lateinit field before the view is created, because
 * onCreateView immediately calls reqVend, which reads them. Each edit of the name field clears the
 * current selection and posts a new search, and a successful reply replaces the adapter's list.
 * Tapping a row fills the field and records the selection, and confirm proceeds only while a
 * selection is held.
 */
package com.evlerex.mobile.md.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.callBack.JsonCallback3
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.VendBo

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

// 选择供应商
class VendDialog : CommonDialogFocus() {

    lateinit var mContext: Context

    lateinit var appInfo: AppBo
    lateinit var token: String

    lateinit var personId: String     // 人员ID
    lateinit var beId: String         // 法人ID
    lateinit var storeId: String      // 门店ID
    lateinit var androidIdSecure: String

    private var selectedVendId: String? = null
    private var selectedVendName: String? = null

    private lateinit var adapter: ReceiveVendAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.md_dialog_vend, container, false)

        adapter = ReceiveVendAdapter(activity)

        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // The row is looked up by childPosition alone; groupPosition is ignored.
                val vend = (adapter as ReceiveVendAdapter).vends[childPosition]

                val vendName = vend.vendName
                val vendId = vend.vendId

                // setText runs the TextWatcher at once, which nulls the selection and starts a new
                // search for this name. The selection is stored on the next lines so it survives
                // that reset.
                view!!.findViewById<EditText>(R.id.md_dialog_vend_name).setText(vendName)

                selectedVendId = vendId
                selectedVendName = vendName
            }
        })

        rootView.apply {
            findViewById<EditText>(R.id.md_dialog_vend_name).setHint("供应商")
            findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).apply {
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
            findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).adapter = adapter

            findViewById<EditText>(R.id.md_dialog_vend_name).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    selectedVendId = null
                    selectedVendName = null
                    // Every keystroke sends a request with the whole current text as keyCode.
                    // Replies are applied in whatever order they arrive.
                    reqVend(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })

            findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
                dialog.dismiss()
            }
            findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
                // Only a row tap sets selectedVendId. Typing a name by hand clears it.
                if (selectedVendId == null) {
                    // This reads mContext, so it must have been assigned even though the view
                    // itself is built from activity.
                    Toasty.warning(mContext, "未选择供应商").show()
                } else {
                    dialog.dismiss()
                    // The chosen id and name travel as route extras, with a fixed status and hasPo
                    // set to false for this entry path.
                    ARouter.getInstance().build("/md/receiveDetail")
                            .withString("vendId", selectedVendId)
                            .withString("vendName", selectedVendName)
                            .withString("status", "10")
                            .withBoolean("hasPo", false)
                            .navigation()
                }
            }
        }

        // The first load passes a null keyCode. That leaves the key empty in the request body and
        // lists the first page before anything is typed.
        reqVend(null)
        return rootView
    }

    private fun reqVend(keyCode: String?) {
        // Only the first page of 20 is asked for, so any further matches are never fetched.
        val params = JSONObject().apply {
            put("beId", beId)
            put("storeId", storeId)
            put("keyCode", keyCode)
            put("pageSize", "20")
            put("page", "1")
            put("modelId", "ReceiveVendPopWin")
            put("personId", personId)
            put("termType", "M")
            put("version", "1")
        }
        // Both the host and the app path segment come from appInfo.
        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/index/getvends"

        Log.w("http ->", "$url:$params")
        OkGo.post<List<VendBo>>(url).tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : JsonCallback3<V3Response<List<VendBo>>>(activity) {

                    override fun onSuccess(mResponse: V3Response<List<VendBo>>,
                                           call: Call, response: Response) {
                        // Only the result "SUCCESS" replaces the list. On any other result the
                        // returnTag is shown and the previous list stays on screen.
                        when (mResponse.result) {
                            "SUCCESS" -> {
                                // returnObject replaces the whole list rather than adding to it,
                                // so each search shows just its own matches.
                                adapter.vends = mResponse.returnObject
                                adapter.notifyDataChanged()
                            }
                            else -> {
                                Toasty.warning(mContext, mResponse.returnTag, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })
    }

}
