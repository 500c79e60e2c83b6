/*
 * Fetches the store list when the screen is created, shows each store's storName in a plain list,
 * and on a tap fetches that store's config with the tapped store's storId added to the shared
 * request body. Both posts go to appInfo.appUrl/appInfo.app with the token as Authorization and a
 * JSON body from params(). A reply counts only when result is "SUCCESS" and returnObject is
 * non-null; otherwise returnTag is toasted and nothing changes. The config reply is split into
 * three preference files before the main screen is started and this one is finished.
 */
package com.evlerex.mobile.md.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.StoreBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 选择门店: lists the enterprise's stores; picking one saves its name and storage groups
 * (preferences storeInfo), its permissions (permission) and its back office (storeConfig), then
 * opens the md home for it.
 */
class MdStoreActivity : MdBaseActivity() {

    /**
     * Sent as modelId; since it comes from javaClass.simpleName, its value is "MdStoreActivity".
     */
    val tag: String = javaClass.simpleName

    /**
     * Replaced whole by each successful store reply. List positions index straight into it because
     * the adapter is built from this list's names, in the same order.
     */
    private var stores = ArrayList<StoreBo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_store)
        findViewById<ImageView>(R.id.md_store_back).setOnClickListener { finish() }
        findViewById<ListView>(R.id.md_store_list).setOnItemClickListener { _, _, position, _ ->
            reqStoreConfig(stores[position])
        }
        reqStores()
    }

    /**
     * Builds a fresh object on each call, so reqStoreConfig can add storeId without changing the
     * body of the store list request; termType and version are fixed strings.
     */
    private fun params(): JSONObject {
        val params = JSONObject()
        params["beId"] = beId
        params["personId"] = personId
        params["modelId"] = tag
        params["termType"] = "M"
        params["version"] = "1"
        return params
    }

    private fun reqStores() {
        OkGo.post<V3Response<ArrayList<StoreBo>>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/index/getstores")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params().toString())
                .execute(object : TzJsonCallback<V3Response<ArrayList<StoreBo>>>(this,
                        object : TypeReference<V3Response<ArrayList<StoreBo>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ArrayList<StoreBo>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A null body, a null returnObject or any result other than "SUCCESS" ends
                        // here and leaves the old stores and adapter as they were; a missing
                        // returnTag gives an empty toast text.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStoreActivity, body?.returnTag ?: "").show()
                            return
                        }
                        stores = body.returnObject
                        findViewById<ListView>(R.id.md_store_list).adapter = ArrayAdapter(this@MdStoreActivity,
                                android.R.layout.simple_list_item_1, stores.map { it.storName })
                    }
                })
    }

    private fun reqStoreConfig(store: StoreBo) {
        val params = params()
        params["storeId"] = store.storId
        OkGo.post<V3Response<JSONObject>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/index/getstoreconfig")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<JSONObject>>(this,
                        object : TypeReference<V3Response<JSONObject>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<JSONObject>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val config = body?.returnObject
                        if (config == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStoreActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Each write uses apply, which updates the in-memory values at once and
                        // writes to disk in the background, so the next screen reads the new
                        // values. storages, permissions, appInfo, labCapacities and labReasons are
                        // all stored as JSON text.
                        getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit()
                                .putString("storeId", store.storId)
                                .putString("storeName", store.storName)
                                .putString("storages", config.getJSONArray("storages").toJSONString())
                                .apply()
                        getSharedPreferences("permission", Context.MODE_PRIVATE).edit()
                                .putString("permission", config.getJSONArray("permissions").toJSONString())
                                .apply()
                        getSharedPreferences("storeConfig", Context.MODE_PRIVATE).edit()
                                .putString("appInfo", config.getJSONObject("appInfo").toJSONString())
                                .putString("labCapacity", config.getJSONArray("labCapacities").toJSONString())
                                .putString("labReason", config.getJSONArray("labReasons").toJSONString())
                                .apply()
                        // With CLEAR_TOP, if an MdMainActivity is already in the task, the
                        // activities above it are removed instead of a second copy being stacked
                        // on this list; finish then drops this screen.
                        startActivity(Intent(this@MdStoreActivity, MdMainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        finish()
                    }
                })
    }
}
