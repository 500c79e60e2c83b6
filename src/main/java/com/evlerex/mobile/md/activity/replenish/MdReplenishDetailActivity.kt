/*
 * Edits one replenishment batch on a camera screen. Each resume posts the batch id, title and
 * reason to replenish/getdetails and keeps the reply in resDetail. reload draws from it and adopts
 * its billId as operBatchId, so every later request built by params() carries that batch. A
 * scanned or typed code goes through analysisRowCode to replenish/getitem, and the item opens
 * ReplenishDetailDialog. Deletes from that dialog or from a line call resetitem, whose reply
 * redraws the list. Scanning, reset and submit act only while status is "10"; genbil submits the
 * batch and closes the screen.
 */
package com.evlerex.mobile.md.activity.replenish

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
import com.evlerex.mobile.md.adapter.replenish.ReplenishDetailAdapter
import com.evlerex.mobile.md.dialog.detail.ReplenishDetailDialog
import com.evlerex.mobile.md.event.replenish.ReplenishLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResItemBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe

/**
 * 补货明细 (/md/replenishDetail): a replenishment request of one reason. Each scanned or typed item
 * opens ReplenishDetailDialog (boxes and units), which saves the line; 完成 makes the request.
 */
@Route(path = "/md/replenishDetail")
class MdReplenishDetailActivity : MdCameraActivity() {

    /**
     * Sent as modelId in every request. It also prefixes the item dialog's fragment tag.
     */
    val tag: String = javaClass.simpleName

