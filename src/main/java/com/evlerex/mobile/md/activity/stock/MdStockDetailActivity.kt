/*
 * Runs a display check screen. A typed, scanned or tapped bar code goes through scanCode and a
 * server item lookup, and the item that comes back opens a StockDetailDialog. The batch id and
 * title start from the intent extras. Each check reply is stored in resStockDetailBo, which
 * reload() draws and uses to update the batch id and title. Every request body starts from
 * params(), so it uses the current batch id. Editing works only while status is "10". Lines can be
 * deleted per item, the check can be reset, or it can be finished, which closes the screen.
 */
package com.evlerex.mobile.md.activity.stock

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.stock.StockDetailAdapter
import com.evlerex.mobile.md.dialog.detail.StockDetailDialog
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.stock.ResStockDetailBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe

/**
 * 排面检查明细 (/md/stockDetail): a batch of display quantities. Each scanned or typed item opens
 * StockDetailDialog (storage and quantity), which saves the line; 完成 closes the check.
 */
@Route(path = "/md/stockDetail")
class MdStockDetailActivity : MdCameraActivity() {

    /**
     * Sent as modelId and used as the prefix of the dialog's fragment tag, which keeps a second
     * dialog from opening.
     */
    val tag: String = javaClass.simpleName

    /**
     * Null until the intent supplies it or a reply carries operBatchId; while null, reset does
     * nothing and finishing only warns.
     */
    private var operBatchId: String? = null
    /**
     * Sent to getdetails and shown in place of a vendor name; a non-null title in a reply replaces
     * it.
     */
    private var title: String? = null
    /**
     * The latest check reply, drawn by reload().
     */
    private var resStockDetailBo: ResStockDetailBo? = null
    private lateinit var adapter: StockDetailAdapter
    /**
     * Real display size, handed to each dialog.
     */
    private val metrics = DisplayMetrics()
    /**
     * Kept so a successful reset can dismiss the open dialog; replaced for each dialog and never
     * cleared.
     */
    private var detailDialog: StockDetailDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_detail)
        decor = window.decorView
        windowManager.defaultDisplay.getRealMetrics(metrics)
        operBatchId = intent.extras?.getString("operBatchId", null)
        title = intent.extras?.getString("title", null)
        // A missing extra and a null value both end as "10".
        status = intent.extras?.getString("status", "10") ?: "10"
        findViewById<TextView>(R.id.md_part_detail_title).text = "排面检查"

        adapter = StockDetailAdapter(this, permissions)
        // Tapping a line reopens that item by bar code through scanCode, with the same status
        // check and lookup as a scan.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            scanCode(adapter.stockItems[childPosition].barCode)
        }
        adapter.mButtonClickListener = object : StockDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                // Deleting from the list sends only itemId, so all of that item's lines go after
                // confirmation.
                val itemId = adapter.stockItems[childPosition].itemId
                showMessageDialogDouble("删除检查", "确认删除本条商品的排面检查？", { reqResetItem(null, itemId) }, {})
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
            }
        }
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter

        // Accepts keyboard Done with no key event, or a hardware Enter key-down; the key-up
        // returns false, and the field is cleared for the next code.
        findViewById<EditText>(R.id.md_part_input_barcode).setOnEditorActionListener { v, actionId, event ->
            if ((event == null && actionId == EditorInfo.IME_ACTION_DONE)
                    || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                scanCode(v.text.toString())
                v.text = ""
                true
            } else {
                false
            }
        }
        // All seven views share onClick, which handles only finish and reset itself.
        for (id in intArrayOf(R.id.md_part_detail_back_1, R.id.md_part_detail_back_2, R.id.md_part_detail_input,
                R.id.md_part_detail_scan, R.id.md_part_continue_scan_img, R.id.md_part_finish_btn, R.id.md_part_reset_btn)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        reqDetail()
    }

    override fun onClick(v: View?) {
        // A too-fast repeat click returns before super.onClick too.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.md_part_finish_btn -> if ("10" == status) {
                showMessageDialogDouble("完成检查", "确认完成本次排面检查？", { reqGenbil() }, {})
            }
            R.id.md_part_reset_btn -> if ("10" == status) {
                showMessageDialogDouble("重置", "确认清空本次排面检查？", { reqResetItem(null, null) }, {})
            }
        }
        // Every id, finish and reset included, also reaches the base class.
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            scanCode(result)
        }
    }

    @Subscribe
    fun onStockLoadBill(event: StockLoadBillEvent) {
        // The event's value is stored even when null; reload() then draws nothing, but scanning
        // restarts anyway.
        resStockDetailBo = event.resStockDetail
        reload()
        startScan()
    }

    private fun scanCode(code: String) {
        if ("10" != status) {
            return
        }
        // A parsed code goes to reqItem; otherwise the message is shown and focus returns to the
        // input.
        analysisRowCode(code, { reqItem(it.code) }) {
            Toasty.warning(this, it).show()
            requestFocuse()
        }
    }

    private fun params(): JSONObject {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["operBatchId"] = operBatchId
        params["terminalId"] = androidIdSecure
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        return params
    }

    private fun webUrl() = appInfo.appUrl + "/" + appInfo.app

    private fun reqDetail() {
        val params = params()
        params["title"] = title
        OkGo.post<V3Response<ResStockDetailBo>>(webUrl() + "/mobile/stock/getdetails")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(this,
                        object : TypeReference<V3Response<ResStockDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A missing body or returnObject, or any result other than "SUCCESS", only
                        // shows returnTag and keeps the current screen.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStockDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        resStockDetailBo = body.returnObject
                        reload()
                    }
                })
    }

    private fun reqItem(barCode: String) {
        val params = params()
        params["barCode"] = barCode
        params["codeType"] = MdGlobalDefines.codeType
        OkGo.post<V3Response<ResItemBo>>(webUrl() + "/mobile/stock/getitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this,
                        object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStockDetailActivity, body?.returnTag ?: "").show()
                            // After a failed lookup focus returns to the input.
                            requestFocuse()
                            return
                        }
                        showDetailDialog(body.returnObject)
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo) {
        // While a dialog with this tag exists, later found items are dropped after their lookup
        // has run.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_STOCK_DIALOG") != null) {
            return
        }
        val dialog = StockDetailDialog()
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.beId = beId
        dialog.storeId = MdGlobalDefines.storeId
        dialog.personId = personId
        dialog.personName = personName
        dialog.token = token
        dialog.androidIdSecure = androidIdSecure
        dialog.appInfo = appInfo
        dialog.loadingDialog = loadingDialog
        dialog.item = item
        // This dialog also gets the endpoint base directly.
        dialog.webUrl = webUrl()
        dialog.operBatchId = operBatchId
        dialog.mActivity = this
        dialog.mOnStockDetailDialogListener = object : StockDetailDialog.OnStockDetailDialogListener {
            // A delete inside the dialog uses the same reset request, which dismisses the dialog
            // on success.
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
            }
        }
        detailDialog = dialog
        dialog.show(supportFragmentManager, tag + "DIALOG_STOCK_DIALOG")
        // In this class only onStockLoadBill calls startScan again.
        stopCamera()
    }

    /** Removes one saved line (operBatchSeq), an item's lines (itemId) or, with neither, all. */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        // With no batch there is nothing to remove, so the call is dropped silently.
        if (operBatchId == null) {
            return
        }
        val params = params()
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        OkGo.post<V3Response<ResStockDetailBo>>(webUrl() + "/mobile/stock/resetitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(this,
                        object : TypeReference<V3Response<ResStockDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStockDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Any successful reset closes the open dialog, including list and
                        // whole-check resets.
                        detailDialog?.dialog?.dismiss()
                        resStockDetailBo = body.returnObject
                        reload()
                    }
                })
    }

    private fun reqGenbil() {
        if (operBatchId == null) {
            Toasty.warning(this, "没有检查记录").show()
            return
        }
        val params = params()
        params["operator"] = personName
        OkGo.post<V3Response<ResStockDetailBo>>(webUrl() + "/mobile/stock/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(this,
                        object : TypeReference<V3Response<ResStockDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdStockDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // On success the screen closes; on failure it stays as it was.
                        Toasty.success(this@MdStockDetailActivity, "排面检查已完成", Toasty.LENGTH_SHORT).show()
                        finish()
                    }
                })
    }

    private fun reload() {
        val detail = resStockDetailBo ?: return
        // A reply's operBatchId becomes the batch for later requests, so a new check can be reset
        // and finished after its first saved line.
        operBatchId = detail.operBatchId ?: operBatchId
        title = detail.title ?: title
        // The adapter gets the reply's own list, not a copy.
        adapter.stockItems = detail.items ?: ArrayList()
        adapter.notifyDataChanged()
        findViewById<TextView>(R.id.md_part_detail_vendName).text = title
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "排面检查"
        findViewById<TextView>(R.id.md_part_detail_tickNo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = detail.operBatchNo
        // Done count is the line count, e.g. "0" when items is null; the total stays blank.
        findViewById<TextView>(R.id.md_doneQty).text = (detail.items?.size ?: 0).toString()
        findViewById<TextView>(R.id.md_totalQty).text = ""
    }
}
