/*
 * Reloads on every resume and on swipe-to-refresh by posting tack/getheaders for page 1. The reply
 * fills the list adapter with the open stocktakes and a ViewPager with the person's late batches.
 * Giving a batch in (genbil) opens the query dialog. A status reply then either closes that dialog
 * and reloads, swaps it for the fail dialog, or leaves it up, and a successful cancel closes the
 * fail dialog and reloads. Each dialog is handed this activity and a bill, and reqGenbil,
 * reqDetailStatus and reqDetailCancel are public and take that bill; every post sends the body
 * built by params(bill).
 */
package com.evlerex.mobile.md.activity.check

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.HeaderWorkAdapter
import com.evlerex.mobile.md.adapter.check.CheckHeaderOrderAdapter
import com.evlerex.mobile.md.fragment.MessageDialog6
import com.evlerex.mobile.md.fragment.MessageDialog7
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import es.dmoral.toasty.Toasty

/**
 * 盘点 (/md/check): the store's open stocktakes (开始盘点 opens /md/checkDetail) and the person's
 * batches given in but not done, as cards; a refused one can be given in again or cancelled
 * (MessageDialog6), with its status asked for (MessageDialog7).
 */
@Route(path = "/md/check")
class MdCheckActivity : MdBaseActivity() {

    /**
     * Sent as modelId; its value is "MdCheckActivity".
     */
    val tag: String = javaClass.simpleName

