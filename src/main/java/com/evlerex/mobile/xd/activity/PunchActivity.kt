/*
 * onCreate builds two lists, registers with EventBus and loads the stores. The stores response
 * fills both lists: all stores go to one, and the stores with an enterTime go to history. Tapping
 * a store calls sign. A "SUCCESS" result shows MessageDialog and reloads the stores; any other
 * result shows the server's text in MessageDialog2. A ClockSuccessEvent opens the patrol route and
 * closes this screen.
 */
package com.evlerex.mobile.xd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.common.util.JsonCallback4
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.XdGlobalDefines
import com.evlerex.mobile.xd.adapter.PunchHistoryAdapter
import com.evlerex.mobile.xd.adapter.SelectShopAdapter
import com.evlerex.mobile.xd.event.ClockSuccessEvent
import com.evlerex.mobile.xd.fragment.MessageDialog
import com.evlerex.mobile.xd.fragment.MessageDialog2
import com.evlerex.mobile.xd.model.ShopInfo
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 打卡: the stores of the user's enterprise (tagged where he clocked in today) and today's
 * clock-ins; tapping a store clocks in there, and confirming the success starts the patrol.
 */
class PunchActivity : BaseActivity() {
    private val shopAdapter = SelectShopAdapter(this)
    private val historyAdapter = PunchHistoryAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_punch)
        // With no nickName, the prompt shows alone, after a leading space.
        findViewById<TextView>(R.id.xd_punch_hint).text = (XdGlobalDefines.nickName ?: "") + " 请选择打卡门店"
        findViewById<android.view.View>(R.id.button_backward).setOnClickListener { finish() }
        val shops = findViewById<RecyclerView>(R.id.xd_punch_shops)
        shops.layoutManager = LinearLayoutManager(this)
        shops.adapter = shopAdapter
        val history = findViewById<RecyclerView>(R.id.xd_punch_history)
        history.layoutManager = LinearLayoutManager(this)
        history.adapter = historyAdapter
        // Each tap sends its own sign request for that store.
        shopAdapter.mOnButtonClickListener = object : SelectShopAdapter.OnButtonClickListener {
            override fun onItemClick(shop: ShopInfo) {
                sign(shop)
            }
        }
        // Registered here and unregistered in onDestroy, so the activity gets ClockSuccessEvent
        // for its whole life, even while stopped.
        EventBus.getDefault().register(this)
        getStores()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Default EventBus thread mode, so this runs on the thread that posted the event.
     */
    @Subscribe
    fun onClockSuccess(event: ClockSuccessEvent) {
        ARouter.getInstance().build("/xd/shopPatrol").navigation()
        // Finished after navigating, so going back from the patrol does not return here.
        finish()
    }

    private fun getStores() {
        // Sends beId from BaseActivity and the shared token. The request is tagged with this
        // activity, as is the sign request.
        OkGo.post<V3Response<List<ShopInfo>>>(Urls.GET_STORES)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .execute(object : JsonCallback2<V3Response<List<ShopInfo>>>(this,
                        object : TypeToken<V3Response<List<ShopInfo>>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<List<ShopInfo>>, call: Call, response: Response) {
                        // A null returnObject gives two empty lists instead of failing.
                        val shops = ArrayList(mResponse.returnObject ?: listOf())
                        shopAdapter.data = shops
                        // History is taken from the same response as the stores. For example,
                        // store A with a null enterTime and store B with "09:01" give history [B]
                        // only.
                        historyAdapter.data = ArrayList(shops.filter { !it.enterTime.isNullOrBlank() })
                        shopAdapter.notifyDataSetChanged()
                        historyAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun sign(shop: ShopInfo) {
        // JsonCallback4 is given two response types, one with a ShopInfo body and one with a
        // String body. The callback sees the result as V3Response<Any>, so the failure branch uses
        // toString().
        OkGo.post<V3Response<Any>>(Urls.SIGN_IN)
                .tag(this)
                .headers("beId", getBeId())
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("objectType", "001")
                .params("storId", shop.id)
                .execute(object : JsonCallback4<V3Response<Any>>(this,
                        object : TypeToken<V3Response<ShopInfo>>() {}.type,
                        object : TypeToken<V3Response<String>>() {}.type) {
                    override fun onSuccess(mResponse: V3Response<Any>, call: Call, response: Response) {
                        // Only the exact text "SUCCESS" counts as a clock-in; any other result,
                        // null included, takes the failure dialog.
                        if (mResponse.result == "SUCCESS") {
                            MessageDialog().show(supportFragmentManager, "clock")
                            // Reloads so the new clock-in shows in the store tags and in history.
                            getStores()
                        } else {
                            val dialog = MessageDialog2()
                            dialog.title = "打卡失败"
                            // A null returnObject leaves the dialog message null.
                            dialog.message = mResponse.returnObject?.toString()
                            dialog.show(supportFragmentManager, "clock")
                        }
                    }
                })
    }
}
