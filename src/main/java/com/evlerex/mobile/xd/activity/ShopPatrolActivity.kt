/*
 * Shows two lists, reloaded on every onResume so they are current after coming back from an
 * inspection. One holds the stores from HttpInterface.getSignedStores, the other the user's
 * records from HttpInterface.getRecords. A store tap goes chooseTemplate() → dialog → start() →
 * fill(). That chain fetches the store's templates, asks the server for a header id for the chosen
 * one, and opens TemplateActivity with that id and the store. A record tap previews a record with
 * status "1". Any other record is reopened in TemplateActivity with no store.
 */
package com.evlerex.mobile.xd.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.InterfaceCallSuccess
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.RecordAdapter
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.StoreAdapter
import com.evlerex.mobile.xd.model.Record
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.Template
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo

import es.dmoral.toasty.Toasty

import okhttp3.Call
import okhttp3.Response

/**
 * 巡店: the stores the user has clocked in at (a tap picks a template and starts an inspection
 * there) and his inspections (a tap continues one under way or previews a finished one).
 */
@Route(path = "/xd/shopPatrol")
class ShopPatrolActivity : BaseActivity() {
    /**
     * Created in onCreate() and first filled in onResume(), which always runs after onCreate().
     */
    private lateinit var storeAdapter: StoreAdapter
    private val recordAdapter = RecordAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_shop_patrol)
        findViewById<View>(R.id.button_backward).setOnClickListener { finish() }
        storeAdapter = StoreAdapter(ArrayList(), this)
        storeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Relies on StoreAdapter having set each row view's tag to its StoreInfo. Any
                // other tag throws a ClassCastException.
                chooseTemplate(view.tag as StoreInfo)
            }
        })
        val stores = findViewById<RecyclerView>(R.id.xd_patrol_stores)
        stores.layoutManager = LinearLayoutManager(this)
        stores.adapter = storeAdapter
        recordAdapter.listener = object : RecordAdapter.OnRecordClickListener {
            override fun onOpen(record: Record) {
                if (record.status == "1") {
                    // A finished record opens the preview with finish=false and no request code,
                    // so nothing comes back to this screen.
                    ARouter.getInstance().build("/xd/preview2").withString("headerId", record.headerId)
                            .withBoolean("finish", false).navigation(this@ShopPatrolActivity)
                } else {
                    // An unfinished record reopens the form with no StoreInfo. A record without a
                    // headerId throws here.
                    fill(record.headerId!!, null)
                }
            }

            override fun onShare(record: Record) {
                startActivity(Intent(this@ShopPatrolActivity, ShareActivity::class.java).putExtra("headerId", record.headerId))
            }
        }
        val records = findViewById<RecyclerView>(R.id.xd_patrol_records)
        records.layoutManager = LinearLayoutManager(this)
        records.adapter = recordAdapter
    }

    override fun onResume() {
        super.onResume()
        // The first argument is passed as an empty string. Whatever it selects is decided inside
        // HttpInterface.
        HttpInterface.getSignedStores(this, "", getBeId(), object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                @Suppress("UNCHECKED_CAST")
                val list = data as List<StoreInfo>
                // Clears and refills the adapter instead of appending, so repeated onResume calls
                // do not duplicate stores.
                storeAdapter.clear()
                storeAdapter.addAll(list)
                storeAdapter.notifyDataSetChanged()
                // The empty view shows only when the server returns no stores.
                findViewById<View>(R.id.xd_patrol_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        // The user's id comes from the "login" preferences. It falls back to an empty string when
        // missing.
        val userId = getSharedPreferences("login", Context.MODE_PRIVATE).getString("personId", "") ?: ""
        // The arguments are positional: user id, the object type "001", the value "0", beId, and
        // empty strings for the rest.
        HttpInterface.getRecords(this, userId, "", "001", "", "", "", "", "", "0", getBeId(), object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                @Suppress("UNCHECKED_CAST")
                recordAdapter.data = ArrayList(data as List<Record>)
                recordAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun chooseTemplate(store: StoreInfo) {
        OkGo.post<V3Response<List<Template>>>(Urls.GEY_TEMPLATE)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .params("storId", store.id)
                .execute(object : JsonCallback2<V3Response<List<Template>>>(this,
                        object : TypeToken<V3Response<List<Template>>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<List<Template>>, call: Call, response: Response) {
                        // A null template list counts as empty, so the user is warned instead of
                        // seeing an empty dialog.
                        val templates = mResponse.returnObject ?: listOf()
                        if (templates.isEmpty()) {
                            Toasty.warning(this@ShopPatrolActivity, "没有巡店模板", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The dialog rows come from templates.map, which keeps the list order. The
                        // chosen position therefore indexes templates directly.
                        MaterialDialog.Builder(this@ShopPatrolActivity)
                                .title(store.name ?: "")
                                .items(templates.map { it.name })
                                .itemsCallback { _, _, position, _ -> start(store, templates[position]) }
                                .show()
                    }
                })
    }

    private fun start(store: StoreInfo, template: Template) {
        OkGo.post<V3Response<String>>(Urls.GET_HEADER_ID)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .params("objectId", store.id)
                .params("templateId", template.id)
                .execute(object : JsonCallback2<V3Response<String>>(this,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<String>, call: Call, response: Response) {
                        // On "SUCCESS", returnObject is used as the new header id. Otherwise its
                        // text is shown and no screen opens.
                        if (mResponse.result == "SUCCESS") {
                            fill(mResponse.returnObject, store)
                        } else {
                            Toasty.warning(this@ShopPatrolActivity, mResponse.returnObject ?: "", Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }

    private fun fill(headerId: String, store: StoreInfo?) {
        // store is null when continuing an existing record. TemplateActivity reads storeInfo as
        // nullable, and only its preview gets it.
        startActivity(Intent(this, TemplateActivity::class.java).putExtra("headerId", headerId).putExtra("storeInfo", store))
    }
}
