/*
 * Runs the return application screen. Each typed, scanned or tapped bar code goes through scanCode
 * and a server item lookup, and the item that comes back opens a RtnDetailDialog. The batch id,
 * vendor, return type and reason start from the intent extras. Replies that return the application
 * refresh them, are stored in resDetail and are drawn by reload(). Every request body starts from
 * params(), so it carries whatever batch id is current at that moment. Edits work only while
 * status is "10". Lines can be deleted one item at a time, or the user can reset everything or
 * submit, which closes the screen.
 */
package com.evlerex.mobile.md.activity.rtn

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
import com.evlerex.mobile.md.adapter.rtn.RtnDetailAdapter
import com.evlerex.mobile.md.dialog.detail.RtnDetailDialog
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.ResItemBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe

/**
 * 退货申请明细 (/md/rtnDetail): a return application to one vendor, of one return type (crossType)
 * and reason. Each scanned or typed item opens RtnDetailDialog (storage, quantity, price), which
 * saves the line; 完成 makes the application.
 */
@Route(path = "/md/rtnDetail")
class MdRtnDetailActivity : MdCameraActivity() {

    /**
     * Sent as modelId in every request and used as the prefix of the line dialog's fragment tag,
     * which is how a second dialog is kept from opening.
     */
    val tag: String = javaClass.simpleName

