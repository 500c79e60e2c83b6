/*
 * Drives the return-packing screen, loading header bills from the server on every resume and
 * whenever the filter dialog is confirmed. Order bills go into a single-column list and operation
 * bills into a card pager. Selecting an order enables the footer button, which opens the detail
 * screen. Clicking an order runs a pack check; confirming its prompt sends an all-packed request
 * whose response replaces both lists, like getheaders does. The filter dialog callbacks write the
 * dates and filter object, and reqHeader reads them.
 */
package com.evlerex.mobile.md.activity.rtnpack

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdBaseActivity
import com.evlerex.mobile.md.adapter.rtnpack.RtnPackHeaderWorkAdapter
import com.evlerex.mobile.md.adapter.rtnpack.RtnPackOrderAdapter
import com.evlerex.mobile.md.dialog.ScreenDialog
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo
import com.evlerex.mobile.md.module.rtn.ResRtnHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

@Route(path = "/md/rtnPack")
class MdRtnPackActivity : MdBaseActivity() {

    /**
     * Runtime simple class name, used both as the prefix of the filter dialog's fragment tag and
     * as the modelId sent in every request.
     */
    val tag = javaClass.simpleName

    /**
     * Assigned in initView from onCreate, so it is set before onResume triggers the first
     * reloadPage.
     */
    private lateinit var orderAdapter: RtnPackOrderAdapter

    /**
     * Replaced by a new list from each getheaders or allpacked response rather than changed in
     * place, so reloadPage has to hand the new reference to the adapter.
     */
    private var orderBillArray = ArrayList<HeaderBillBo>()
    /**
     * Feeds the card pager; when this list is empty, reloadPage hides the whole work area.
     */
    private var operationBillArray = ArrayList<OperationBillBo>()

    /**
     * Single pager adapter kept for the activity's lifetime; reloadPage clears and refills it
     * instead of creating a new one.
     */
    private val mCardAdapter = RtnPackHeaderWorkAdapter()

    /**
     * One dialog instance is reused for every opening; showScreenDialog resets its listener and
     * inputs before each show.
     */
    var screenDialog = ScreenDialog()
    /**
     * Set only by onItemSelect; the footer click reads it with !!, so that click relies on the
     * button being enabled only after a selection.
     */
    private var selectedItem: HeaderDetailBillBo? = null
    private var selectedVendId: String? = null

    /**
     * Filled once in initView with the real display size and passed to the filter dialog for its
     * sizing.
     */
    val metrics = DisplayMetrics()

