/*
 * Runs the receiving screen for one receipt batch. onCreate reads the vendor, bill, hasPo and
 * status extras and wires up the grouped list and the barcode input. Every onResume calls
 * reqDetail, and its answer goes through reload, which copies the server's batch id, delivery
 * number and vendor into the fields and redraws. A scanned, typed or tapped code passes scanCode,
 * which needs status "10" and a delivery number, then reqItem, whose item opens the detail dialog.
 * Deletes and resets go through reqResetItem and finishing goes through reqGenbil; both need
 * operBatchId, which reload may supply.
 */
package com.evlerex.mobile.md.activity.receive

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
import com.evlerex.mobile.md.adapter.receive.ReceiveDetailAdapter
import com.evlerex.mobile.md.dialog.DeliverNoDialog
import com.evlerex.mobile.md.dialog.detail.ReceiveDetailDialog
import com.evlerex.mobile.md.event.receive.ReceiveLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.receive.ResReceiveBillBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe
import java.math.BigDecimal

/**
 * 收货明细 (/md/receiveDetail): receives one vendor's goods, against the purchase orders in billId
 * (hasPo) or without an order. Asks for the delivery number first, then each scanned or typed item
 * opens ReceiveDetailDialog, which saves the line; 完成 makes the receipt.
 */
@Route(path = "/md/receiveDetail")
class MdReceiveDetailActivity : MdCameraActivity() {

    /**
     * Sent as modelId with every request and used as the prefix of both dialog fragment tags.
     */
    val tag: String = javaClass.simpleName

