/*
 * Lets the user search for a vendor, choose one from a server list, and post the choice on the
 * EventBus. Typing in the name field clears any earlier choice and starts a new query, limited by
 * isFastRequest. The keyboard's Done action always queries. Tapping a row fills the field and
 * records its id and name, and confirm posts a VendEvent only once an id has been chosen.
 * onCreateView sends the first request at once, so every lateinit field must be assigned before
 * the view is created.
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
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter
import com.evlerex.mobile.md.event.VendEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.VendBo

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus

class RtnVendDialog: CommonDialogFocus() {

    /**
     * Reading any of these lateinit values before it is assigned throws
     * UninitializedPropertyAccessException, and reqVend reads all of them during onCreateView.
     */
    lateinit var beId: String
    lateinit var storeId: String
    lateinit var personId: String
    lateinit var androidIdSecure: String
    lateinit var token: String
    lateinit var appInfo: AppBo
    lateinit var mContext:Context
    var suppType:String? = null
    var sourceType:String? = null
    /**
     * A null id means nothing is chosen, and the confirm button checks exactly this.
     */
    private var selectedVendId: String? = null
    private var selectedVendName: String? = null
    private lateinit var adapter: ReceiveVendAdapter
    /**
     * Time in milliseconds of the last query that isFastRequest let through. Starting at 0 lets
     * the first query pass.
     */
    var lastClickTime: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_vend, container, false)

        adapter = ReceiveVendAdapter(context)
        adapter.setOnChildClickListener { groupAdapter, _, _, position ->

            val bo = (groupAdapter as ReceiveVendAdapter).vends[position] as VendBo
                val vendName = bo.vendName
                val vendId = bo.vendId
                // setText fires the text watcher, which nulls the selection. The id and name are
                // therefore assigned after it, or the pick would be lost at once.
                view!!.findViewById<EditText>(R.id.md_dialog_vend_name).setText(vendName)
                selectedVendId = vendId
                selectedVendName = vendName
        }
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.md_dialog_vend_recycle_view).adapter = adapter

        view.findViewById<EditText>(R.id.md_dialog_vend_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any edit drops the earlier pick, so confirm cannot send an id that no longer
                // matches the typed text.
                selectedVendId = null
                selectedVendName = null

                // For example, edits at 1000 ms and 1300 ms: the first sends a query, and the
                // second is skipped because 300 < 500.
                if (!isFastRequest()) {
                    reqVend(s.toString(), suppType, sourceType)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Done skips the throttle, and returning false lets the IME's default handling go on.
        view.findViewById<EditText>(R.id.md_dialog_vend_name).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                reqVend(v.text.toString(), suppType, sourceType)
            }
            false
        }

        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            dialog.dismiss()

        }
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            // Without a chosen vendor, a warning toast is shown and the dialog stays open.
            if (selectedVendId != null) {
                dialog.dismiss()
                EventBus.getDefault()
                        .post(VendEvent(FieldBo(selectedVendId, selectedVendName), false))
            } else {
                Toasty.warning(mContext, "未选择供应商").show()
            }

        }

        // The first load uses a null keyword together with the supplied suppType and sourceType.
        reqVend(null, suppType, sourceType)

        return view
    }

    /**
     * Builds the request body with fixed paging, page "1" and pageSize "20" sent as strings, plus
     * the keyword and filter values, which may be null.
     */
    private fun reqVend(keyCode: String?, suppType: String?, sourceType: String?) {
        val jsonObject = JSONObject()
        jsonObject["beId"] = beId
        jsonObject["storeId"] = storeId
        jsonObject["pageSize"] = "20"
        jsonObject["page"] = "1"
        jsonObject["modelId"] = "ReceiveVendPopWin"
        jsonObject["personId"] = personId
        jsonObject["termType"] = "M"
        jsonObject["version"] = "1"

        jsonObject["keyCode"] = keyCode
        jsonObject["suppType"] = suppType
        jsonObject["sourceType"] = sourceType

        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/index/getrtnvends"

        // The request is tagged with this dialog, and the token is sent as the Authorization
        // header exactly as given.
        OkGo.post<V3Response<List<VendBo>>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(jsonObject.toString())
                .execute(object : TzJsonCallback<V3Response<List<VendBo>>>(mContext, ReqVendTypeReference()) {

                    override fun onSuccess(response: Response<V3Response<List<VendBo>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // The adapter's list is replaced only when result is "SUCCESS" and
                        // returnObject is not null. Otherwise the current rows stay, and a toast
                        // shows returnTag, or empty text if there is none.
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            val vends = body.returnObject
                            adapter.vends = vends
                            adapter.notifyDataChanged()
                        } else {

                            Toasty.warning(mContext, body?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
    /**
     * Returns true when less than 500 ms has passed since the last accepted call, and moves the
     * timestamp only on acceptance. Calls at 0, 400 and 800 ms therefore give accepted, rejected,
     * accepted, because 800 − 0 ≥ 500.
     */
    fun isFastRequest(): Boolean {
        val  nowTime =  System.currentTimeMillis()
        return if (nowTime - lastClickTime < 500) {
                true
            } else {
                lastClickTime = nowTime
                false
            }
    }
}
