/*
 * Runs the store's receiving screen. Each resume posts the saved filter and the fixed session
 * fields to im/getheaders, and splits the reply into a list of open orders grouped by vendor and a
 * pager of work cards. Taps on the list come back through the adapter's listener, which changes
 * the select flags on the shared orderBills groups, keeps ticks inside one group, and redraws. The
 * footer buttons read those flags to open /md/receiveDetail with the ticked bill ids, or open
 * VendDialog to receive with hasPo false. The filter dialog writes its result into
 * screenJSONObject and fetches again.
 */
package com.evlerex.mobile.md.activity.receive

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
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
import com.evlerex.mobile.md.adapter.receive.ReceiveHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.ScreenDialog
import com.evlerex.mobile.md.dialog.VendDialog
import com.evlerex.mobile.md.module.receive.HeaderBillBo
import com.evlerex.mobile.md.module.receive.ResReceiveBillBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 收货 (/md/receive): the receipts in progress, and the store's open purchase orders by vendor.
 * Ticking orders of one vendor and 开始收货 receives against them; 无单收货 picks a vendor and
 * receives without an order.
 */
@Route(path = "/md/receive")
class MdReceiveActivity : MdBaseActivity() {

    /**
     * Sent as the modelId of the fetch. It also prefixes the fragment tags that stop each dialog
     * from opening twice.
     */
    val tag: String = javaClass.simpleName