    /**
     * Null until the intent supplies it or reload() takes a billId from the server; while it is
     * null, reqResetItem does nothing and reqGenbil only warns.
     */
    private var operBatchId: String? = null
    /**
     * Vendor, type and reason start from the intent; reqDetail sends them and keeps any non-null
     * vendor, vendor name and crossType the server returns, while rtnReason never changes after
     * onCreate.
     */
    private var crossType: String? = null
    private var vendId: String? = null
    private var vendName: String? = null
    private var rtnReason: String? = null
    /**
     * Filled by reqFields and empty until its reply arrives, so a dialog opened before then gets
     * empty lists and no preselected type or reason.
     */
    private var rtnTypes = ArrayList<FieldBo>()
    private var rtnReasons = ArrayList<FieldBo>()
    /**
     * The first bill of the latest application reply; reload() draws the screen from it.
     */
    private var resDetail: ResDetailBillBo? = null
    private lateinit var adapter: RtnDetailAdapter
    /**
     * Filled with the real display size in onCreate and handed to each dialog as realWidth and
     * realHeight.
     */
    private val metrics = DisplayMetrics()
    /**
     * Kept so that a successful reset can dismiss the open dialog; it is replaced for each new
     * dialog and never cleared.
     */
    private var detailDialog: RtnDetailDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_camera_detail)
        decor = window.decorView
        windowManager.defaultDisplay.getRealMetrics(metrics)
        operBatchId = intent.extras?.getString("operBatchId", null)
        // A missing extra and a null value both end as "10".
        status = intent.extras?.getString("status", "10") ?: "10"
        crossType = intent.extras?.getString("crossType", null)
        vendId = intent.extras?.getString("vendId", null)
        vendName = intent.extras?.getString("vendName", null)
        rtnReason = intent.extras?.getString("rtnReason", null)
        findViewById<TextView>(R.id.md_part_detail_title).text = "退货申请"

        // Starts with no lines; reload() later replaces rtnDetail with the server's list.
        adapter = RtnDetailAdapter(this, ArrayList())
        // Tapping a line reopens that item by its bar code through scanCode, so it passes the same
        // status check and server lookup as a fresh scan.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            scanCode(adapter.rtnDetail[childPosition].barCode)
        }
        adapter.mButtonClickListener = object : RtnDetailAdapter.OnButtonClickListener {
            override fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int) {
                // Deleting from the list sends only itemId, with operBatchSeq null, so all of that
                // item's lines go after the user confirms.
                val itemId = adapter.rtnDetail[childPosition].itemId
                showMessageDialogDouble("删除申请", "确认删除本条商品的退货申请？", { reqResetItem(null, itemId) }, {})
            }

            override fun onCheckClick(view: View, groupPosition: Int, childPosition: Int) {
            }
        }
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter

        // Accepts the soft keyboard's Done action, which has no key event, or a hardware Enter
        // key-down; the matching key-up returns false, so one press submits once, and the field is
        // cleared for the next code.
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
        // All seven views share this activity's onClick, which handles only finish and reset
        // itself.
        for (id in intArrayOf(R.id.md_part_detail_back_1, R.id.md_part_detail_back_2, R.id.md_part_detail_input,
                R.id.md_part_detail_scan, R.id.md_part_continue_scan_img, R.id.md_part_finish_btn, R.id.md_part_reset_btn)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        // Types and reasons are fetched once per creation, while reqDetail runs on every resume.
        reqFields()
    }

    override fun onResume() {
        super.onResume()
        reqDetail()
    }

    override fun onClick(v: View?) {
        // A too-fast repeat click returns before anything, including super.onClick.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.md_part_finish_btn -> if ("10" == status) {
                showMessageDialogDouble("完成退货申请", "确认提交本次退货申请？", { reqGenbil() }, {})
            }
            R.id.md_part_reset_btn -> if ("10" == status) {
                showMessageDialogDouble("重置", "确认清空本次退货申请？", { reqResetItem(null, null) }, {})
            }
        }
        // Every id, finish and reset included, is also passed to the base class.
        super.onClick(v)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            scanCode(result)
        }
    }

    /**
     * A DetailEvent without a bill is dropped before reload and startScan; as an EventBus
     * subscriber this runs only while the object is registered.
     */
    @Subscribe
    fun onDetail(event: DetailEvent) {
        resDetail = event.resDetailBill ?: return
        reload()
        startScan()
    }

    private fun scanCode(code: String) {
        if ("10" != status) {
            return
        }
        // analysisRowCode hands either a parsed result, whose code goes to reqItem, or a message
        // that is shown before focus returns to the input.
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
        params["vendId"] = vendId
        params["vendName"] = vendName
        params["crossType"] = crossType
        params["reason"] = rtnReason
        OkGo.post<V3Response<ResDetailBo>>(webUrl() + "/mobile/rtn/getdetails")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this,
                        object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A missing body or returnObject, or any result other than "SUCCESS",
                        // shows returnTag (or an empty warning) and leaves the screen as it was.
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        val detail = body.returnObject
                        vendId = detail.vendId ?: vendId
                        vendName = detail.vendName ?: vendName
                        crossType = detail.crossType ?: crossType
                        // Only the first bill is used; a null or empty bills list sets resDetail
                        // to null, and reload() then leaves the screen unchanged.
                        resDetail = detail.bills?.firstOrNull()
                        reload()
                    }
                })
    }

    /** The return types and reasons, to name the application's type and reason. */
    private fun reqFields() {
        val params = params()
        params["fieldType"] = "rtnType,rtnReason"
        OkGo.post<V3Response<HashMap<String, ArrayList<FieldBo>>>>(webUrl() + "/mobile/index/getfields")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<HashMap<String, ArrayList<FieldBo>>>>(this,
                        object : TypeReference<V3Response<HashMap<String, ArrayList<FieldBo>>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<HashMap<String, ArrayList<FieldBo>>>>?) {
                        super.onSuccess(response)
                        // Only a missing returnObject is skipped, silently and without checking
                        // result; a missing key gives an empty list.
                        val fields = response?.body()?.returnObject ?: return
                        rtnTypes = fields["rtnType"] ?: ArrayList()
                        rtnReasons = fields["rtnReason"] ?: ArrayList()
                    }
                })
    }

    private fun reqItem(barCode: String) {
        val params = params()
        params["barCode"] = barCode
        params["codeType"] = MdGlobalDefines.codeType
        OkGo.post<V3Response<ResItemBo>>(webUrl() + "/mobile/rtn/getitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this,
                        object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "").show()
                            // After a failed lookup focus returns to the input so the next code
                            // can be entered.
                            requestFocuse()
                            return
                        }
                        showDetailDialog(body.returnObject)
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo) {
        // Only one line dialog at a time: while a fragment with this tag exists, further found
        // items are dropped, after their lookup has already run.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RTN_DIALOG") != null) {
            return
        }
        val dialog = RtnDetailDialog()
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
        dialog.operBatchId = operBatchId
        dialog.crossType = crossType
        // The number of lines already listed, e.g. 3 when the list shows three.
        dialog.itemCount = adapter.rtnDetail.size
        dialog.rtnTypes = rtnTypes
        dialog.rtnReasons = rtnReasons
        // Preselects the type whose fieldValue equals crossType and the reason equal to rtnReason;
        // either is null when nothing matches or the lists are still empty.
        dialog.rtnTypeField = rtnTypes.firstOrNull { it.fieldValue == crossType }
        dialog.rtnReasonField = rtnReasons.firstOrNull { it.fieldValue == rtnReason }
        dialog.rtnVendField = FieldBo(vendId, vendName)
        dialog.mActivity = this
        dialog.mOnRtnDetailDialogListener = object : RtnDetailDialog.OnRtnDetailDialogListener {
            // A delete inside the dialog uses the same reset request, which dismisses the dialog
            // once it succeeds.
            override fun onDeleteItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
            }
        }
        detailDialog = dialog
        dialog.show(supportFragmentManager, tag + "DIALOG_RTN_DIALOG")
        // The camera stops once the dialog is up; in this class only onDetail calls startScan.
        stopCamera()
    }

    /** Removes one saved line (operBatchSeq), an item's lines (itemId) or, with neither, all. */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        // With no batch there is nothing to remove, so the call is dropped without a message.
        if (operBatchId == null) {
            return
        }
        val params = params()
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        OkGo.post<V3Response<ResDetailBo>>(webUrl() + "/mobile/rtn/resetitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this,
                        object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // Any successful reset closes the open dialog, including resets started
                        // from the list or the reset button.
                        detailDialog?.dialog?.dismiss()
                        resDetail = body.returnObject.bills?.firstOrNull()
                        reload()
                    }
                })
    }

    /**
     * Submission needs a batch; without one the user only sees a warning.
     */
    private fun reqGenbil() {
        if (operBatchId == null) {
            Toasty.warning(this, "没有退货申请记录").show()
            return
        }
        val params = params()
        params["operator"] = personName
        OkGo.post<V3Response<ResDetailBo>>(webUrl() + "/mobile/rtn/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(this,
                        object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // On success the screen closes; on failure it stays open with the same
                        // lines.
                        Toasty.success(this@MdRtnDetailActivity, "退货申请已提交", Toasty.LENGTH_SHORT).show()
                        finish()
                    }
                })
    }

    /** The application's bill: billId is the batch, billNo its number. */
    private fun reload() {
        val detail = resDetail ?: return
        // Taking billId here gives a new application its batch id, which reset and submit require.
        operBatchId = detail.billId ?: operBatchId
        // The adapter gets a copy, so later changes to one list do not show in the other.
        adapter.rtnDetail = ArrayList(detail.items ?: ArrayList())
        adapter.notifyDataChanged()
        findViewById<TextView>(R.id.md_part_detail_vendName).text = vendName
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "退货申请"
        findViewById<TextView>(R.id.md_part_detail_tickNo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = detail.billNo
        // The done count is the number of lines, e.g. "0" when items is null; the total is left
        // blank.
        findViewById<TextView>(R.id.md_doneQty).text = (detail.items?.size ?: 0).toString()
        findViewById<TextView>(R.id.md_totalQty).text = ""
    }
}
