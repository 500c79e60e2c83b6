/*
 * Lists the store's loss and overflow batches and starts new ones. onResume calls reqHeader each
 * time the screen comes back. reqHeader fills the recent-bill list and rebuilds the card pager of
 * batches in progress, hiding the pager when it has none. The footer button chains two steps:
 * reqFields loads the type and reason choices, then newLoss shows them in a dialog. Once one of
 * each is picked, it routes to /md/lossDetail with status 10 and the chosen type and reason. Each
 * request posts the same identity fields as JSON, with the token in the Authorization header.
 */
package com.evlerex.mobile.md.activity.loss

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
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
import com.evlerex.mobile.md.adapter.HeaderOrderAdapter
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.loss.LossReasonAdapter
import com.evlerex.mobile.md.adapter.loss.LossTypeAdapter
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.FieldStatusBo
import com.evlerex.mobile.md.module.ResHeaderBo
import com.evlerex.mobile.md.module.StringStatusBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 报损报溢 (/md/loss): the loss and overflow batches in progress and the store's recent ones;
 * 新建损溢 asks for the type (loss "Out" or overflow) and the reason, then starts a batch.
 */
@Route(path = "/md/loss")
class MdLossActivity : MdBaseActivity() {

    /**
     * Sent as modelId on every request; the class's simple name.
     */
    val tag: String = javaClass.simpleName

    /**
     * Created on first use in onCreate and kept for the activity's life; reqHeader only swaps its
     * data.
     */
    private val orderAdapter by lazy { HeaderOrderAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_order_list)
        findViewById<TextView>(R.id.md_body_head_mode_name).text = "报损报溢"
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName
        findViewById<TextView>(R.id.md_body_order_title).text = "最近损溢"
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener { finish() }
        // The shared layout's screen control is hidden on this page.
        findViewById<View>(R.id.md_body_head_screen).visibility = View.GONE
        findViewById<RecyclerView>(R.id.md_body_order_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_body_order_list).adapter = orderAdapter
        findViewById<TextView>(R.id.md_body_foot_btn).text = "新建损溢"
        // Both choice lists come from one call through the comma-joined fieldType, and newLoss
        // runs only after a successful reply.
        findViewById<TextView>(R.id.md_body_foot_btn).setOnClickListener { reqFields("lossType,lossReason") { newLoss(it) } }
    }

    /**
     * Reloading on every resume also refreshes the lists after the user returns from the detail
     * screen, for example once a bill has been made there.
     */
    override fun onResume() {
        super.onResume()
        reqHeader()
    }

    private fun reqHeader() {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        // Only the first page is requested, with the base activity's pageSize.
        params["pageSize"] = pageSize
        params["page"] = "1"
        OkGo.post<V3Response<ResHeaderBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/loss/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResHeaderBo>>(this,
                        object : TypeReference<V3Response<ResHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val header = body?.returnObject
                        if (header == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdLossActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // otherBills fill the recent list through the adapter created in onCreate.
                        orderAdapter.data = header.otherBills
                        orderAdapter.notifyDataChanged()

                        // Every reply builds a new card adapter fed with each operationBills
                        // entry. It is set on the pager together with a new ShadowTransformer
                        // bound to it. A null or empty operationBills gives a count of 0, which
                        // hides the whole work section.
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

    /** The choices of a new bill (index/getfields), then [show] with them. */
    private fun reqFields(fieldType: String, show: (HashMap<String, ArrayList<FieldBo>>) -> Unit) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        // fieldType names the lists to return. The reply maps each name to its FieldBo list, and
        // newLoss reads the lossType and lossReason keys.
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
                        // On failure the warning shows and show is never called, so no dialog
                        // opens.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdLossActivity, body?.returnTag ?: "").show()
                            return
                        }
                        show(body.returnObject)
                    }
                })
    }

    /**
     * A missing key gives an empty grid. Types keep both value and meaning in FieldStatusBo, while
     * reasons keep only the meaning text, so the reason passed on is the text the user saw. Both
     * grids lay out three per row.
     */
    private fun newLoss(fields: HashMap<String, ArrayList<FieldBo>>) {
        val view = LayoutInflater.from(this).inflate(R.layout.md_dialog_loss_new, null)
        val types = LossTypeAdapter(this, ArrayList((fields["lossType"] ?: ArrayList()).map { FieldStatusBo(it.fieldValue, it.valueMean) }))
        val reasons = LossReasonAdapter(this, ArrayList((fields["lossReason"] ?: ArrayList()).map { StringStatusBo(it.valueMean) }))
        view.findViewById<RecyclerView>(R.id.md_loss_new_types).layoutManager = GridLayoutManager(this, 3)
        view.findViewById<RecyclerView>(R.id.md_loss_new_types).adapter = types
        view.findViewById<RecyclerView>(R.id.md_loss_new_reasons).layoutManager = GridLayoutManager(this, 3)
        view.findViewById<RecyclerView>(R.id.md_loss_new_reasons).adapter = reasons
        // Auto dismiss is off so the dialog stays open when a check fails; each button dismisses
        // it itself.
        MaterialDialog.Builder(this)
                .title("新建损溢")
                .customView(view, false)
                .positiveText("确定")
                .negativeText("取消")
                .autoDismiss(false)
                .onNegative { dialog, _ -> dialog.dismiss() }
                .onPositive { dialog, _ ->
                    val type = types.data.firstOrNull { it.status == "1" }
                    val reason = reasons.data.firstOrNull { it.status == "1" }
                    // A choice counts as picked when its status is "1", and the first such entry
                    // is used. Type is checked before reason, so with neither picked only the type
                    // warning shows.
                    if (type == null) {
                        Toasty.warning(this, "请选择损溢类型").show()
                    } else if (reason == null) {
                        Toasty.warning(this, "请选择损溢原因").show()
                    } else {
                        // The dialog closes only when both are set. No operBatchId extra is
                        // passed, so the detail screen starts with none.
                        dialog.dismiss()
                        ARouter.getInstance().build("/md/lossDetail")
                                .withString("status", "10")
                                .withString("lossType", type.fieldValue)
                                .withString("lossReason", reason.str)
                                .navigation()
                    }
                }
                .show()
    }
}