    private lateinit var orderAdapter: ReceiveHeaderOrderAdapter
    /**
     * Vendor groups shown by orderAdapter. Each successful reload replaces this list with the
     * fetched one, and ticks exist only as flags on these group and bill objects.
     */
    private var orderBills = ArrayList<HeaderBillBo>()
    /**
     * Request body kept across fetches. The filter dialog replaces it with its map, and reqHeader
     * then writes the session and paging keys over it. Filter keys therefore carry over to later
     * fetches, while page is always reset to "1".
     */
    private var screenJSONObject = JSONObject()
    /**
     * One instance is kept, so the start and end dates set through its listener are still there
     * when the dialog opens again.
     */
    private val screenDialog = ScreenDialog()
    /**
     * Filled once in onCreate with the real display size and passed to both dialogs as realWidth
     * and realHeight.
     */
    private val metrics = DisplayMetrics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_order_list)
        windowManager.defaultDisplay.getRealMetrics(metrics)
        findViewById<TextView>(R.id.md_body_head_mode_name).text = "收货"
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName
        findViewById<TextView>(R.id.md_body_order_title).text = "采购订单"
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.md_body_head_screen).setOnClickListener { showScreenDialog() }

        orderAdapter = ReceiveHeaderOrderAdapter(this)
        orderAdapter.mOnScrollListener = object : ReceiveHeaderOrderAdapter.OnScrollListener {
            override fun onScrollToLast() {
            }

            // Ticking a bill first clears every other vendor group, then sets the bill. The
            // group's header tick follows only when all its bills are ticked. Example: a group of
            // 3 bills with 2 ticked; tapping the third makes all three true, so the group becomes
            // selected.
            override fun childClick(groupPosition: Int, childPosition: Int) {
                val bill = orderBills[groupPosition].bills[childPosition]
                // The new value is read before onlyVendor runs. onlyVendor skips this group, so
                // the toggle starts from the bill's current state.
                val select = !bill.isSelect
                onlyVendor(groupPosition)
                bill.isSelect = select
                orderBills[groupPosition].select = orderBills[groupPosition].bills.all { it.isSelect }
                orderAdapter.notifyDataChanged()
            }

            // Ticks or unticks every bill of this vendor at once, after all other vendors are
            // unticked.
            override fun headClick(groupPosition: Int) {
                val select = !orderBills[groupPosition].select
                onlyVendor(groupPosition)
                orderBills[groupPosition].select = select
                orderBills[groupPosition].bills.forEach { it.isSelect = select }
                orderAdapter.notifyDataChanged()
            }

            // Changes only the expanded state. Selection is left as it is.
            override fun headExpend(groupPosition: Int) {
                orderBills[groupPosition].expend = !orderBills[groupPosition].expend
                orderAdapter.notifyDataChanged()
            }
        }
        findViewById<RecyclerView>(R.id.md_body_order_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_body_order_list).adapter = orderAdapter

        findViewById<TextView>(R.id.md_body_foot_btn).text = "开始收货"
        findViewById<TextView>(R.id.md_body_foot_btn).setOnClickListener { startReceive() }
        findViewById<TextView>(R.id.md_body_foot_btn_2).text = "无单收货"
        findViewById<TextView>(R.id.md_body_foot_btn_2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_body_foot_btn_2).setOnClickListener { showVendDialog() }
    }

    /**
     * Fetches again on every resume, so coming back from the detail screen refreshes both the list
     * and the cards.
     */
    override fun onResume() {
        super.onResume()
        reqHeader()
    }

    /** One receipt takes the orders of one vendor: ticking a vendor's orders unticks the others. */
    private fun onlyVendor(groupPosition: Int) {
        orderBills.forEachIndexed { index, group ->
            if (index != groupPosition) {
                group.select = false
                group.bills.forEach { it.isSelect = false }
            }
        }
    }

    private fun startReceive() {
        // onlyVendor keeps ticks inside one group, so the first group with a ticked bill is the
        // only one. Its ticked billIds are joined with commas: bills A and C ticked give "A,C".
        val group = orderBills.firstOrNull { vend -> vend.bills.any { it.isSelect } }
        if (group == null) {
            Toasty.warning(this, "请选择订单").show()
            return
        }
        ARouter.getInstance().build("/md/receiveDetail")
                .withString("vendId", group.vendId)
                .withString("vendName", group.vendName)
                .withString("billId", group.bills.filter { it.isSelect }.joinToString(",") { it.billId })
                .withString("status", "10")
                .withBoolean("hasPo", true)
                .navigation()
    }

    private fun showVendDialog() {
        // Returns while a dialog with this tag is still attached, so a second tap does not stack
        // two vendor dialogs.
        if (supportFragmentManager.findFragmentByTag(tag + "_VEND") != null) {
            return
        }
        // A new dialog is built each time and given the session values, the store, this context
        // and the display size.
        val vendDialog = VendDialog()
        vendDialog.androidIdSecure = androidIdSecure
        vendDialog.appInfo = appInfo
        vendDialog.beId = beId
        vendDialog.storeId = MdGlobalDefines.storeId
        vendDialog.personId = personId
        vendDialog.token = token
        vendDialog.mContext = this
        vendDialog.realWidth = metrics.widthPixels
        vendDialog.realHeight = metrics.heightPixels
        vendDialog.mOnVendDialogListener = object : VendDialog.OnVendDialogListener {
            // Receiving without an order: only the chosen vendor is passed, with no billId and
            // hasPo false.
            override fun onConfirm(selectedVendId: String?, selectedVendName: String?) {
                ARouter.getInstance().build("/md/receiveDetail")
                        .withString("vendId", selectedVendId)
                        .withString("vendName", selectedVendName)
                        .withString("status", "10")
                        .withBoolean("hasPo", false)
                        .navigation()
            }
        }
        vendDialog.show(supportFragmentManager, tag + "_VEND")
    }

    private fun showScreenDialog() {
        // Same guard as the vendor dialog. The filter dialog itself is reused, so its earlier
        // state remains.
        if (supportFragmentManager.findFragmentByTag(tag + "_SCREEN") != null) {
            return
        }
        screenDialog.type = "receive"
        screenDialog.mScreenDialogListener = object : ScreenDialog.ScreenDialogListener {
            // The returned map becomes the whole request body. reqHeader then adds the fixed keys
            // and fetches page 1 again.
            override fun onConfirm(map: JSONObject) {
                screenJSONObject = map
                reqHeader()
            }

            // Dates are stored on the reused dialog itself, so they appear again when it is
            // reopened.
            override fun onSetStartDate(startDate: String) {
                screenDialog.startDate = startDate
            }

            override fun onSenEndDate(endData: String) {
                screenDialog.endDate = endData
            }
        }
        screenDialog.realWidth = metrics.widthPixels
        screenDialog.realHeight = metrics.heightPixels
        screenDialog.show(supportFragmentManager, tag + "_SCREEN")
    }

    /**
     * Posts the current filter plus session keys with the token as Authorization. The request is
     * tagged with this activity, and the callback receives loadingDialog.
     */
    private fun reqHeader() {
        screenJSONObject["beId"] = beId
        screenJSONObject["storeId"] = MdGlobalDefines.storeId
        screenJSONObject["modelId"] = tag
        screenJSONObject["personId"] = personId
        screenJSONObject["termType"] = "M"
        screenJSONObject["version"] = "1"
        screenJSONObject["pageSize"] = pageSize
        screenJSONObject["page"] = "1"
        OkGo.post<V3Response<ResReceiveBillBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/im/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(screenJSONObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResReceiveBillBo>>(this,
                        object : TypeReference<V3Response<ResReceiveBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResReceiveBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val bills = body?.returnObject
                        // If returnObject is null or result is anything other than SUCCESS, only
                        // returnTag is shown (empty text when the body is missing). The list and
                        // the cards stay as they were.
                        if (bills == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReceiveActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // A missing orderBills becomes an empty list, which empties the screen's
                        // list. Every group arrives expanded.
                        orderBills = bills.orderBills ?: ArrayList()
                        orderBills.forEach { it.expend = true }
                        // The adapter gets this same list object, so flag changes made by the
                        // listener appear after notifyDataChanged.
                        orderAdapter.receiveOrderBills = orderBills
                        orderAdapter.notifyDataChanged()
                        loadWork(bills)
                    }
                })
    }

    /**
     * Rebuilds the card pager on every fetch. A new HeaderWorkAdapter built with permissions
     * receives each operation bill, and the shadow transformer runs without scaling. The whole
     * card area is hidden when no card was added, for example when operationBills is null.
     */
    private fun loadWork(bills: ResReceiveBillBo) {
        val cards = HeaderWorkAdapter(permissions)
        bills.operationBills?.forEach { cards.addLateBill(it) }
        val pager = findViewById<ViewPager>(R.id.md_body_order_work_view_pager)
        val transformer = ShadowTransformer(pager, cards)
        transformer.enableScaling(false)
        pager.adapter = cards
        pager.setPageTransformer(false, transformer)
        findViewById<View>(R.id.md_body_order_work_layout).visibility = if (cards.count == 0) View.GONE else View.VISIBLE
    }
}
