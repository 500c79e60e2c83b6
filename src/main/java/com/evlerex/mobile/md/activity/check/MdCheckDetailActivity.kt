/*
 * On each resume the batch's lines are fetched with tack/getdetails, and reload() pushes them into
 * the adapter and the header views. Replies from tack/resetitem and CheckLoadBillEvent replace the
 * same detail field in the same way. Codes from the camera, the barcode field or a tapped line all
 * pass through scanCode and analysisRowCode, are looked up with tack/getitem, and open one
 * CheckDetailDialog at a time while the camera is stopped. Every post sends params(), which is
 * built from tackId and operBatchId, so reload() keeping operBatchId current is what lets later
 * posts reach the batch.
 */
package com.evlerex.mobile.md.activity.check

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
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.check.CheckDetailAdapter
import com.evlerex.mobile.md.dialog.detail.CheckDetailDialog
import com.evlerex.mobile.md.event.check.CheckLoadBillEvent
import com.evlerex.mobile.md.fragment.MessageDialog4
import com.evlerex.mobile.md.fragment.MessageDialog5
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.check.ResCheckDetailBo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.Subscribe

/**
 * 盘点明细 (/md/checkDetail): the person's counting batch of a stocktake. Each scanned or typed item
 * opens CheckDetailDialog, which saves the line (mobile/tack/save); 完成盘点 gives the batch in
 * (genbil) and asks for its status until it is done (MessageDialog4), or offers to give it in again
 * or cancel it when refused (MessageDialog5).
 */
@Route(path = "/md/checkDetail")
class MdCheckDetailActivity : MdCameraActivity() {

    /**
     * Sent as modelId and used as the prefix of the detail dialog's tag; its value is
     * "MdCheckDetailActivity".
     */
    val tag: String = javaClass.simpleName