    /**
     * Taken from the intent and may be null. reload replaces it with the fetched billId when the
     * reply has one, and resetitem and genbil do nothing useful while it is null.
     */
    private var operBatchId: String? = null
    private var title: String? = null
    private var replenishReason: String? = null
    /**
     * Last detail received, from a fetch, a reset or the event. reload returns early while it is
     * null.
     */
    private var resDetail: ResDetailBillBo? = null
    private lateinit var adapter: ReplenishDetailAdapter
    private val metrics = DisplayMetrics()
    /**
     * The last item dialog opened. It is kept so that a successful resetitem can close it.
     */
    private var detailDialog: ReplenishDetailDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_detail)
        decor = window.decorView
        windowManager.defaultDisplay.getRealMetrics(metrics)
        operBatchId = intent.extras?.getString("operBatchId", null)
        title = intent.extras?.getString("title", null)
        // status comes from the base class. It defaults to "10" when the extra is absent, and "10"
        // is the value that allows scanning, reset and finish here.
        status = intent.extras?.getString("status", "10") ?: "10"
        replenishReason = intent.extras?.getString("replenishReason", null)
        findViewById<TextView>(R.id.md_part_detail_title).text = "补货申请"

        adapter = ReplenishDetailAdapter(this, permissions)
        // Tapping a line feeds its barcode back through scanCode. That item's dialog then reopens
        // the same way a scan would, subject to the same status check.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            scanCode(adapter.replenishItems[childPosition].barCode)
        }
        adapter.mButtonClickListener = object : ReplenishDetailAdapter.OnButtonClickListener {
            // After confirmation, removes every line of this item by passing only itemId to
            // resetitem.
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                val itemId = adapter.replenishItems[childPosition].itemId
                showMessageDialogDouble("删除补货", "确认删除本条商品的补货？", { reqResetItem(null, itemId) }, {})
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
            }
        }
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter

        // Accepts the keyboard's Done action, which arrives without a key event, or an Enter
        // key-down event. The text is scanned and then cleared, and returning true consumes the
        // action. Enter key-up is not matched, so one press scans once.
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
        // All these views use this activity as their click listener. The finish and reset buttons
        // are handled in onClick, and the other views are left to the base class.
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
        // A fast repeated click is dropped before any handling, including the base class's.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            // Asks for confirmation, then submits through reqGenbil. Nothing happens unless status
            // is "10".
            R.id.md_part_finish_btn -> if ("10" == status) {
                showMessageDialogDouble("完成补货", "确认提交本次补货申请？", { reqGenbil() }, {})
            }
            R.id.md_part_reset_btn -> if ("10" == status) {
                // Passing two nulls makes resetitem clear the whole batch.
                showMessageDialogDouble("重置", "确认清空本次补货记录？", { reqResetItem(null, null) }, {})
            }
        }
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            scanCode(result)
        }
    }

    /**
     * Takes a detail delivered through the event bus, redraws from it and starts scanning again.
     */
    @Subscribe
    fun onReplenishLoadBill(event: ReplenishLoadBillEvent) {
        resDetail = event.resDetail
        reload()
        startScan()
    }

    /**
     * Ignored unless status is "10". analysisRowCode passes a parsed code to reqItem, or gives a
     * message that is shown before requestFocuse is called.
     */
    private fun scanCode(code: String) {
        if ("10" != status) {
            return
        }
        analysisRowCode(code, { reqItem(it.code) }) {
            Toasty.warning(this, it).show()
            requestFocuse()
        }
    }

    /**
     * Fields shared by every request on this screen. operBatchId is read at call time, so requests
     * made after reload carry the fetched batch id.
     */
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

    /**
     * Adds title and reason to the shared fields. On success the reply replaces resDetail and the
     * screen is redrawn.
     */
    private fun reqDetail() {
        val params = params()
        params["title"] = title
        params["reason"] = replenishReason
        OkGo.post<V3Response<ResDetailBillBo>>(webUrl() + "/mobile/replenish/getdetails")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this,
                        object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReplenishDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        resDetail = body.returnObject
                        reload()
                    }
                })
    }

    /**
     * Looks up the barcode with the configured codeType. On failure the warning is followed by
     * requestFocuse; on success the item dialog opens.
     */
    private fun reqItem(barCode: String) {
        val params = params()
        params["barCode"] = barCode
        params["codeType"] = MdGlobalDefines.codeType
        OkGo.post<V3Response<ResItemBo>>(webUrl() + "/mobile/replenish/getitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this,
                        object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReplenishDetailActivity, body?.returnTag ?: "").show()
                            requestFocuse()
                            return
                        }
                        showDetailDialog(body.returnObject)
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo) {
        // While a dialog with this tag is attached, another scan opens no second one.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_REPLENISH_DIALOG") != null) {
            return
        }
        // A new dialog gets the session values, the url, the batch id, the reason, the loading
        // dialog and this activity, along with the looked-up item.
        val dialog = ReplenishDetailDialog()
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
        dialog.webUrl = webUrl()
        dialog.operBatchId = operBatchId
        dialog.replenishReason = replenishReason
        dialog.activity = this
        dialog.mOnReplenishDetailDialogListener = object : ReplenishDetailDialog.OnReplenishDetailDialogListener {
            // A delete inside the dialog goes to resetitem with the line's operBatchSeq. That
            // request's success then closes the dialog.
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
            }
        }
        detailDialog = dialog
        dialog.show(supportFragmentManager, tag + "DIALOG_REPLENISH_DIALOG")
        // The camera stops while the item dialog is open.
        stopCamera()
    }

    /** Removes one saved line (operBatchSeq), an item's lines (itemId) or, with neither, all. */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        // Without a batch id the request is skipped without a message.
        if (operBatchId == null) {
            return
        }
        val params = params()
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        OkGo.post<V3Response<ResDetailBillBo>>(webUrl() + "/mobile/replenish/resetitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this,
                        object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReplenishDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Closes the item dialog if one was opened, then redraws from the returned
                        // detail.
                        detailDialog?.dialog?.dismiss()
                        resDetail = body.returnObject
                        reload()
                    }
                })
    }

    private fun reqGenbil() {
        // Submitting needs a batch, so the user is warned when there is none.
        if (operBatchId == null) {
            Toasty.warning(this, "没有补货记录").show()
            return
        }
        val params = params()
        // The person's name is added to the shared fields as operator.
        params["operator"] = personName
        OkGo.post<V3Response<ResDetailBillBo>>(webUrl() + "/mobile/replenish/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(this,
                        object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReplenishDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        Toasty.success(this@MdReplenishDetailActivity, "补货申请已提交", Toasty.LENGTH_SHORT).show()
                        // The screen closes only after a successful submit. On failure it stays
                        // open with the warning.
                        finish()
                    }
                })
    }

    /** The batch's bill: billId is the batch, billNo its number. */
    private fun reload() {
        val detail = resDetail ?: return
        // A reply without a billId keeps the current batch id.
        operBatchId = detail.billId ?: operBatchId
        // The adapter gets a copy of the items, and a missing list shows as empty.
        adapter.replenishItems = ArrayList(detail.items ?: ArrayList())
        adapter.notifyDataChanged()
        // The title extra is shown when present; otherwise the reason's value is.
        findViewById<TextView>(R.id.md_part_detail_vendName).text = title ?: replenishReason
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "补货申请"
        findViewById<TextView>(R.id.md_part_detail_tickNo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = detail.billNo
        // Shows the number of lines, not the quantities: 3 returned lines show 3. The total field
        // is cleared.
        findViewById<TextView>(R.id.md_doneQty).text = (detail.items?.size ?: 0).toString()
        findViewById<TextView>(R.id.md_totalQty).text = ""
    }
}
