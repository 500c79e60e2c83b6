/*
 * A return-pack detail screen that lists a batch's lines grouped by bill and lets the user scan or
 * tap an item, change its packed quantity in a dialog, delete lines, reset the batch or generate a
 * bill. Each action is a JSON POST through OkGo to a rtnpack endpoint. The detail, save and delete
 * responses replace the shared resDetailBo, and reloadPage pushes that object into the adapter and
 * footer counters. onResume fetches the detail every time the screen is shown, and item lookups
 * open one reused RtnPackDetailDialog whose callbacks lead back into reqSave and reqDelete.
 */
package com.evlerex.mobile.md.activity.rtnpack

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.rtnpack.RtnPackDetailAdapter
import com.evlerex.mobile.md.dialog.detail.RtnPackDetailDialog
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.module.receive.ResReceiveBillBo

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

class MdRtnPackDetailActivity : MdBaseActivity() {

    /**
     * Sent as modelId in every request, and also used as the prefix of the dialog's fragment tag.
     */
    val tag: String = javaClass.simpleName

    /**
     * Created in initView. The click listener and reloadPage dereference it with !!, so initView
     * must run before any response arrives.
     */
    private var detailAdapter: RtnPackDetailAdapter? = null

    /**
     * A single dialog instance serves every item. showDetailDialog overwrites its fields before
     * each show, and reqSave and reqDelete dismiss it on success.
     */
    private var rtnPackDialog: RtnPackDetailDialog = RtnPackDetailDialog()