    // 开始时间
    var mStartDate = ""
    // 结束时间
    var mEndDate = ""
    /**
     * Filter fields from the dialog; reqHeader writes its fixed keys into it before each request,
     * so same-named dialog keys are overwritten.
     */
    private var screenJSONObject = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_rtn_pack)
        initView()
    }

    private fun initView() {
        val window = window
        val decorView = window.decorView
        // On API 23 and above, the light status bar flag is added so status icons are drawn dark;
        // on both paths content is laid out beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val windowManager = windowManager
        // getRealMetrics reports the full physical display, including areas taken by system bars.
        windowManager.defaultDisplay.getRealMetrics(metrics)

        findViewById<TextView>(R.id.md_body_head_mode_name).text = "退货装箱"
        findViewById<TextView>(R.id.md_body_head_store_name).text = MdGlobalDefines.storeName
        findViewById<ImageView>(R.id.md_body_head_back).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.md_body_head_screen).setOnClickListener { showScreenDialog() }

        // 订单分布
        if (orderBillArray.size > 0) {
            orderBillArray[0].expend = true
        }
        orderAdapter = RtnPackOrderAdapter(this)
        // The adapter holds the current list reference; later responses swap the list, which is
        // why reloadPage sets data again.
        orderAdapter.data = orderBillArray
        orderAdapter.mOnRtnPackOrderAdapterListener = (object : RtnPackOrderAdapter.OnRtnPackOrderAdapterListener {
            // A tap on an order runs the server pack check for that vendor and bill, which may end
            // in the all-packed request.
            override fun onItemClick(vendId: String, item: HeaderDetailBillBo) {
                val billId = item.billId
                reqPackCheck(vendId, billId)

            }

            // Remembers the chosen bill and vendor for the footer button and enables it.
            override fun onItemSelect(item: HeaderDetailBillBo, vendId: String) {
                selectedItem = item
                selectedVendId = vendId
                setStartPackBtnEnable(true)
            }

            override fun onItemUnSelect() {
                setStartPackBtnEnable(false)
            }
        })
        // A GridLayoutManager with span count 1 lays the orders out as a single column.
        findViewById<RecyclerView>(R.id.md_body_order_list)?.layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.md_body_order_list)?.adapter = orderAdapter
        // Opens the detail screen for the selected order with vendId, billId and deptId but no
        // operBatchId, unlike a card click in reloadPage.
        findViewById<TextView>(R.id.md_body_foot_btn).setOnClickListener {
            val intent = Intent(this, MdRtnPackDetailActivity::class.java)
            intent.putExtra("vendId", selectedVendId)
            intent.putExtra("billId", selectedItem!!.billId)
            intent.putExtra("deptId", selectedItem!!.deptId)
            startActivity(intent)
        }
    }

    // 显示筛选框
    private fun showScreenDialog() {
        // If a fragment with this tag is already attached, the dialog is already open, so a second
        // tap does not show it twice.
        if (supportFragmentManager.findFragmentByTag(tag + "_SCREEN") != null) {
            return
        }
        screenDialog.type = "rtnPack"
        // The listener is attached again on every opening so its callbacks write into this
        // activity's fields.
        screenDialog.mScreenDialogListener = (object : ScreenDialog.ScreenDialogListener {
            override fun onConfirm(map: JSONObject) {
                screenJSONObject.clear()
                // The dialog's map becomes the new filter object, and reqHeader immediately adds
                // the fixed keys and reloads.
                screenJSONObject = map
                reqHeader()
            }

            override fun onSetStartDate(startDate: String) {
                // Kept so reqHeader sends it and the next opening of the dialog starts from the
                // last chosen date.
                mStartDate = startDate
            }

            override fun onSenEndDate(endData: String) {
                mEndDate = endData
            }
        })
        // Full display size measured in initView, handed to the dialog before it is shown.
        screenDialog.realWidth = metrics.widthPixels
        screenDialog.realHeight = metrics.heightPixels
        screenDialog.startDate = mStartDate
        screenDialog.endDate = mEndDate
        screenDialog.show(supportFragmentManager, tag + "_SCREEN")
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first start and again on return from the detail screen, so the
        // lists reflect packing done there.
        reqHeader()
    }

    // 开始装箱按钮的状态
    fun setStartPackBtnEnable(enable: Boolean) {
        // The enabled state and the blue or grey background are switched together so the button's
        // look matches whether it can be tapped.
        findViewById<TextView>(R.id.md_body_foot_btn)?.isEnabled = enable
        if (enable) {
            findViewById<TextView>(R.id.md_body_foot_btn)?.setBackgroundResource(R.drawable.md_rectangle_b_blue_r_50)
        } else {
            findViewById<TextView>(R.id.md_body_foot_btn)?.setBackgroundResource(R.drawable.md_rectangle_b_grey_r_50)
        }
    }

    // 刷新
    private fun reloadPage() {
        // 刷新订单分布
        orderAdapter.data = orderBillArray
        // Redraws the order list from the array just assigned.
        orderAdapter.notifyDataChanged()
        // 刷新工作
        if (operationBillArray.size == 0) {
            // No operation bills means no cards to page through, so the work section is removed
            // from layout.
            findViewById<ConstraintLayout>(R.id.md_body_order_work_layout)?.visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.md_body_order_work_layout)?.visibility = View.VISIBLE
            // Cleared first so the pager shows only the bills from the latest response, added in
            // response order.
            mCardAdapter.clearBill()
            for (bo in operationBillArray) {
                mCardAdapter.addLateBill(bo)
            }
            // A card click opens the detail screen with operBatchId as well, and sends the bill's
            // deptCode under the deptId key.
            mCardAdapter.mOnItemClickListener = (object : RtnPackHeaderWorkAdapter.OnItemClickListener {
                override fun onItemClick(bill: OperationBillBo) {
                    val intent = Intent(this@MdRtnPackActivity, MdRtnPackDetailActivity::class.java)
                    intent.putExtra("vendId", bill.vendId)
                    intent.putExtra("billId", bill.billId)
                    intent.putExtra("operBatchId", bill.operBatchId)
                    intent.putExtra("deptId", bill.deptCode)
                    startActivity(intent)
                }
            })
            // A fresh transformer is built on each reload with scaling turned off; setting the
            // adapter again makes the pager rebuild its pages.
            val mCardShadowTransformer = ShadowTransformer(findViewById(R.id.md_body_order_work_view_pager), mCardAdapter)
            mCardShadowTransformer.enableScaling(false)
            findViewById<ViewPager>(R.id.md_body_order_work_view_pager)?.adapter = mCardAdapter
            findViewById<ViewPager>(R.id.md_body_order_work_view_pager)?.setPageTransformer(false, mCardShadowTransformer)

        }
    }

    // 请求单据头
    private fun reqHeader() {
        // These keys are written after any dialog values, so they replace same-named filter
        // entries; startDate and endDate always come from mStartDate and mEndDate.
        screenJSONObject["beId"] = MdGlobalDefines.beId
        screenJSONObject["storeId"] = MdGlobalDefines.storeId
        screenJSONObject["modelId"] = tag
        screenJSONObject["personId"] = MdGlobalDefines.personId
        screenJSONObject["termType"] = "M"
        screenJSONObject["version"] = "1"
        screenJSONObject["startDate"] = mStartDate
        screenJSONObject["endDate"] = mEndDate
        // The URL is appUrl, "/", app, then the endpoint path; the request is tagged with this
        // activity and carries the stored token as Authorization.
        OkGo.post<V3Response<ResRtnHeaderBo>>(GlobalDefines.getAppInfo().appUrl + "/" + GlobalDefines.getAppInfo().app + "/mobile/rtnpack/getheaders")
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .upJson(screenJSONObject.toString())
                .execute(object : TzJsonCallback<V3Response<ResRtnHeaderBo>>(this, object : TypeReference<V3Response<ResRtnHeaderBo>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResRtnHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val returnObject = body?.returnObject
                        // A null returnObject or any result other than "SUCCESS" shows the
                        // serialized body in a toast and leaves the current lists as they were.
                        if (returnObject == null || body?.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnPackActivity, "请求返回：" + JSONObject.toJSONString(body)).show()
                            return
                        } else {
                            // Both lists are replaced from the response, and the first order bill
                            // is flagged expend before redrawing.
                            orderBillArray = returnObject.orderBills
                            operationBillArray = returnObject.operationBills
                            // 刷新
                            if (orderBillArray.size > 0) {
                                orderBillArray[0].expend = true
                            }
                            reloadPage()
                        }
                    }
                })
    }

    // 判断是否可以装箱
    private fun reqPackCheck(vendId: String, billId: String) {
        val params = JSONObject()
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["vendId"] = vendId
        params["billId"] = billId
        // Unlike getheaders, pack check and all-packed also send the device's terminalId.
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId
        params["termType"] = "M"
        params["version"] = "1"

        OkGo.post<V3Response<String>>(GlobalDefines.getAppInfo().appUrl + "/" + GlobalDefines.getAppInfo().app + "/mobile/rtnpack/packcheck")
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<String>>(this, object : TypeReference<V3Response<String>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        // returnObject is a JSON string parsed here, and noPackItem is turned into
                        // a BigDecimal; a parse failure is caught below and shown as a toast.
                        try {
                            val body = response?.body()
                            val returnObject = body?.returnObject
                            if (returnObject == null || body?.result != "SUCCESS") {
                                Toasty.warning(this@MdRtnPackActivity, "请求返回：" + JSON.toJSONString(body)).show()
                                return
                            } else {
                                val result = JSONObject.parseObject(returnObject)
                                // A missing noPackItem counts as "0"; for example "3.00" becomes a
                                // BigDecimal printed as "3" in the prompt.
                                val noPackItem = BigDecimal(result.getString("noPackItem") ?: "0")
                                // 未装箱数量
                                if (noPackItem.compareTo(BigDecimal.ZERO) != 0) {
                                    // Both prompts call reqAllPacked on confirm and do nothing on
                                    // cancel; only the text differs, warning about unpacked kinds
                                    // or asking to confirm and print.
                                    showMessageDialogDouble("提示", "${noPackItem.stripTrailingZeros().toPlainString()}种商品未装箱，是否继续",
                                            { reqAllPacked(vendId, billId) },
                                            {})
                                } else {
                                    showMessageDialogDouble("提示", "封箱完成，是否确认并打印",
                                            { reqAllPacked(vendId, billId) },
                                            {})
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toasty.warning(this@MdRtnPackActivity, e.message + "}").show()
                        }
                    }
                })
    }

    // 封箱结束
    private fun reqAllPacked(vendId: String, billId: String) {
        val params = JSONObject()
        params["beId"] = MdGlobalDefines.beId
        params["storeId"] = MdGlobalDefines.storeId
        params["vendId"] = vendId
        params["billId"] = billId
        params["terminalId"] = MdGlobalDefines.androidIdSecure
        params["modelId"] = tag
        params["personId"] = MdGlobalDefines.personId
        params["termType"] = "M"
        params["version"] = "1"

        // allpacked replies with the same header shape as getheaders, so a success refreshes the
        // screen without another request.
        OkGo.post<V3Response<ResRtnHeaderBo>>(GlobalDefines.getAppInfo().appUrl + "/" + GlobalDefines.getAppInfo().app + "/mobile/rtnpack/allpacked")
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResRtnHeaderBo>>(this, object : TypeReference<V3Response<ResRtnHeaderBo>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResRtnHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        val returnObject = body?.returnObject
                        if (returnObject == null || body?.result != "SUCCESS") {
                            Toasty.warning(this@MdRtnPackActivity, "请求返回：" + JSON.toJSONString(body)).show()
                            return
                        } else {
                            // Same refresh as reqHeader: replace both lists, flag the first order
                            // bill expend, then redraw.
                            orderBillArray = returnObject.orderBills
                            operationBillArray = returnObject.operationBills
                            // 刷新
                            if (orderBillArray.size > 0) {
                                orderBillArray[0].expend = true
                            }
                            reloadPage()
                        }
                    }
                })
    }




}
