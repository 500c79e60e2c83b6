/*
 * Searches the current store's vendors and returns the one tapped. onCreate wires the back button,
 * the search box and the result list, then calls reqVends with an empty keyword so the list starts
 * filled. Pressing the keyboard action runs reqVends again with the trimmed text. Each successful
 * reply replaces the adapter's rows with FieldBo pairs, and a tap puts that pair's value and
 * meaning in the result and finishes.
 */
package com.evlerex.mobile.md.activity.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.item.NewItemSearchAdapter
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.VendBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * The vendor search of the new item master: the store's vendors by name or code, the one tapped
 * answered as fieldValue (vendId) and valueMean (vendName).
 */
class MdNewItemSearchActivity : MdBaseActivity() {

    /**
     * Sent as modelId on each request; it is the class's simple name.
     */
    val tag: String = javaClass.simpleName

    private lateinit var searchAdapter: NewItemSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_new_item_search)
        findViewById<ImageView>(R.id.md_search_back).setOnClickListener { finish() }
        // The hint adds the caller's "title" extra after the search word, or nothing when the
        // extra is absent.
        findViewById<EditText>(R.id.md_search_input).hint = "搜索" + (intent.getStringExtra("title") ?: "")
        // Any editor action, whatever its id or key event, starts a search and is reported as
        // handled.
        findViewById<EditText>(R.id.md_search_input).setOnEditorActionListener { v, _, _ ->
            reqVends(v.text.toString().trim())
            true
        }
        searchAdapter = NewItemSearchAdapter(this, ArrayList())
        searchAdapter.mItemClickListener = object : NewItemSearchAdapter.OnItemClickListener {
            override fun onItemClick(view: View, field: FieldBo, position: Int) {
                val data = Intent()
                data.putExtra("fieldValue", field.fieldValue)
                data.putExtra("valueMean", field.valueMean)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.md_search_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_search_list).adapter = searchAdapter
        reqVends("")
    }

    /**
     * Asks for the first page of 20 vendors. An empty keyCode becomes null, which fastjson leaves
     * out of the JSON body by default, so no keyword is sent.
     */
    private fun reqVends(keyCode: String) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["pageSize"] = 20
        params["page"] = 1
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["keyCode"] = if (keyCode.isEmpty()) null else keyCode
        OkGo.post<V3Response<List<VendBo>>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/index/getvends")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<List<VendBo>>>(this,
                        object : TypeReference<V3Response<List<VendBo>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<VendBo>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A missing body, a missing returnObject or any result other than SUCCESS
                        // shows returnTag (or empty text) and keeps the rows already shown.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdNewItemSearchActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // The rows are cleared before adding, so each search replaces the list
                        // rather than appending to it. Each row's meaning is the name followed by
                        // the code in parentheses: vendName A with vendCode 01 gives A(01). The
                        // value stays vendId.
                        searchAdapter.data.clear()
                        searchAdapter.addData(ArrayList(body.returnObject.map { FieldBo(it.vendId, it.vendName + "(" + it.vendCode + ")") }))
                    }
                })
    }
}
