/*
 * Runs the return screen. Each resume posts the session and paging fields to rtn/getheaders,
 * filling the list with otherBills and the card pager with operationBills. A new return runs as a
 * chain. reqFields fetches the rtnType and rtnReason lists in one request, and newRtn shows them
 * one after the other in the same dialog, storing both picks in fields. RtnVendDialog then opens.
 * The vendor choice arrives as a VendEvent on the event bus, received only between onStart and
 * onStop, and onVend opens /md/rtnDetail with the stored type and reason.
 */
package com.evlerex.mobile.md.activity.rtn

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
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
import com.evlerex.mobile.md.adapter.rtn.NewRtnAdapter
import com.evlerex.mobile.md.adapter.rtn.RtnHeaderOrderAdapter
import com.evlerex.mobile.md.dialog.RtnVendDialog
import com.evlerex.mobile.md.event.VendEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 退货申请 (/md/rtn): the return applications in progress and the store's recent ones; 新建退货
 * asks for the return type, the reason and the vendor (RtnVendDialog), then starts an application.
 */
@Route(path = "/md/rtn")
class MdRtnActivity : MdBaseActivity() {

    /**
     * Sent as modelId in both requests. It also prefixes the vendor dialog's fragment tag.
     */
    val tag: String = javaClass.simpleName

    private val orderAdapter by lazy { RtnHeaderOrderAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_order_list)
        findViewById<TextView>(R.id.md_body_head_mode_name).text = "退货申请"
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName
        findViewById<TextView>(R.id.md_body_order_title).text = "最近退货申请"
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener { finish() }
        // This screen has no filter, so its icon is hidden.
        findViewById<View>(R.id.md_body_head_screen).visibility = View.GONE
        findViewById<RecyclerView>(R.id.md_body_order_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_body_order_list).adapter = orderAdapter
        findViewById<TextView>(R.id.md_body_foot_btn).text = "新建退货"
        // One comma-joined fieldType asks for both lists in a single request. Each list is read by
        // its key, and a missing one becomes empty.
        findViewById<TextView>(R.id.md_body_foot_btn).setOnClickListener { reqFields("rtnType,rtnReason") { newRtn(it["rtnType"] ?: ArrayList(), it["rtnReason"] ?: ArrayList()) } }
    }

    /**
     * Fetches again on every resume, so an application made in the detail screen shows up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        reqHeader()
    }

    /**
     * Builds a new body each time, with page fixed at "1" and pageSize from the base class.
     */
    private fun reqHeader() {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["pageSize"] = pageSize
        params["page"] = "1"
        OkGo.post<V3Response<ResHeaderBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/rtn/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this,
                        object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val header = body?.returnObject
                        // If returnObject is null or result is not SUCCESS, only returnTag is
                        // shown. The list and the cards keep their earlier content.
                        if (header == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnActivity, body?.returnTag ?: "").show()
                            return
                        }
                        orderAdapter.data = header.otherBills
                        orderAdapter.notifyDataChanged()

                        // A new card adapter is made on every fetch. The card area is hidden when
                        // no operation bill was added.
                        val cards = HeaderWorkAdapter(permissions)
                        header.operationBills?.forEach { cards.addLateBill(it) }
                        val pager = findViewById<ViewPager>(R.id.md_body_order_work_view_pager)
                        val transformer = ShadowTransformer(pager, cards)
                        transformer.enableScaling(false)
                        pager.adapter = cards
                        pager.setPageTransformer(false, transformer)
                        findViewById<View>(R.id.md_body_order_work_layout).visibility = if (cards.count == 0) View.GONE else View.VISIBLE
                    }
                })
    }

    /**
     * The picks of the current chain are kept in fields because the vendor answer arrives later,
     * in onVend. Each is overwritten only when its own step is tapped, and a null one is sent as a
     * null extra.
     */
    private var rtnType: FieldBo? = null
    private var rtnReason: FieldBo? = null

    override fun onStart() {
        super.onStart()
        // Registered only while the activity is started, so a VendEvent posted while it is stopped
        // is not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** The choices of a new bill (index/getfields), then [show] with them. */
    private fun reqFields(fieldType: String, show: (HashMap<String, ArrayList<FieldBo>>) -> Unit) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["fieldType"] = fieldType
        OkGo.post<V3Response<HashMap<String, ArrayList<FieldBo>>>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/index/getfields")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<HashMap<String, ArrayList<FieldBo>>>>(this,
                        object : TypeReference<V3Response<HashMap<String, ArrayList<FieldBo>>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<HashMap<String, ArrayList<FieldBo>>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnActivity, body?.returnTag ?: "").show()
                            return
                        }
                        show(body.returnObject)
                    }
                })
    }

    /** Step 1 picks the return type, step 2 the reason; then the vendor. */
    private fun newRtn(types: ArrayList<FieldBo>, reasons: ArrayList<FieldBo>) {
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter starts at step 1 with the types. reSetData later moves it to step 2 with the
        // reasons, and the step handed to onClick decides which pick a tap sets.
        val adapter = NewRtnAdapter(this, types, 1)
        list.adapter = adapter
        val dialog = MaterialDialog.Builder(this)
                .title("选择退货类型")
                .customView(list, false)
                .negativeText("取消")
                .show()
        // The listener is attached after show() because it changes the dialog's title and
        // dismisses it.
        adapter.mButtonClickListener = object : NewRtnAdapter.OnButtonClickListener {
            override fun onClick(step: Int, field: FieldBo) {
                if (step == 1) {
                    rtnType = field
                    // The same dialog and adapter are reused; step 2 changes only the title and
                    // the data.
                    dialog.setTitle("选择退货原因")
                    adapter.reSetData(reasons, 2)
                    adapter.notifyDataChanged()
                } else {
                    rtnReason = field
                    dialog.dismiss()
                    // The choice dialog is dismissed before the vendor dialog opens, so only one
                    // shows at a time.
                    showVendDialog()
                }
            }
        }
    }

    /**
     * Measures the display on each call and passes it, with the session values and this context,
     * to a new RtnVendDialog.
     */
    private fun showVendDialog() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val vendDialog = RtnVendDialog()
        vendDialog.realWidth = metrics.widthPixels
        vendDialog.realHeight = metrics.heightPixels
        vendDialog.beId = beId
        vendDialog.storeId = MdGlobalDefines.storeId
        vendDialog.personId = personId
        vendDialog.androidIdSecure = androidIdSecure
        vendDialog.token = token
        vendDialog.appInfo = appInfo
        vendDialog.mContext = this
        vendDialog.show(supportFragmentManager, tag + "DIALOG_RTN_VEND")
    }

    /**
     * Receives the chosen vendor: fieldValue is sent as vendId and valueMean as vendName.
     * crossType carries the return type's value and rtnReason the reason's value, and hasPo is
     * false.
     */
    @Subscribe
    fun onVend(event: VendEvent) {
        ARouter.getInstance().build("/md/rtnDetail")
                .withString("status", "10")
                .withBoolean("hasPo", false)
                .withString("crossType", rtnType?.fieldValue)
                .withString("rtnReason", rtnReason?.fieldValue)
                .withString("vendId", event.field.fieldValue)
                .withString("vendName", event.field.valueMean)
                .navigation()
    }
}
