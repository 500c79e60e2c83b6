/*
 * Lets the user search for and pick a supplier, then returns the chosen id and name through
 * OnVendDialogListener. The text field drives a server search: every edit clears the current
 * selection and posts the typed text as keyCode. The results fill ReceiveVendAdapter, and tapping
 * a row copies its name into the field and records it as the selection. Confirm succeeds only
 * while a selection is held. All lateinit fields must be set before the view is created, because
 * onCreateView starts the first request at once.
 */
package com.evlerex.mobile.md.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.module.VendBo

import es.dmoral.toasty.Toasty

class VendDialog : CommonDialogFocus() {
    private lateinit var adapter: ReceiveVendAdapter
    var mOnVendDialogListener: OnVendDialogListener? = null
        interface OnVendDialogListener {
        fun onConfirm(selectedVendId: String?, selectedVendName: String?)
    }

    private var selectedVendId: String? = null
    private var selectedVendName: String? = null
    /**
     * Never read in this class, unlike the other lateinit fields.
     */
    lateinit var androidIdSecure: String
    lateinit var appInfo: AppBo
    lateinit var beId: String
    lateinit var storeId: String
    lateinit var personId: String
    lateinit var token: String
    lateinit var mContext: Context
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.md_dialog_vend, container, false)

        adapter = ReceiveVendAdapter(activity)
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {

            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Only childPosition is used, as an index into the adapter's vends list;
                // groupPosition is ignored.
                val bo = ((adapter as ReceiveVendAdapter).vends[childPosition]) as VendBo
                val vendName = bo.vendName
                val vendId = bo.vendId
                // setText fires afterTextChanged first, which clears the selection and searches by
                // the tapped name; the two assignments below run after that, so the tapped row
                // stays selected.
                this@VendDialog.view!!.findViewById<EditText>(R.id.md_dialog_vend_name).setText(vendName)

                selectedVendId = vendId
                selectedVendName = vendName
            }
        })

        val etKey = view.findViewById<EditText>(R.id.md_dialog_vend_name)
        etKey.hint = "供应商"
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).adapter = adapter

        view.findViewById<EditText>(R.id.md_dialog_vend_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Any edit, even of one character, drops the selection, so the user must tap a row
                // again after typing before confirm will accept.
                selectedVendId = null
                selectedVendName = null
                reqVend(s.toString())
            }
        })

        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            if (selectedVendId != null) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dialog.dismiss()
                mOnVendDialogListener?.onConfirm(this.selectedVendId, selectedVendName)
            } else {
                // Shown when no row has been tapped since the last edit.
                Toasty.warning(mContext, "未选择供应商").show()
            }
        }

        // The initial load passes a null keyCode, so the list opens with no text filter applied.
        reqVend(null)
        return view
    }

    /**
     * Always asks for the first page of 20 rows, so later matches beyond 20 are never shown;
     * numeric fields are sent as strings.
     */
    private fun reqVend(keyCode: String?) {
        val paramJson = JSONObject()
        paramJson["beId"] = beId
        paramJson["storeId"] = storeId
        paramJson["keyCode"] = keyCode
        paramJson["pageSize"] = "20"
        paramJson["page"] = "1"
        paramJson["modelId"] = "ReceiveVendPopWin"
        paramJson["personId"] = personId
        paramJson["termType"] = "M"
        paramJson["version"] = "1"

        val param = paramJson.toString()
        // The URL is built from appInfo's base URL and app path, and the token goes as the
        // Authorization header exactly as stored.
        OkGo.post<V3Response<List<VendBo>>>("${appInfo.appUrl}/${appInfo.app}/mobile/index/getvends").tag(this)
                .headers("Authorization", token)
                .upJson(param)
                .execute(object : TzJsonCallback<V3Response<List<VendBo>>>(mContext, object : TypeReference<V3Response<List<VendBo>>>() {

                }) {
                    override fun onSuccess(response: Response<V3Response<List<VendBo>>>?) {
                        super.onSuccess(response)

                        val root = response?.body()
                        // Rows are replaced only when result is "SUCCESS" and returnObject is
                        // non-null; any other reply shows returnTag as a warning, or an empty one
                        // when the body is null.
                        if (root?.returnObject != null && root.result == "SUCCESS") {
                            adapter.vends = root.returnObject
                            adapter.notifyDataChanged()
                        } else {
                            Toasty.warning(mContext, root?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