    /**
     * vendId, billId, operBatchId and deptId come from the launch extras. reloadPage later
     * overwrites operBatchId and deliverNo from each detail response. resDetailBo stays null until
     * the first successful response.
     */
    var vendId: String? = null
    var billId: String? = null
    var operBatchId: String? = null
    var resDetailBo: ResDetailBo? = null
    var deliverNo: String? = null
    var deptId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_rtn_pack_detail)

        // 数据
        this.vendId = intent.extras?.getString("vendId", null)
        this.billId = intent.extras?.getString("billId", null)
        this.operBatchId = intent.extras?.getString("operBatchId", null)
        this.deptId = intent.extras?.getString("deptId", null)

        // 初始化视图
        initView()
    }

    private fun initView() {
        // 全屏显示
        window.decorView.apply {
            // The light status bar flag needs API 23 (M). Older versions get only
            // layout-fullscreen, so the content still draws under the status bar.
            systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        // 返回
        findViewById<ImageView>(R.id.md_body_head_input_back).setOnClickListener { finish() }
        // 扫描枪点击
        findViewById<ImageView>(R.id.md_body_head_input_scan).setOnClickListener {  }
        // 扫描枪输入框
        findViewById<EditText>(R.id.md_body_head_input_ed).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Until the first detail loads, the key is left to default handling, because
                // vendId, operBatchId and crossType for the lookup are read from resDetailBo.
                if (resDetailBo == null) return false
                // Two triggers are handled: the soft keyboard's Done with no key event, and a
                // hardware Enter key-down. The matching key-up falls through to false, so each
                // Enter press sends one lookup.
                return if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
                    // 软键盘完成
                    reqItem(
                        resDetailBo!!.vendId,
                        billId!!,
                        findViewById<EditText>(R.id.md_body_head_input_ed).text.toString(),
                        resDetailBo!!.operBatchId,
                        resDetailBo!!.crossType,
                        deptId!!,
                        isCreate = true
                    )
                    // The barcode has already been copied into the request parameters inside
                    // reqItem, so clearing the field here does not affect the lookup.
                    findViewById<EditText>(R.id.md_body_head_input_ed).setText("")
                    true
                } else if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 回车键
                    reqItem(
                        resDetailBo!!.vendId,
                        billId!!,
                        findViewById<EditText>(R.id.md_body_head_input_ed).text.toString(),
                        resDetailBo!!.operBatchId,
                        resDetailBo!!.crossType,
                        deptId!!,
                        isCreate = true
                    )
                    findViewById<EditText>(R.id.md_body_head_input_ed).setText("")
                    true
                } else {
                    false
                }
            }
        })
        // 列表
        findViewById<RecyclerView>(R.id.md_body_detail_list).apply {
            // A span count of 1 makes the grid behave as a single-column list.
            layoutManager = GridLayoutManager(this@MdRtnPackDetailActivity, 1)
        }

        // 适配器
        detailAdapter = RtnPackDetailAdapter(this@MdRtnPackDetailActivity).apply {
            // Here resDetailBo is still null because the fetch starts in onResume. The adapter
            // therefore begins with an empty list and a blank vendor name, and reloadPage fills
            // both later.
            receiveBills = resDetailBo?.bills ?: arrayListOf()
            vendName = resDetailBo?.vendName ?: ""
        }

        findViewById<RecyclerView>(R.id.md_body_detail_list).apply {
            adapter = detailAdapter
        }

        // Tapping a line looks the item up again by its barcode, with codeType forced to BARCODE
        // and isCreate false. It uses the tapped bill's own billId and deptId rather than the
        // activity's fields.
        detailAdapter!!.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // groupPosition indexes receiveBills and childPosition indexes that bill's items,
                // matching the grouped adapter's layout.
                detailAdapter!!.receiveBills[groupPosition].let {
                    reqItem(
                        resDetailBo!!.vendId,
                        it.billId,
                        it.items[childPosition].barCode,
                        resDetailBo!!.operBatchId,
                        resDetailBo!!.crossType,
                        it.deptId,
                        isCreate = false,
                        codeType = "BARCODE"
                    )
                }
            }
        })

        // 删除集合
        findViewById<TextView>(R.id.md_body_foot_total_btn_1).setOnClickListener { reqDelete(vendId!!, billId!!, operBatchId, null, null)  }

        // 生成单据
        findViewById<TextView>(R.id.md_body_foot_total_btn_2).setOnClickListener {
            // Both callback values are ignored; a successful bill generation simply closes the
            // screen.
            reqGenBill { resReceiveBill, newOperBatchId ->
                finish()
            }
        }
    }

    /**
     * Runs on first display and again after returning from any other screen, so the list always
     * reflects the server's current batch.
     */
    override fun onResume() {
        super.onResume()

        // 进入界面加载明细
        reqDetail(vendId, billId, operBatchId)
    }

    /**
     * Loads the batch detail. A SUCCESS result with a non-null returnObject replaces resDetailBo
     * and redraws the page. Any other reply shows the whole response in a toast, or "{}" when the
     * body is null. Request failures show the exception message.
     */
    private fun reqDetail(vendId: String?, billId: String?, operBatchId: String?) {
        val params = JSONObject()
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["vendId"] = vendId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["billId"] = billId
        params["operBatchId"] = operBatchId
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId

        OkGo.post<V3Response<ResDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtnpack/getdetails")
            .tag(this)
            .headers("Authorization", MdGlobalDefines.token)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(
                this,
                object : TypeReference<V3Response<ResDetailBo>>() {},
                loadingDialog = loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                    super.onSuccess(response)
                    val v3 = response?.body()
                    // equals on a nullable result is false for null, so a missing result is
                    // treated as a failure even when returnObject is present.
                    if (v3?.returnObject != null && v3.result.equals("SUCCESS")) {
                        resDetailBo = v3.returnObject
                        reloadPage()
                    }
                    else {
                        Toasty.warning(this@MdRtnPackDetailActivity, "请求返回：${v3 ?: "{}"}").show()
                    }
                }

                override fun onMyError(response: Response<V3Response<ResDetailBo>>?, e: Exception) {
                    super.onMyError(response, e)
                    Toasty.warning(this@MdRtnPackDetailActivity, "请求异常[${e.message}]").show()
                }
            })
    }

    /**
     * Looks up one item by code. codeType falls back to MdGlobalDefines.codeType when null, which
     * is the scan path, while taps pass BARCODE. isCreate is not sent to the server; it only
     * reaches the dialog.
     */
    private fun reqItem(
        vendId: String,
        billId: String,
        barCode: String,
        operBatchId: String?,
        crossType: String,
        deptId: String,
        isCreate: Boolean,
        codeType: String? = null
    ) {
        val params = JSONObject()
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["billId"] = billId
        params["vendId"] = vendId
        params["barCode"] = barCode
        params["codeType"] = codeType ?: MdGlobalDefines.codeType
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId
        params["operBatchId"] = operBatchId

        OkGo.post<V3Response<ResItemBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtnpack/getitem")
            .tag(this)
            .headers("Authorization", MdGlobalDefines.token)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResItemBo>>(
                this,
                object : TypeReference<V3Response<ResItemBo>>() {},
                loadingDialog = loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResItemBo>>?) {
                    super.onSuccess(response)
                    val v3 = response?.body()
                    if (v3?.returnObject != null && v3.result.equals("SUCCESS")) {
                        // The lookup's own arguments go along to the dialog, so a later save or
                        // delete targets the same batch, bill and department as the lookup.
                        showDetailDialog(v3.returnObject as ResItemBo, operBatchId, crossType, vendId, billId, deptId, isCreate)
                    }
                    else {
                        Toasty.warning(this@MdRtnPackDetailActivity, "请求返回：${v3 ?: "{}"}").show()
                    }
                }
            })
    }

    /**
     * Saves one quantity change for an item. On success it closes the dialog, adopts the returned
     * detail and redraws. On failure it toasts returnTag, or an empty string when the body or tag
     * is null.
     */
    private fun reqSave(
        operBatchId: String?,
        operBatchSeq: String?,
        itemId: String,
        packQty: String,
        operType: String,
        crossType: String?,
        vendId: String?,
        billId: String?,
        orderBillSeq: String,
        deptId: String?,
        vendorName: String,
        vendorCode: String
    ) {
        val params = JSONObject()
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["vendId"] = vendId
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId
        params["termType"] = "M"
        params["version"] = "1"
        params["operType"] = operType
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["operBatchId"] = operBatchId
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        params["deptId"] = deptId
        // packQty is forwarded exactly as the dialog supplied it; pcs and odd are always sent as
        // "0".
        params["qty"] = packQty
        params["pcs"] = "0"
        params["odd"] = "0"
        params["billId"] = billId
        params["orderBillSeq"] = orderBillSeq
        params["crossType"] = crossType
        params["operator"] = MdGlobalDefines.personName
        // Taken from the last detail reloadPage applied; it stays null until the first successful
        // detail response.
        params["deliverNo"] = deliverNo
        params["dvendorName"] = vendorName
        params["dvendorCode"] = vendorCode

        OkGo.post<V3Response<ResDetailBo>>(GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtnpack/save")
            .tag(this)
            .headers("Authorization", MdGlobalDefines.token)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(
                this,
                object : TypeReference<V3Response<ResDetailBo>>() {},
                loadingDialog = loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                    super.onSuccess(response)
                    val v3 = response?.body()
                    if (v3?.returnObject != null && v3.result.equals("SUCCESS")) {
                        rtnPackDialog.dismiss()
                        resDetailBo = v3.returnObject
                        reloadPage()
                    }
                    else {
                        Toasty.warning(this@MdRtnPackDetailActivity, v3?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Removes a single line, a whole item, or the entire batch, depending on which of operBatchSeq
     * and itemId are given; the branch in onSuccess depends on that same distinction.
     */
    private fun reqDelete(vendId: String?, billId: String?, operBatchId: String?, operBatchSeq: String?, itemId: String?) {
        val params = JSONObject()
        params["operBatchSeq"] = operBatchSeq
        params["itemId"] = itemId
        params["billId"] = billId
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["operBatchId"] = operBatchId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["vendId"] = vendId
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId
        params["termType"] = "M"
        params["version"] = "1"

        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtnpack/resetitem"
        Log.w("http ->", url + ":" + params)

        OkGo.post<V3Response<ResDetailBo>>(url)
            .tag(this)
            .headers("Authorization", MdGlobalDefines.token)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(
                this,
                object : TypeReference<V3Response<ResDetailBo>>() {},
                loadingDialog = loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                    super.onSuccess(response)
                    val v3 = response?.body()
                    if (v3?.returnObject != null && v3.result.equals("SUCCESS")) {
                        resDetailBo = v3.returnObject
                        // A null operBatchSeq and itemId mean the footer button reset the whole
                        // batch, so the screen is closed; otherwise one line or one item was
                        // removed from the dialog, and the page is redrawn from the returned detail.
                        if (operBatchSeq != null || itemId != null) {
                            rtnPackDialog.dismiss()
                            reloadPage()
                        }
                        else {
                            finish()
                        }
                    }
                    else {
                        Toasty.warning(this@MdRtnPackDetailActivity, v3?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Asks the server to turn the current operBatchId into a bill. On a SUCCESS result it passes
     * the returned bill and its newOperBatchId to the caller. Otherwise it toasts returnTag.
     */
    private fun reqGenBill(successCallBack: (ResReceiveBillBo, String) -> Unit) {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["operBatchId"] = this.operBatchId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"

        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/rtnpack/genbil"
        Log.w("http ->", url +"："+ params)

        OkGo.post<V3Response<ResReceiveBillBo>>(url)
            .tag(this)
            .headers("Authorization", token)
            .upJson(params.toString())
            .execute(object : TzJsonCallback<V3Response<ResReceiveBillBo>>(
                this,
                object : TypeReference<V3Response<ResReceiveBillBo>>() {},
                loadingDialog = loadingDialog
            ) {
                override fun onSuccess(response: Response<V3Response<ResReceiveBillBo>>?) {
                    super.onSuccess(response)
                    val v3 = response?.body()
                    if (v3?.returnObject != null && v3.result.equals("SUCCESS")) {
                        val returnObject = v3.returnObject as ResReceiveBillBo
                        val newOperBatchId = returnObject.newOperBatchId
                        successCallBack.invoke(
                            returnObject, newOperBatchId
                        )
                    }
                    else {
                        Toasty.warning(this@MdRtnPackDetailActivity,  v3?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Pushes resDetailBo into the adapter and recomputes the footer. Example: items with qty "2",
     * "0", "1.5" and excessFlag "0", "1", "0" give billQty 2, which counts items with a positive
     * qty, and itemQty 2, which counts items not flagged "1". The footer then shows "2" and "/2".
     */
    fun reloadPage() {
        var billQty = 0
        var itemQty = 0
        // With no bills both counters stay 0 and the adapter is given an empty list.
        if (resDetailBo != null) {
            detailAdapter!!.receiveBills = resDetailBo!!.bills?: arrayListOf()
            detailAdapter!!.vendName = resDetailBo!!.vendName
            detailAdapter!!.notifyDataChanged()

            // Adopting the server's batch id makes the reset and bill-generation requests target
            // the batch the server last reported.
            operBatchId = resDetailBo!!.operBatchId
            deliverNo = resDetailBo!!.deliverNo
            resDetailBo!!.bills?.forEach {
                it.items.forEach {
                    // qty must be a decimal string, because BigDecimal throws
                    // NumberFormatException for anything else, including an empty string.
                    // compareTo ignores scale, so "0.00" counts as zero.
                    billQty += if (BigDecimal(it.qty).compareTo(BigDecimal.ZERO) > 0) 1 else 0
                    itemQty += if ("1" == it.excessFlag) 0 else 1
                }
            }
        }
        // These assignments run even when resDetailBo is null, so the footer then reads "0" and
        // "/0".
        findViewById<TextView>(R.id.md_body_foot_qty)?.text = "$billQty"
        findViewById<TextView>(R.id.md_body_foot_total_qty)?.text = "/$itemQty"
    }

    /**
     * Opens the quantity dialog for a looked-up item. If a dialog with the same fragment tag is
     * already attached, for example when a second scan returns while the first dialog is open, the
     * call returns without doing anything.
     */
    private fun showDetailDialog(item: ResItemBo, operBatchId: String?, crossType: String?, vendId: String?, billId: String?, deptId: String?, isCreate: Boolean) {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) return
        val outMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size including system bars, and the dialog
        // receives these pixel dimensions.
        windowManager.defaultDisplay.getRealMetrics(outMetrics)
        rtnPackDialog.realWidth = outMetrics.widthPixels
        rtnPackDialog.realHeight = outMetrics.heightPixels
        // Every field is reassigned on each call because the same dialog instance is reused for
        // different items.
        rtnPackDialog.operBatchId = operBatchId
        rtnPackDialog.beId = MdGlobalDefines.beId
        rtnPackDialog.storeId = MdGlobalDefines.storeId
        rtnPackDialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        rtnPackDialog.personId = MdGlobalDefines.personId
        rtnPackDialog.token = MdGlobalDefines.token
        rtnPackDialog.item = item
        rtnPackDialog.appInfo = GlobalDefines.appInfo
        rtnPackDialog.crossType = crossType
        rtnPackDialog.isCreate = isCreate
        // The listener is replaced on every show, so its callbacks capture this item and the ids
        // from this lookup, not those of an earlier one.
        rtnPackDialog.mOnRtnPackDetailDialogListener = (object : RtnPackDetailDialog.OnRtnPackDetailDialogListener {
            // Combines the dialog's batch values, quantity and operType with the item's id, order
            // line and vendor fields, plus the ids captured at lookup time.
            override fun onSave(operBatchId: String?, operBatchSeq: String?, packQty: String, operType: String) {
                // 保存集合
                reqSave(operBatchId, operBatchSeq, item.itemId, packQty, operType, crossType, vendId, billId, item.orderBillSeq, deptId, item.vendorName, item.vendorCode)
            }

            // Passes the item's id, so reqDelete takes the single-line branch: it closes the
            // dialog and reloads the page instead of finishing. A null operBatchSeq removes the
            // whole item.
            override fun onDeleteItem(operBatchSeq: String?) {
                // 删除集合
                reqDelete(vendId, billId, operBatchId, operBatchSeq, item.itemId)
            }
        })

        // The tag matches the one checked at the top of this method, which is what makes that
        // duplicate guard work.
        rtnPackDialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
    }
}
