/*
 * Runs the store work screen. On create it reads the chosen store from the storeInfo preferences,
 * copies the session and store values into both GlobalDefines objects and MdGlobalDefines, calls
 * loginInitConfig for the store, and builds the module grid and the recent-bill list. On each
 * resume, reqHeader posts to getheaders, and loadWork turns the answer into in-progress cards and
 * grouped recent bills. Module taps pass through checkPermission before ARouter opens the module's
 * path.
 */
package com.evlerex.mobile.md.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.MainOrderAdapter
import com.evlerex.mobile.md.adapter.ModelAdapter
import com.evlerex.mobile.md.module.ModelInfo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.ResLastBill
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 门店作业 (/md/main): the modules of the chosen store, the bills in progress as cards and the
 * recent bills by business. Without a chosen store it sends the user to the store picker first.
 */
@Route(path = "/md/main")
class MdMainActivity : MdBaseActivity() {

    /**
     * reqHeader sends this as modelId, so renaming the class changes the value the server
     * receives.
     */
    val tag: String = javaClass.simpleName

    /**
     * Each entry gives an icon, a label, a permission code and an ARouter path, and the grid shows
     * them in this order. Both check entries use MD_CHECK, so that one permission opens both of
     * them.
     */
    private val models = arrayListOf(
            ModelInfo(R.drawable.md_model_receive, "收货", "MD_RECEIVE", "/md/receive"),
            ModelInfo(R.drawable.md_model_out, "退货出库", "MD_OUT", "/md/out"),
            ModelInfo(R.drawable.md_model_print, "打标", "MD_PRINT", "/md/print"),
            ModelInfo(R.drawable.md_model_rtn_pack, "退货装箱", "MD_RTNPACK", "/md/rtnPack"),
            ModelInfo(R.drawable.md_model_new_item, "新建主档", "MD_NEWITEM", "/md/newItem"),
            ModelInfo(R.drawable.md_model_check, "盘点", "MD_CHECK", "/md/check"),
            ModelInfo(R.drawable.md_model_check, "盘点V2", "MD_CHECK", "/md/checkV2"),
            ModelInfo(R.drawable.md_model_stock, "排面检查", "MD_STOCK", "/md/stock"),
            ModelInfo(R.drawable.md_model_loss, "报损报溢", "MD_LOSS", "/md/loss"),
            ModelInfo(R.drawable.md_model_rtn, "退货申请", "MD_RTN", "/md/rtn"),
            ModelInfo(R.drawable.md_model_replenish, "补货申请", "MD_REPLENISH", "/md/replenish"))

    /**
     * Assigned in initView and used by loadWork. If onCreate returns early, initView never runs,
     * and then nothing here assigns the adapter.
     */
    private lateinit var orderAdapter: MainOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val storeInfo = getSharedPreferences("storeInfo", Context.MODE_PRIVATE)
        val storeId = storeInfo.getString("storeId", "") ?: ""
        // No store has been chosen yet, so the screen opens the picker and closes itself.
        // Returning at this point skips setContentView and initView, so nothing below depends on a
        // layout that was never set.
        if (storeId.isEmpty()) {
            startActivity(Intent(this, MdStoreActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.md_activity_main)
        // 作业页面共用的门店、人员和配置
        val metrics = DisplayMetrics()
        // getRealMetrics counts the whole display, system bars included, so the stored width is
        // the full screen width in pixels.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        // The default "[]" makes both parses below produce an empty list when the picker stored no
        // groups.
        val storages = storeInfo.getString("storages", "[]")
        GlobalDefines.storeId = storeId
        GlobalDefines.width = metrics.widthPixels
        // The same JSON is parsed twice: into the md module StorageGroupBo here, and into the
        // checkv2 StorageGroupBo for MdGlobalDefines below.
        GlobalDefines.storages = ArrayList(JSON.parseArray(storages, com.evlerex.mobile.md.module.StorageGroupBo::class.java))
        com.evlerex.mobile.common.service.GlobalDefines.appInfo = appInfo
        MdGlobalDefines.storeId = storeId
        // storeName may be null; MdGlobalDefines then gets an empty string instead.
        MdGlobalDefines.storeName = storeName ?: ""
        MdGlobalDefines.width = metrics.widthPixels
        MdGlobalDefines.token = token
        MdGlobalDefines.beId = beId
        MdGlobalDefines.personId = personId
        MdGlobalDefines.personName = personName
        MdGlobalDefines.androidIdSecure = androidIdSecure
        MdGlobalDefines.permissions = permissions
        MdGlobalDefines.webIscsUrl = webIscsUrl
        MdGlobalDefines.storages = ArrayList(JSON.parseArray(storages, com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo::class.java))
        // the store's configuration (its back office, where the item master comes from) for the md screens that use the POS service
        com.evlerex.mobile.common.service.GlobalDefines.tzService?.configService?.loginInitConfig(storeId) { _, _ -> }
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.md_main_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.md_main_store_name).text = storeName
        // Opens the picker on top of this screen without finishing it. Coming back resumes this
        // screen, and onResume requests the header again.
        findViewById<TextView>(R.id.md_main_store_name).setOnClickListener {
            startActivity(Intent(this, MdStoreActivity::class.java))
        }

        val modelAdapter = ModelAdapter(this, models)
        modelAdapter.mOnModelAdapterListener = object : ModelAdapter.OnModelAdapterListener {
            override fun onItemClick(name: String, permission: String, path: String) {
                // checkPermission receives the module's permission code. On refusal, a warning
                // names the module, for example "没有盘点的权限" for 盘点, and nothing opens.
                if (!checkPermission(permission)) {
                    Toasty.warning(this@MdMainActivity, "没有${name}的权限").show()
                    return
                }
                ARouter.getInstance().build(path).navigation()
            }
        }
        // Four modules per row, so the eleven entries fill three rows, the last row holding three.
        findViewById<RecyclerView>(R.id.md_main_model_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.md_main_model_list).adapter = modelAdapter

        orderAdapter = MainOrderAdapter(this)
        // A header tap flips that group's isExpend and redraws the list. groupPosition is used
        // directly as the index into billBos.
        orderAdapter.setOnHeaderClickListener { _, _, groupPosition ->
            orderAdapter.billBos[groupPosition].isExpend = !orderAdapter.billBos[groupPosition].isExpend
            orderAdapter.notifyDataChanged()
        }
        findViewById<RecyclerView>(R.id.md_main_order_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_main_order_list).adapter = orderAdapter
    }