    /**
     * Null until the extras or a loaded detail supply it; while null, reqResetItem does nothing
     * and reqGenbil only warns.
     */
    private var operBatchId: String? = null
    private var vendId: String? = null
    private var vendName: String? = null
    private var billId: String? = null
    /**
     * Defaults to true; sent to getdetails, and chooses between the 订单收货 and 无单收货 labels in
     * reload.
     */
    private var hasPo = true
    /**
     * Must be non-blank before any code is looked up. It comes trimmed from the delivery number
     * dialog or from the server's detail, and is copied into itemInfo and the genbil request.
     */
    private var deliverNo: String? = null
    /**
     * The last detail from getdetails, resetitem or a ReceiveLoadBillEvent. Its itemInfo is
     * required to open the detail dialog, and its billString takes precedence over billId in
     * reqItem.
     */
    private var resDetailBo: ResDetailBo? = null
    private lateinit var adapter: ReceiveDetailAdapter
    private val metrics = DisplayMetrics()
    /**
     * One instance is reused; showDeliverNoDialog sets its listener again before each show.
     */
    private val deliverNoDialog = DeliverNoDialog()
    /**
     * Kept so that a successful reset can dismiss the detail dialog, whichever path started the
     * reset.
     */
    private var detailDialog: ReceiveDetailDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_detail)
        decor = window.decorView
        // getRealMetrics gives the full display size with system bars included; its width and
        // height go to the detail dialog.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        operBatchId = intent.extras?.getString("operBatchId", null)
        vendId = intent.extras?.getString("vendId", null)
        vendName = intent.extras?.getString("vendName", null)
        billId = intent.extras?.getString("billId", null)
        // Falls back to true both when the extra is missing and when there are no extras at all.
        hasPo = intent.extras?.getBoolean("hasPo", true) ?: true
        // Only status "10" lets codes be looked up and lets the finish and reset buttons act; any
        // other status leaves the screen read-only.
        status = intent.extras?.getString("status", "10") ?: "10"
        findViewById<TextView>(R.id.md_part_detail_title).text = "收货"

        adapter = ReceiveDetailAdapter(this, permissions)
        // Tapping a bill header flips that bill's isExpend flag and redraws, so the group opens or
        // closes.
        adapter.setOnHeaderClickListener { _, _, groupPosition ->
            adapter.getReceiveBills()[groupPosition].isExpend = !adapter.getReceiveBills()[groupPosition].isExpend
            adapter.notifyDataChanged()
        }
        // Tapping an item line feeds its barcode back through scanCode. It reopens the item
        // exactly as a scan would, with the same status and delivery number checks.
        adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            scanCode(adapter.getReceiveBills()[groupPosition].items[childPosition].barCode)
        }
        adapter.setMButtonClickListener(object : ReceiveDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                val itemId = adapter.getReceiveBills()[groupPosition].items[childPosition].itemId
                // Confirming sends a null operBatchSeq with the row's itemId to resetitem.
                showMessageDialogDouble("删除商品", "确认删除本条商品信息？", { reqResetItem(null, itemId) }, {})
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
            }
        })
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter

        // Accepts either an IME Done action without a key event or a hardware Enter key-down.
        // Anything else returns false, including the Enter key-up, so one Enter press triggers one
        // lookup. The field is cleared after its text is handed over, so the next code starts
        // empty.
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
        // Every button is routed to onClick; ids this class does not handle are left to
        // super.onClick.
        for (id in intArrayOf(R.id.md_part_detail_back_1, R.id.md_part_detail_back_2, R.id.md_part_detail_input,
                R.id.md_part_detail_scan, R.id.md_part_continue_scan_img, R.id.md_part_finish_btn, R.id.md_part_reset_btn)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first load happens here rather than in onCreate, and the detail is fetched again on
        // every return to the screen.
        reqDetail()
    }

    override fun onClick(v: View?) {
        // Taps that isFastClick rejects are dropped entirely, super.onClick included.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            // In any status other than "10" the finish and reset buttons show nothing, but
            // super.onClick still runs for them.
            R.id.md_part_finish_btn -> if ("10" == status) {
                showMessageDialogDouble("完成收货", "确认完成本次收货？", { reqGenbil() }, {})
            }
            R.id.md_part_reset_btn -> if ("10" == status) {
                // With both ids null, resetitem is asked to clear the whole batch.
                showMessageDialogDouble("重置", "确认清空本次收货记录？", { reqResetItem(null, null) }, {})
            }
        }
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            scanCode(result)
        }
    }

    @Subscribe
    fun onReceiveLoadBill(event: ReceiveLoadBillEvent) {
        // The event's detail replaces the current one wholesale, then the list is redrawn.
        // startScan resumes the camera that showDetailDialog stopped.
        resDetailBo = event.receiveObject
        reload()
        startScan()
    }

    private fun scanCode(code: String) {
        // Codes are ignored silently when the receipt is not in status "10".
        if ("10" != status) {
            return
        }
        // 先录送货单号
        if (deliverNo.isNullOrBlank()) {
            showDeliverNoDialog()
            return
        }
        // analysisRowCode gets two callbacks. The success one looks up the parsed code; the
        // failure one shows its message as a warning and calls requestFocuse.
        analysisRowCode(code, { reqItem(it.code) }) {
            Toasty.warning(this, it).show()
            requestFocuse()
        }
    }

    private fun showDeliverNoDialog() {
        // A fragment already attached under this tag means the dialog is showing, so a second
        // request does not open another. For example, reqDetail's success and a scan may both ask.
        if (supportFragmentManager.findFragmentByTag(tag + "_DELIVER_NO") != null) {
            return
        }
        deliverNoDialog.mScreenDialogListener = object : DeliverNoDialog.ScreenDialogListener {
            override fun onConfirm(deliverNo: String) {
                // A blank entry leaves the dialog open with a warning and stores nothing.
                if (deliverNo.isBlank()) {
                    Toasty.warning(this@MdReceiveDetailActivity, "请输入送货单号").show()
                    return
                }
                // Stored trimmed, so " D01 " becomes "D01"; later scans then pass the delivery
                // number check.
                this@MdReceiveDetailActivity.deliverNo = deliverNo.trim()
                deliverNoDialog.dismiss()
                requestFocuse()
            }
        }
        deliverNoDialog.show(supportFragmentManager, tag + "_DELIVER_NO")
    }

    /**
     * Builds a fresh object with the fields every request carries. Callers add their own keys on
     * top, so requests never share one parameter object.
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

    /**
     * With appUrl "A", app "B" and path "getitem", this gives "A/B/mobile/im/getitem".
     */
    private fun url(path: String) = appInfo.appUrl + "/" + appInfo.app + "/mobile/im/" + path

    private fun reqDetail() {
        val params = params()
        params["vendId"] = vendId
        params["vendName"] = vendName
        params["billId"] = billId
        params["hasPo"] = hasPo
        OkGo.post<V3Response<ResDetailBo>>(url("getdetails"))
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this,
                        object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A missing returnObject counts as failure even when result is "SUCCESS".
                        // The warning shows returnTag, or an empty text when there is no body.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        resDetailBo = body.returnObject
                        reload()
                        // reload runs first, so a delivery number already saved on the server's
                        // detail prevents the dialog. Otherwise the number is asked for as soon as
                        // the list appears.
                        if ("10" == status && deliverNo.isNullOrBlank()) {
                            showDeliverNoDialog()
                        }
                    }
                })
    }

    private fun reqItem(barCode: String) {
        val params = params()
        params["vendId"] = vendId
        // The loaded detail's billString is preferred to the billId extra; before any detail
        // arrives, the extra is used.
        params["billId"] = resDetailBo?.billString ?: billId
        params["barCode"] = barCode
        params["codeType"] = MdGlobalDefines.codeType
        OkGo.post<V3Response<ResItemBo>>(url("getitem"))
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this,
                        object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag ?: "").show()
                            // requestFocuse is called after a failed lookup, so the next scan can
                            // follow at once.
                            requestFocuse()
                            return
                        }
                        showDetailDialog(body.returnObject)
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo) {
        // Only one detail dialog can be open at a time; while one is attached, a further found
        // item is dropped after its lookup.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        // Without a loaded detail or its itemInfo, no dialog opens and the lookup result is
        // discarded.
        val itemInfo = resDetailBo?.itemInfo ?: return
        // The loaded itemInfo is stamped in place with the current batch and delivery number
        // before it is handed over. The dialog therefore sees the values current when it opens.
        itemInfo.operBatchId = operBatchId
        itemInfo.deliverNo = deliverNo
        val dialog = ReceiveDetailDialog()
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
        dialog.itemInfo = itemInfo
        dialog.setMActivity(this)
        dialog.setMOnReceiveDetailDialogListener(object : ReceiveDetailDialog.OnReceiveDetailDialogListener {
            // Deletes from inside the dialog take the same resetitem path as list deletes; on
            // success that path dismisses this dialog.
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
            }
        })
        detailDialog = dialog
        dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        // The camera stays stopped while the dialog is open; onReceiveLoadBill is where startScan
        // is called.
        stopCamera()
    }

    /** Removes one saved line (operBatchSeq), an item's lines (itemId) or, with neither, all. */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        // With no batch there is nothing saved to remove, so the call returns without a request or
        // message.
        if (operBatchId == null) {
            return
        }
        val params = params()
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        OkGo.post<V3Response<ResDetailBo>>(url("resetitem"))
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this,
                        object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Closes the detail dialog if one is still showing, then takes the
                        // returned detail as the new state.
                        detailDialog?.dialog?.dismiss()
                        resDetailBo = body.returnObject
                        reload()
                    }
                })
    }

    private fun reqGenbil() {
        // Without a batch id nothing has been received yet, so there is no receipt to make.
        if (operBatchId == null) {
            Toasty.warning(this, "没有收货记录").show()
            return
        }
        val params = params()
        params["deliverNo"] = deliverNo
        params["operator"] = personName
        OkGo.post<V3Response<ResReceiveBillBo>>(url("genbil"))
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResReceiveBillBo>>(this,
                        object : TypeReference<V3Response<ResReceiveBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResReceiveBillBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdReceiveDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        Toasty.success(this@MdReceiveDetailActivity, "收货完成", Toasty.LENGTH_SHORT).show()
                        // On success the screen closes without reloading the lines.
                        finish()
                    }
                })
    }

    private fun reload() {
        // Each field below is overwritten only when the server sends a value, so a null keeps the
        // value from the extras or an earlier load. For example, a detail without vendName leaves
        // the vendor name from the extra on screen.
        val detail = resDetailBo ?: return
        operBatchId = detail.operBatchId ?: operBatchId
        deliverNo = detail.deliverNo ?: deliverNo
        vendId = detail.vendId ?: vendId
        vendName = detail.vendName ?: vendName
        // crossType and the bills both reach the adapter before the single notifyDataChanged.
        adapter.setCrossType(detail.crossType)
        // A null bill list becomes an empty one, which clears the list.
        adapter.setReceiveBills(detail.bills ?: ArrayList())
        adapter.notifyDataChanged()
        findViewById<TextView>(R.id.md_part_detail_vendName).text = vendName
        findViewById<TextView>(R.id.md_part_detail_businessName).text = if (hasPo) "订单收货" else "无单收货"
        findViewById<TextView>(R.id.md_part_detail_tickNo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = detail.billNoString ?: ""
        // Items of all bills are pooled for the progress counter.
        val items = detail.bills?.flatMap { it.items } ?: emptyList()
        // An item counts as done when its totalQty, with null read as "0", is above zero as a
        // BigDecimal. So "0.00" is not done, and totalQty values "2", "0" and null give 1 and
        // "/3".
        findViewById<TextView>(R.id.md_doneQty).text = items.count { BigDecimal(it.totalQty ?: "0") > BigDecimal.ZERO }.toString()
        findViewById<TextView>(R.id.md_totalQty).text = "/${items.size}"
    }
}
