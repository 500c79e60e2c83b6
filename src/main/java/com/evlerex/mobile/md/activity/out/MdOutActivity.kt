/*
 * Lists the store's return orders grouped by vendor, above a pager of returns already in progress,
 * and starts a return for the ticked orders. reqHeader runs on every onResume, so both lists
 * reload after the user returns from the detail screen. Tapping a vendor header folds or unfolds
 * it. Tapping an order toggles it and clears ticks in every other group, so ticks never span two
 * vendors. startOut passes the ticked group's vendor and bill ids to /md/outDetail.
 */
package com.evlerex.mobile.md.activity.out

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.out.OutHeaderOrderAdapter
import com.evlerex.mobile.md.module.out.ResOutHeaderBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 退货出库 (/md/out): the returns in progress, and the store's return orders to vendors. Ticking
 * orders of one vendor and 开始退货 returns the goods against them.
 */
@Route(path = "/md/out")
class MdOutActivity : MdBaseActivity() {

    /**
     * Sent as modelId in reqHeader.
     */
    val tag: String = javaClass.simpleName

    /**
     * Created on first use in onCreate. reqHeader later replaces its data.
     */
    private val orderAdapter by lazy { OutHeaderOrderAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_order_list)
        findViewById<TextView>(R.id.md_body_head_mode_name).text = "退货出库"
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName
        findViewById<TextView>(R.id.md_body_order_title).text = "退货单"
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener { finish() }
        // The screen filter button of the shared layout is hidden on this screen.
        findViewById<View>(R.id.md_body_head_screen).visibility = View.GONE

        orderAdapter.setOnHeaderClickListener { _, _, groupPosition ->
            orderAdapter.data[groupPosition].expend = !orderAdapter.data[groupPosition].expend
            orderAdapter.notifyDataChanged()
        }
        orderAdapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            val bill = orderAdapter.data[groupPosition].bills[childPosition]
            // The new state is taken before other groups are cleared, and bills in the same group
            // keep their ticks. If group 0 has two ticked bills, tapping a bill in group 1 clears
            // both and ticks only that bill.
            val select = !bill.isSelect
            // 一次退一个供应商的单据
            orderAdapter.data.forEachIndexed { i, vend -> if (i != groupPosition) vend.bills.forEach { it.isSelect = false } }
            bill.isSelect = select
            orderAdapter.notifyDataChanged()
        }
        findViewById<RecyclerView>(R.id.md_body_order_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_body_order_list).adapter = orderAdapter

        findViewById<TextView>(R.id.md_body_foot_btn).text = "开始退货"
        findViewById<TextView>(R.id.md_body_foot_btn).setOnClickListener { startOut() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also rebuilds the order list, so earlier ticks are dropped.
        reqHeader()
    }

    private fun startOut() {
        // The click rule keeps ticks within one group, so the first group with any tick is the
        // only one.
        val group: HeaderBillBo? = orderAdapter.data.firstOrNull { vend -> vend.bills.any { it.isSelect } }
        if (group == null) {
            Toasty.warning(this, "请选择退货单").show()
            return
        }
        ARouter.getInstance().build("/md/outDetail")
                .withString("vendId", group.vendId)
                .withString("vendName", group.vendName)
                .withString("billId", group.bills.filter { it.isSelect }.joinToString(",") { it.billId })
                .withString("status", "10")
                .withBoolean("hasPo", true)
                .navigation()
    }

    private fun reqHeader() {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["pageSize"] = pageSize
        // Always requests the first page, sized by the inherited pageSize.
        params["page"] = "1"
        OkGo.post<V3Response<ResOutHeaderBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/im/out/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResOutHeaderBo>>(this,
                        object : TypeReference<V3Response<ResOutHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResOutHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val bills = body?.returnObject
                        // On failure the warning is shown and both lists keep their previous
                        // content.
                        if (bills == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdOutActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Null orderBills gives an empty list. Every vendor group is then
                        // expanded.
                        orderAdapter.data = bills.orderBills ?: ArrayList()
                        orderAdapter.data.forEach { it.expend = true }
                        orderAdapter.notifyDataChanged()

                        // The cards are rebuilt from operationBills on each load and filtered by
                        // the user's permissions.
                        val cards = HeaderWorkAdapter(permissions)
                        bills.operationBills?.forEach { cards.addLateBill(it) }
                        val pager = findViewById<ViewPager>(R.id.md_body_order_work_view_pager)
                        val transformer = ShadowTransformer(pager, cards)
                        transformer.enableScaling(false)
                        pager.adapter = cards
                        pager.setPageTransformer(false, transformer)
                        // The in-progress pager is hidden when there are no cards.
                        findViewById<View>(R.id.md_body_order_work_layout).visibility = if (cards.count == 0) View.GONE else View.VISIBLE
                    }
                })
    }
}