    override fun onResume() {
        super.onResume()
        // Skips the request while the screen is finishing. Otherwise it runs on every resume, so
        // the cards and bills refresh each time the user comes back from a module.
        if (!isFinishing) {
            reqHeader()
        }
    }

    private fun reqHeader() {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["personId"] = personId
        params["modelId"] = tag
        params["termType"] = "M"
        params["version"] = "1"
        params["pageSize"] = pageSize
        // Posts the JSON body with the session token as the Authorization header. tag(this) ties
        // the request to this screen, so OkGo can cancel it by that tag.
        OkGo.post<V3Response<ResHeaderBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/index/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this,
                        object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val header = body?.returnObject
                        // Proceeds only when both a returnObject and result SUCCESS are present.
                        // Otherwise it shows the server's returnTag (an empty warning when the
                        // body is missing), and the earlier cards and bills stay as they were.
                        if (header == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdMainActivity, body?.returnTag ?: "").show()
                            return
                        }
                        loadWork(header)
                    }
                })
    }

    private fun loadWork(header: ResHeaderBo) {
        // A new adapter is built from the permissions on each call, so a refresh replaces all the
        // cards instead of adding to the old ones. A null operationBills gives no cards.
        val cards = HeaderWorkAdapter(permissions)
        header.operationBills?.forEach { cards.addLateBill(it) }
        val pager = findViewById<ViewPager>(R.id.md_main_work_pager)
        val transformer = ShadowTransformer(pager, cards)
        transformer.enableScaling(false)
        pager.adapter = cards
        pager.setPageTransformer(false, transformer)
        // The whole card area is hidden when there are no in-progress bills.
        findViewById<View>(R.id.md_main_work_layout).visibility = if (cards.count == 0) View.GONE else View.VISIBLE

        // 最近单据按业务分组, 第一组展开
        val groups = LinkedHashMap<String, ResLastBill>()
        for (bill in header.otherBills) {
            // The LinkedHashMap keeps groups in the order each business first appears, so bills in
            // businesses A, B, A give group A with two bills, then B. A null businessName is
            // grouped under "", and that group's name stays null.
            val group = groups.getOrPut(bill.businessName ?: "") {
                ResLastBill().apply { businessName = bill.businessName }
            }
            group.bills.add(bill)
        }
        // The list is replaced on each response, so expand states from before the refresh are
        // lost. Only the first group is opened again; with no bills, firstOrNull leaves nothing
        // expanded.
        orderAdapter.billBos = ArrayList(groups.values)
        orderAdapter.billBos.firstOrNull()?.isExpend = true
        orderAdapter.notifyDataChanged()
    }
}