    /**
     * Both values come from the intent. operBatchId may start as null and is then set by reload()
     * from the first reply that carries one.
     */
    private var tackId: String? = null
    private var operBatchId: String? = null
    /**
     * Holds the latest detail reply or event object; reload() reads only this field.
     */
    private var detail: ResCheckDetailBo? = null
    private lateinit var adapter: CheckDetailAdapter
    private val metrics = DisplayMetrics()
    /**
     * Single instances reused for the life of the activity. The tag checks in showQueryDialog and
     * showFailDialog keep them from being shown twice, and reqDetailStatus and reqDetailCancel
     * dismiss these instances directly.
     */
    private val queryDialog = MessageDialog4()
    private val failDialog = MessageDialog5()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check_detail)
        decor = window.decorView
        windowManager.defaultDisplay.getRealMetrics(metrics)
        tackId = intent.extras?.getString("tackId", null)
        operBatchId = intent.extras?.getString("operBatchId", null)
        // status is a field of the base class. Without an extra it defaults to "10", the only
        // value for which scanning, finishing and resetting act.
        status = intent.extras?.getString("status", "10") ?: "10"

        adapter = CheckDetailAdapter(this, permissions)
        // Tapping a line sends its barCode back through scanCode, so it opens the same dialog a
        // fresh scan would.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            scanCode(adapter.items[childPosition].barCode)
        }
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_detail_recycler_view).adapter = adapter
        // A soft keyboard gives a null event with IME_ACTION_DONE, and a hardware or scanner enter
        // gives an ACTION_DOWN KEYCODE_ENTER event; either one sends the text, clears the field
        // and returns true to consume the action. Other actions, such as the matching key-up,
        // return false.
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
        // All seven views route to onClick. Only finish and reset are handled in this class; the
        // rest are handled only by super.onClick.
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
        // A click that isFastClick rejects is dropped entirely, including the call to
        // super.onClick.
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            // When status is not "10", finish and reset do nothing here but are still passed to
            // super.onClick. Of the two lambdas given to the confirm dialog, the first runs the
            // post and the second does nothing.
            R.id.md_part_finish_btn -> if ("10" == status) {
                showMessageDialogDouble("完成盘点", "确认完成盘点？", { reqGenbil() }, {})
            }
            R.id.md_part_reset_btn -> if ("10" == status) {
                showMessageDialogDouble("重置", "确认清空本次盘点记录？", { reqResetItem(null, null) }, {})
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
    fun onCheckLoadBill(event: CheckLoadBillEvent) {
        detail = event.receiveObject
        reload()
        startScan()
    }

    /**
     * Every code source ends here. Outside status "10" the code is dropped with no message; a
     * failed parse toasts the reason and calls requestFocuse.
     */
    private fun scanCode(code: String) {
        if ("10" != status) {
            return
        }
        analysisRowCode(code, { reqItem(it) }) {
            Toasty.warning(this, it).show()
            requestFocuse()
        }
    }

    private fun params(): JSONObject {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["tackId"] = tackId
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
     * A failed reply leaves the previous detail and list in place.
     */
    private fun reqDetail() {
        OkGo.post<V3Response<ResCheckDetailBo>>(webUrl() + "/mobile/tack/getdetails")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params().toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckDetailBo>>(this,
                        object : TypeReference<V3Response<ResCheckDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        detail = body.returnObject
                        reload()
                    }
                })
    }

    /**
     * code.code is the parsed code rather than the raw text; codeType comes from MdGlobalDefines.
     */
    private fun reqItem(code: AnalysisRowCodeBo) {
        val params = params()
        params["barCode"] = code.code
        params["codeType"] = MdGlobalDefines.codeType
        OkGo.post<V3Response<ResItemBo>>(webUrl() + "/mobile/tack/getitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResItemBo>>(this,
                        object : TypeReference<V3Response<ResItemBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "").show()
                            // Focus is requested again so the next code can be typed or scanned
                            // without a tap.
                            requestFocuse()
                            return
                        }
                        showDetailDialog(body.returnObject, code)
                    }
                })
    }

    private fun showDetailDialog(item: ResItemBo, code: AnalysisRowCodeBo) {
        // The tag is tag plus "DIALOG_CHECK_DIALOG", e.g.
        // "MdCheckDetailActivityDIALOG_CHECK_DIALOG". While that dialog exists, any further code
        // that reaches this point is ignored.
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_CHECK_DIALOG") != null) {
            return
        }
        // ItemInfo carries the stocktake and batch ids, the parsed code, and the tackNo from the
        // current detail, which is null if no detail has loaded yet.
        val itemInfo = ItemInfo()
        itemInfo.tackId = tackId
        itemInfo.tackNo = detail?.tackNo
        itemInfo.operBatchId = operBatchId
        itemInfo.analysisRowCode = code
        val dialog = CheckDetailDialog()
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        // The dialog is given the session values and loadingDialog directly, as fields.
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
        dialog.activity = this
        dialog.mOnCheckDetailDialogListener = object : CheckDetailDialog.OnCheckDetailDialogListener {
            // A reset requested from the dialog goes through reqResetItem, whose reply replaces
            // detail and reloads the list.
            override fun onResetItem(operBatchSeq: String?, itemId: String) {
                reqResetItem(operBatchSeq, itemId)
            }
        }
        dialog.show(supportFragmentManager, tag + "DIALOG_CHECK_DIALOG")
        // The camera is stopped after the dialog is shown; in this class, startScan is called
        // again only from onCheckLoadBill.
        stopCamera()
    }

    /** Removes one saved line (operBatchSeq), an item's lines (itemId) or, with neither, all. */
    private fun reqResetItem(operBatchSeq: String?, itemId: String?) {
        val params = params()
        // Null values are put into the body as they are; the reset button passes null for both.
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        OkGo.post<V3Response<ResCheckDetailBo>>(webUrl() + "/mobile/tack/resetitem")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckDetailBo>>(this,
                        object : TypeReference<V3Response<ResCheckDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        detail = body.returnObject
                        reload()
                    }
                })
    }

    fun reqGenbil() {
        // operBatchId stays null until an intent extra or reload() supplies one, so a batch
        // without a known id cannot be given in.
        if (operBatchId == null) {
            Toasty.warning(this, "至少完成一条记录").show()
            return
        }
        val params = params()
        // Unlike genbil on the list screen, tackId and operBatchId here come from this screen's
        // fields through params().
        params["pageSize"] = pageSize
        params["page"] = "1"
        params["operator"] = personName
        OkGo.post<V3Response<ResCheckHeaderBo>>(webUrl() + "/mobile/tack/genbil")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this,
                        object : TypeReference<V3Response<ResCheckHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            showQueryDialog()
                        } else {
                            Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "").show()
                        }
                    }
                })
    }

    fun reqDetailStatus() {
        OkGo.post<V3Response<Any>>(webUrl() + "/mobile/tack/status")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params().toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this,
                        object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckDetailActivity, body?.returnTag ?: "").show()
                            return
                        }
                        val result = JSONObject.parseObject(JSON.toJSONString(body.returnObject))
                        // Status "60" closes the query dialog, toasts 盘点完成 and finishes this
                        // screen. "41" swaps it for the fail dialog with the server message. Any
                        // other value toasts 处理中 and keeps the query dialog up.
                        when (result.getString("status")) {
                            "60" -> {
                                queryDialog.dismiss()
                                Toasty.success(this@MdCheckDetailActivity, "盘点完成", Toasty.LENGTH_SHORT).show()
                                finish()
                            }
                            "41" -> {
                                queryDialog.dismiss()
                                showFailDialog(result.getString("message"))
                            }
                            else -> Toasty.warning(this@MdCheckDetailActivity, "处理中").show()
                        }
                    }
                })
    }

    fun reqDetailCancel() {
        OkGo.post<V3Response<Any>>(webUrl() + "/mobile/tack/cancel")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params().toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this,
                        object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Only result is checked. On success the fail dialog is dismissed and this
                        // screen finishes, returning to whatever screen opened it.
                        if (body?.result == "SUCCESS") {
                            Toasty.info(this@MdCheckDetailActivity, "作废成功").show()
                            failDialog.dismiss()
                            finish()
                        } else {
                            Toasty.warning(this@MdCheckDetailActivity, "作废失败：" + (body?.returnTag ?: "")).show()
                        }
                    }
                })
    }

    private fun showQueryDialog() {
        // The fixed tag keeps the shared queryDialog instance from being shown again while it is
        // still attached.
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_QUERY") != null) {
            return
        }
        queryDialog.realWidth = metrics.widthPixels
        queryDialog.realHeight = metrics.heightPixels
        queryDialog.title = "提示信息"
        queryDialog.msg = "盘点单处理中..."
        queryDialog.activity = this
        queryDialog.show(supportFragmentManager, "DIALOG_CHECK_QUERY")
    }

    private fun showFailDialog(message: String?) {
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_FAIL") != null) {
            return
        }
        failDialog.realWidth = metrics.widthPixels
        failDialog.realHeight = metrics.heightPixels
        failDialog.title = "处理失败"
        failDialog.msg = message
        failDialog.activity = this
        failDialog.show(supportFragmentManager, "DIALOG_CHECK_FAIL")
    }

    private fun reload() {
        // Nothing happens until a detail has arrived.
        val detail = detail ?: return
        // A reply without an operBatchId keeps the id already known, so the batch id is not lost
        // between replies.
        operBatchId = detail.operBatchId ?: operBatchId
        // A null items list clears the adapter.
        adapter.items = detail.items ?: ArrayList()
        adapter.notifyDataChanged()
        findViewById<TextView>(R.id.md_part_detail_vendName).text = detail.tackTitle
        findViewById<TextView>(R.id.md_part_detail_businessName).text = "盘点单"
        findViewById<TextView>(R.id.md_part_detail_tickNo).visibility = View.VISIBLE
        findViewById<TextView>(R.id.md_part_detail_tickNo).text = detail.tackNo
        // The two views read as received over total; for example, receivedCount "3" and totalCount
        // "10" show "3" and "/10".
        findViewById<TextView>(R.id.md_doneQty).text = detail.receivedCount
        findViewById<TextView>(R.id.md_totalQty).text = "/" + detail.totalCount
    }
}