    private lateinit var adapter: CheckHeaderOrderAdapter
    /**
     * Filled once in onCreate with the real screen size, including system bars. Each dialog
     * receives it as realWidth and realHeight.
     */
    private val metrics = DisplayMetrics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check)
        windowManager.defaultDisplay.getRealMetrics(metrics)
        findViewById<TextView>(R.id.md_bill_title).text = "盘点作业"
        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName
        findViewById<View>(R.id.md_part_head_create).visibility = View.GONE
        findViewById<View>(R.id.md_part_head_back).setOnClickListener { finish() }
        adapter = CheckHeaderOrderAdapter(this, ArrayList())
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener {
            // The refresh spinner is turned off right away, not after the reply arrives; the
            // headers are then reloaded.
            findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
            reqHeader()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show and on every return to this screen, so the lists are asked for
        // again after work done on other screens.
        reqHeader()
    }

    /**
     * A null bill sends operBatchId as null, which is what the header request uses; the bill-based
     * calls send that bill's operBatchId. terminalId is the base class's androidIdSecure.
     */
    private fun params(bill: OperationBillBo?): JSONObject {
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = MdGlobalDefines.storeId
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["terminalId"] = androidIdSecure
        params["operBatchId"] = bill?.operBatchId
        return params
    }

    private fun webUrl() = appInfo.appUrl + "/" + appInfo.app

    private fun reqHeader() {
        val params = params(null)
        // Only page 1 of pageSize rows is asked for, with tackFlag "1"; no later page is ever
        // requested here.
        params["tackFlag"] = "1"
        params["pageSize"] = pageSize
        params["page"] = "1"
        OkGo.post<V3Response<ResCheckHeaderBo>>(webUrl() + "/mobile/tack/getheaders")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this,
                        object : TypeReference<V3Response<ResCheckHeaderBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckActivity, body?.returnTag ?: "").show()
                            return
                        }
                        load(body.returnObject)
                    }
                })
    }

    private fun load(header: ResCheckHeaderBo) {
        // A null bills list becomes an empty one, so the list is cleared rather than left stale
        // when the server sends none.
        adapter.data = header.bills ?: ArrayList()
        adapter.notifyDataChanged()
        // A new card adapter and transformer are built on every load and replace the pager's
        // previous ones; the cards get the base class's permissions.
        val cards = HeaderWorkAdapter(permissions)
        cards.mOnItemClickListener = object : HeaderWorkAdapter.OnItemClickListener {
            override fun onItemClick(bill: OperationBillBo) {
                // A card tap opens the fail dialog for that batch with an empty message.
                showFailDialog(bill, "")
            }
        }
        header.operationBills?.forEach { cards.addLateBill(it) }
        val pager = findViewById<ViewPager>(R.id.md_part_viewPager)
        val transformer = ShadowTransformer(pager, cards)
        transformer.enableScaling(false)
        pager.adapter = cards
        pager.setPageTransformer(false, transformer)
        // The work area is hidden when no late bills were added; for example, a null or empty
        // operationBills gives count 0 and therefore GONE.
        findViewById<View>(R.id.md_part_work).visibility = if (cards.count == 0) View.GONE else View.VISIBLE
    }

    fun reqGenbil(bill: OperationBillBo?) {
        val params = params(bill)
        // tackId comes from the bill's orderId; with a null bill, both tackId and operBatchId are
        // sent as null. operator is the person's name.
        params["tackId"] = bill?.orderId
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
                        // Only a non-null returnObject together with "SUCCESS" opens the query
                        // dialog; the list is not reloaded at this point.
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            showQueryDialog(bill)
                        } else {
                            Toasty.warning(this@MdCheckActivity, body?.returnTag ?: "").show()
                        }
                    }
                })
    }

    fun reqDetailStatus(bill: OperationBillBo?) {
        OkGo.post<V3Response<Any>>(webUrl() + "/mobile/tack/status")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params(bill).toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this,
                        object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject == null || body.result != "SUCCESS") {
                            Toasty.warning(this@MdCheckActivity, body?.returnTag ?: "").show()
                            return
                        }
                        // returnObject is typed Any, so it is written back to JSON text and parsed
                        // again to read status and message by key.
                        val result = JSONObject.parseObject(JSON.toJSONString(body.returnObject))
                        // Status "60" closes the query dialog, toasts 盘点完成 and reloads. "41"
                        // closes it and shows the fail dialog with the server message. Any other
                        // value, including a missing status, toasts 处理中 and leaves the query
                        // dialog open.
                        when (result.getString("status")) {
                            "60" -> {
                                dismiss("DIALOG_CHECK_QUERY")
                                Toasty.success(this@MdCheckActivity, "盘点完成", Toasty.LENGTH_SHORT).show()
                                reqHeader()
                            }
                            "41" -> {
                                dismiss("DIALOG_CHECK_QUERY")
                                showFailDialog(bill, result.getString("message"))
                            }
                            else -> Toasty.warning(this@MdCheckActivity, "处理中").show()
                        }
                    }
                })
    }

    fun reqDetailCancel(bill: OperationBillBo?) {
        OkGo.post<V3Response<Any>>(webUrl() + "/mobile/tack/cancel")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params(bill).toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this,
                        object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Only result is checked here, so a success without a returnObject still
                        // counts.
                        if (body?.result == "SUCCESS") {
                            Toasty.info(this@MdCheckActivity, "作废成功").show()
                            dismiss("DIALOG_CHECK_FAIL")
                            reqHeader()
                        } else {
                            Toasty.warning(this@MdCheckActivity, "作废失败：" + (body?.returnTag ?: "")).show()
                        }
                    }
                })
    }

    /**
     * Both dialog types are tried under the given tag, so one helper closes the query dialog
     * (MessageDialog7) and the fail dialog (MessageDialog6); a missing fragment or a fragment of
     * another type is left alone.
     */
    private fun dismiss(tag: String) {
        (supportFragmentManager.findFragmentByTag(tag) as? MessageDialog6)?.dismiss()
        (supportFragmentManager.findFragmentByTag(tag) as? MessageDialog7)?.dismiss()
    }

    private fun showQueryDialog(bill: OperationBillBo?) {
        // If a query dialog already exists under this tag, no second one is shown, so repeated
        // genbil successes display it only once.
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_QUERY") != null) {
            return
        }
        val dialog = MessageDialog7()
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.title = "提示信息"
        dialog.msg = "盘点单处理中..."
        dialog.activity = this
        dialog.bill = bill
        dialog.show(supportFragmentManager, "DIALOG_CHECK_QUERY")
    }

    private fun showFailDialog(bill: OperationBillBo?, message: String?) {
        // The same guard applies to the fail dialog; a new MessageDialog6 is created each time one
        // is shown.
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_FAIL") != null) {
            return
        }
        val dialog = MessageDialog6()
        dialog.realWidth = metrics.widthPixels
        dialog.realHeight = metrics.heightPixels
        dialog.title = "处理失败"
        dialog.msg = message
        dialog.activityH = this
        dialog.bill = bill
        dialog.show(supportFragmentManager, "DIALOG_CHECK_FAIL")
    }
}
