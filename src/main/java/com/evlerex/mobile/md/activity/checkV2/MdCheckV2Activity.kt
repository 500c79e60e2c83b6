/*
 * Shows the stocktaking screen: a paged list of check headers loaded from the server, plus a card
 * pager of operation bills already in progress, with progress figures read from the local
 * database. onCreate builds the views and listeners. Each onResume clears the GPS log, updates the
 * version and then the item master, and only after that calls refresh. refresh resets paging and
 * requests page 1 through beforeReqGetHeader and reqGetHeader, which share the page, isAll,
 * isRequest and reqSeq state. Tapping a card opens a status-polling dialog, and a status of 41
 * leads to a failure dialog that can cancel the bill or regenerate it.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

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
import com.evlerex.mobile.md.adapter.HeaderWorkAdapterV2
import com.evlerex.mobile.md.adapter.check.CheckV2HeaderOrderAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogThree
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.check.CheckBillBo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo
import com.evlerex.mobile.md.util.cardpage.ShadowTransformer

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.util.UUID

/**
 * ARouter registers the activity under this path so other modules can open it by route string
 * instead of by class.
 */
@Route(path = "/md/checkV2")
class MdCheckV2Activity : MdBaseActivity() {
    /**
     * Assigned in initView, which onCreate runs before onResume, so refresh and the scroll
     * listener can use it without hitting an uninitialised lateinit.
     */
    private lateinit var adapter: CheckV2HeaderOrderAdapter
    /**
     * The simple class name is sent as modelId in the body of every request this activity makes.
     */
    private val tag = this.javaClass.simpleName
    /**
     * Next page number to request: refresh sets it back to 1, and it goes up by one after each
     * successful getheaders response.
     */
    internal var page: Int = 1
    // 所有订单是否已经加载完毕
    internal var isAll: Int = 0
    /**
     * Set to 1 by reqGetHeader before posting and back to 0 when its callback runs, so
     * beforeReqGetHeader sends at most one header request at a time.
     */
    internal var isRequest: Int = 0
    /**
     * Generation counter that refresh increments; each request captures it, and a callback whose
     * captured value differs returns early, so a page from before a refresh is never appended to
     * the new list.
     */
    private var reqSeq: Int = 0
    // 抬头结构
    internal var resCheckHeader: ResCheckHeaderBo? = null
    /**
     * The loading dialog shown here stays up until the update chain started in onResume dismisses
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check)
        loadingDialog?.setContent("加载中。。。")
        loadingDialog?.show()
        initView()
        initEvent()
    }
    // 失败处理：重新生成
    val failDialog = MessageDialogThree()
    /**
     * Kept as one reused instance; showQueryDialog checks its fragment tag so it is not shown
     * twice, and reqDetailStatus dismisses it according to the status it gets back.
     */
    val queryDialog = MessageDialogDouble()
    /**
     * Runs again whenever the screen returns to the foreground, for example back from the detail
     * activity. The list reloads only after both updates finish, because refresh is reached only
     * through the nested callbacks.
     */
    override fun onResume() {
        super.onResume()
        deleteHistory()
        upDateVersion {
            upDateItem {
                loadingDialog?.dismiss()
                refresh()
            }
        }
    }

    override fun onDestroy() {
        // Deletes the local order items stored for the current store when the screen is destroyed.
        GlobalDefines.tzService?.rfCheckService?.deleteOrderItem(MdGlobalDefines.storeId)
        super.onDestroy()
    }
    private fun deleteHistory() {
        GlobalDefines.tzService?.deleteService?.deleteGPSLog()
    }

    /**
     * 更新版本
     */
    private fun upDateVersion(callback: () -> Unit) {
        Log.d(logTag, "upDateVersion()")
        loadingDialog?.setContent("获取版本信息中。。。")
        // Both the success and the failure callbacks dismiss the dialog and continue, so a failed
        // version check does not stop the item update or the list load. runOnUiThread is needed
        // because the service can call back off the main thread.
        GlobalDefines.tzService?.dataService?.upDateVersion(false, MdGlobalDefines.storeId, {
            runOnUiThread {
                loadingDialog?.dismiss()
                callback()
            }
        },{
            runOnUiThread {
                loadingDialog?.dismiss()
                callback()
            }
        })
    }
    /**
     * 更新主档
     */
    internal fun upDateItem(callback: () -> Unit) {
        // Status "0" and "3" continue the chain, "1" and "2" only update the loading dialog while
        // the item update runs, and "4" reports the error and calls refresh directly, so the list
        // still loads. Any other status does nothing.
        GlobalDefines.tzService?.dataService?.upDataItem(MdGlobalDefines.storeId, false) { status, message ->
            runOnUiThread {
                when (status) {
                    "0" -> {
                        callback()
                    }
                    "1" -> {
                        loadingDialog?.setContent("更新主档中。。。")
                        loadingDialog?.show()
                    }
                    "2" -> {
                        loadingDialog?.setContent(message)
                    }
                    "3" -> {
                        loadingDialog?.dismiss()
                        callback()
                    }
                    "4" -> {
                        showMessageDialogDouble("提示", "更新主档异常：$message", "是", "否", {}, {})
                        loadingDialog?.dismiss()
                        refresh()
                    }
                }
            }
        }
    }
    private fun initView() {
        val decorView = window.decorView
        val option: Int
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get only the
        // fullscreen layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        findViewById<TextView>(R.id.md_bill_title).text = "盘点作业V2"
        // Taken from the first permission whose regkey is Bil-Tack and whose valuename is
        // Mode_Type. Only the value "ADD" shows the accumulate label; a missing permission or any
        // other value shows the overwrite label.
        var mode: String = ""
        for (permission: PermissionBo in MdGlobalDefines.permissions) {
            if (permission.regkey == "Bil-Tack" && permission.valuename == "Mode_Type") {
                mode = permission.regvalue
                break
            }
        }
        if(mode == "ADD"){
            findViewById<TextView>(R.id.md_part_head_mode).text = "(累加模式)"
        }else{
            findViewById<TextView>(R.id.md_part_head_mode).text = "(覆盖模式)"
        }
        findViewById<TextView>(R.id.md_part_head_mode).visibility = View.VISIBLE
        findViewById<Button>(R.id.md_part_head_create).visibility = View.GONE
        findViewById<TextView>(R.id.md_part_head_store_name).text = storeName
        // Starts empty; loadHeader fills it once the first getheaders response arrives.
        adapter = CheckV2HeaderOrderAdapter(this, ArrayList())
        adapter.mOnCheckV2HeaderOrderAdapterListener = (object : CheckV2HeaderOrderAdapter.OnCheckV2HeaderOrderAdapterListener {
            override fun onItemClick(checkBillBo: CheckBillBo) {
                // Asks the local database whether this person already has an operation batch for
                // the tapped tackId. The tackId!! throws if the bill has no tackId.
                GlobalDefines.tzService?.rfCheckService?.dbCheckLocalOperBatchId(checkBillBo.tackId!!, personId, "check") { status, opId ->
                    runOnUiThread {
                        // "HAS" offers to reopen the detail screen with the existing batch id, and
                        // choosing no does nothing. This path opens the detail screen without
                        // checking fieldAddress.
                        if (status == "HAS") {
                            showMessageDialogDouble("提示", "存在作业中的操作单\n是否直接打开之前的操作单", {
                                val intent = Intent(this@MdCheckV2Activity, MdCheckV2DetailActivity::class.java)
                                intent.putExtra("localOperBatchId", opId)
                                intent.putExtra("tackId", checkBillBo.tackId)
                                intent.putExtra("tackTitle", checkBillBo.tackTitle)
                                intent.putExtra("tackNo", checkBillBo.tackNo)
                                intent.putExtra("fileAddress", checkBillBo.fieldAddress)
                                startActivity(intent)
                            }, {})
                        } else {
                            // A new session needs the offline file address. Without it only an
                            // error toast is shown and nothing is opened.
                            if(checkBillBo.fieldAddress.isNullOrBlank()){
                                Toasty.error(this@MdCheckV2Activity, "未生成离线文件").show()
                            }else {
                                val intent = Intent(this@MdCheckV2Activity, MdCheckV2DetailActivity::class.java)
                                // A fresh random UUID becomes the local batch id, so each new
                                // session on this bill is tracked separately from earlier ones.
                                val localOperBatchId = UUID.randomUUID().toString()
                                intent.putExtra("localOperBatchId", localOperBatchId)
                                intent.putExtra("tackId", checkBillBo.tackId)
                                intent.putExtra("tackTitle", checkBillBo.tackTitle)
                                intent.putExtra("tackNo", checkBillBo.tackNo)
                                intent.putExtra("fileAddress", checkBillBo.fieldAddress)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setHasFixedSize(true)
    }
    private fun initEvent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnScrollChangeListener exists only from API 23. On older devices no listener
            // is registered, so pages are requested only by refresh.
            findViewById<RecyclerView>(R.id.md_part_order_recycler_view).setOnScrollChangeListener { _, _, _, _, _ ->
                val layoutManager = this@MdCheckV2Activity.findViewById<RecyclerView>(R.id.md_part_order_recycler_view).layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Fires when the last adapter position is visible; with 20 items that is position
                // 19. tackFlag "0" appends the next page without rebuilding the work pager. It can
                // fire many times while scrolling, and beforeReqGetHeader drops the repeats.
                if (adapter.itemCount - 1 == lastVisibleItem) {
                    beforeReqGetHeader("0")
                }
            }
        }
        // 下拉刷新逻辑
        findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).setOnRefreshListener {
            // The swipe spinner is cleared at once; the reload itself then goes through refresh.
            findViewById<SwipeRefreshLayout>(R.id.md_part_swipe_refresh).isRefreshing = false
            refresh()
        }
        // 画面返回事件
        findViewById<ImageView>(R.id.md_part_head_back).setOnClickListener {
            // Back taps that isFastClick rejects are ignored.
            if (!isFastClick()) {
                finish()
            }
        }

    }
    /**
     * 更新画面内数据并发送请求
     */
    internal fun refresh() {
        page = 1
        isAll = 0
        // Bumping the counter before clearing isRequest means a header response still in flight is
        // discarded by its seq check instead of being appended.
        reqSeq++
        isRequest = 0
        // Empties the list right away so old headers are not shown while page 1 loads.
        adapter.data = ArrayList()
        adapter.notifyDataSetChanged()
        // tackFlag "1" also makes loadHeader rebuild the operation-bill pager from the response.
        beforeReqGetHeader("1")
    }
    private fun beforeReqGetHeader(tackFlag: String) {
        // Both guards must hold: no request in flight and not every page loaded yet. refresh()
        // resets isAll and isRequest first, and a response from an earlier request is ignored.
        if (isRequest == 0) {
            // 已经到底，不允许发送请求
            if (isAll == 1) {
                return
            }
            reqGetHeader(tackFlag)
        }
    }
    // 作废请求
    fun reqDetailCancel(bill: OperationBillBo?) {
        // Posts a cancel for the bill's operBatchId, or an empty string when bill is null. On
        // SUCCESS it closes the failure dialog and reloads the screen.
        val content = JSONObject()
        content["beId"] = beId
        content["storeId"] = MdGlobalDefines.storeId
        content["modelId"] = tag
        content["personId"] = personId
        content["termType"] = "M"
        content["version"] = "1"
        content["operBatchId"] = bill?.operBatchId ?: ""
        content["terminalId"] = MdGlobalDefines.androidIdSecure
        // Every endpoint URL in this activity is built the same way: appUrl, then "/", then the
        // app name, then the mobile path.
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/cancel"
        OkGo.post<V3Response<Any>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(content.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this@MdCheckV2Activity, object : TypeReference<V3Response<Any>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.result == "SUCCESS") {
                            Toasty.info(this@MdCheckV2Activity, "作废成功", Toast.LENGTH_LONG).show()

                            failDialog.dismiss()
                            refresh()
                        } else {
                            // On failure the toast joins returnTag and returnObject directly, and
                            // the failure dialog stays open so the user can try again.
                            Toasty.warning(this@MdCheckV2Activity, "失败：" + body?.returnTag + body?.returnObject, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }
    // 状态请求
    fun reqDetailStatus(bill: OperationBillBo?) {
        // Called from the query dialog to poll the server-side processing state of one operation
        // bill; the comments below list the three status codes handled.
        val content = JSONObject()
        content["beId"] = beId
        content["storeId"] = MdGlobalDefines.storeId
        content["modelId"] = tag
        content["personId"] = personId
        content["termType"] = "M"
        content["version"] = "1"
        content["operBatchId"] = bill?.operBatchId ?: ""
        content["terminalId"] = MdGlobalDefines.androidIdSecure
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/status"
        // 60	完成
        // 40	处理中
        // 41	处理失败
        OkGo.post<V3Response<Any>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(content.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this@MdCheckV2Activity, object : TypeReference<V3Response<Any>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            // returnObject is typed Any, so it is written back to JSON and parsed
                            // as a JSONObject to read its status and message fields.
                            val jsonString = JSON.toJSONString(body.returnObject)
                            // Done: re-enables and closes the query dialog and deletes the local
                            // data for this orderId and batch. bill!! and orderId!! throw here if
                            // either is null.
                            if (JSONObject.parseObject(jsonString).get("status") == "60") {
                                queryDialog.setConfirmClickable(true)
                                queryDialog.dismiss()
                                Toasty.warning(this@MdCheckV2Activity, "处理成功", Toast.LENGTH_LONG).show()
                                GlobalDefines.tzService?.rfCheckService?.deleteAll(bill!!.orderId!!, bill.operBatchId?:"", false){
                                    _, _ ->

                                }
                            }
                            // Processing failed: shows the failure dialog with the server message,
                            // or an empty string if there is none, then records status 41 locally
                            // for this order and batch.
                            if (JSONObject.parseObject(jsonString).get("status") == "41") {
                                queryDialog.setConfirmClickable(true)
                                showFailDialog(bill, (JSONObject.parseObject(jsonString).get("message")?:"").toString())
                                queryDialog.dismiss()
                                GlobalDefines.tzService?.rfCheckService?.changeStatus("41", bill!!.orderId!!, bill.operBatchId?:""){

                                }
                            }
                            // Still processing: a toast is shown and the dialog closes. Tapping
                            // the card again reopens it to poll once more.
                            if (JSONObject.parseObject(jsonString).get("status") == "40") {
                                queryDialog.setConfirmClickable(true)
                                Toasty.warning(this@MdCheckV2Activity, "处理中", Toast.LENGTH_LONG).show()
                                queryDialog.dismiss()
                            }
                        } else {
                            Toasty.warning(this@MdCheckV2Activity, "失败：" + body?.returnTag + body?.returnObject, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }
    // 生成盘点抬头
    fun reqGenbil(bill: OperationBillBo?) {
        // Asks the server to regenerate the check header, using the bill's orderId as tackId
        // together with its batch. page is always sent as "1".
        val content = JSONObject()
        content["beId"] = beId
        content["storeId"] = MdGlobalDefines.storeId
        content["pageSize"] = pageSize
        content["page"] = "1"
        content["modelId"] = tag
        content["personId"] = personId
        content["termType"] = "M"
        content["version"] = "1"
        content["tackId"] = bill?.orderId ?: ""
        content["operBatchId"] = bill?.operBatchId ?: ""
        content["terminalId"] = MdGlobalDefines.androidIdSecure
        content["operator"] = personName
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/genbil"
        OkGo.post<V3Response<ResCheckHeaderBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(content.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this@MdCheckV2Activity, object : TypeReference<V3Response<ResCheckHeaderBo>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            // A successful submit reopens the query dialog, whose onResume
                            // callback starts polling the new processing status.
                            showQueryDialog(bill)
                        } else {
                            Toasty.info(this@MdCheckV2Activity, "提交失败", Toast.LENGTH_LONG).show()
                        }
                    }

                    // Errors are shown in a message dialog.
                    override fun onMyError(response: Response<V3Response<ResCheckHeaderBo>>?, e: Exception) {
                        showMessageMoreDialog(e.message.toString())
                    }
                })

    }

    /**
     * Sends one getheaders page request for the current page. The crossType and tackFlag fields go
     * into the body together with the paging fields.
     */
    private fun reqGetHeader(tackFlag: String) {
        // Marked busy before posting and the generation captured, so the callbacks can tell
        // whether this request is still current.
        isRequest = 1
        val seq = reqSeq
        val content = JSONObject()
        content["beId"] = beId
        content["storeId"] = MdGlobalDefines.storeId
        content["crossType"] = "Pack"
        content["tackFlag"] = tackFlag
        content["pageSize"] = pageSize.toString()
        content["page"] = page.toString()
        content["modelId"] = tag
        content["personId"] = personId
        content["termType"] = "M"
        content["version"] = "1"
        content["terminalId"] = MdGlobalDefines.androidIdSecure
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/getheaders"
        OkGo.post<V3Response<ResCheckHeaderBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(content.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this@MdCheckV2Activity, object : TypeReference<V3Response<ResCheckHeaderBo>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        // A response that belongs to a request from before the last refresh
                        // returns before it touches page, the list or isRequest.
                        if (seq != reqSeq) return
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            resCheckHeader = body.returnObject
                            // Increased before loadHeader runs, so page already points at the
                            // following page while this one is displayed.
                            page++
                            if (pageSize > resCheckHeader!!.bills.size) {
                                isAll = 1
                            }
                            loadHeader(tackFlag)
                        } else {
                            Toasty.warning(this@MdCheckV2Activity, "失败：" + body?.returnTag + body?.returnObject, Toast.LENGTH_LONG).show()
                        }
                        // Cleared after both a SUCCESS and a non-SUCCESS body, so the next scroll
                        // or refresh can send a request.
                        isRequest = 0
                    }

                    override fun onMyError(response: Response<V3Response<ResCheckHeaderBo>>?, e: Exception) {
                        super.onMyError(response, e)
                        if (seq != reqSeq) return
                        // Clearing the flag on error lets a later scroll retry the same page,
                        // because page was not increased.
                        isRequest = 0
                    }
                })
    }

    /**
     * Requires resCheckHeader to be set by the response just handled; the !! throws otherwise.
     */
    internal fun loadHeader(tackFlag: String) {
        // Only a refresh, with tackFlag "1", rebuilds the work pager; scroll pages just add header
        // rows.
        if ("1" == tackFlag) {
            reloadBill(resCheckHeader!!.operationBills)
        }
        if (page == 1) {
            adapter.data = resCheckHeader!!.bills
        } else {
            adapter.addData(resCheckHeader!!.bills)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Reads each operation bill's counts from the local database, sets its item name, quantity and
     * percentage, and then puts a newly built card adapter on the ViewPager.
     */
    private fun reloadBill(bills: MutableList<OperationBillBo>) {
        for (bill in bills) {
            val rfCheckService = GlobalDefines.tzService?.rfCheckService
            // Requires orderId, operBatchId and the check service to be non-null; any of them
            // being null throws here or on the next line.
            val map = rfCheckService?.dbGetLocalDetailSimple(bill.orderId!!, bill.operBatchId!!)
            bill.itemName = map!!["itemName"] ?: ""
            bill.qty = map["hasCount"] ?: "0"
            // A missing count defaults to "0". The percentage below is hasCount out of totalCount.
            val d1 = BigDecimal(map["hasCount"] ?: "0")
            val d2 = BigDecimal(map["totalCount"] ?: "0")
            try {
                // hasCount / totalCount to 4 decimals, then times 100 and rounded to 2 places;
                // both HALF_UP. Example: 3 of 8 gives 0.3750 then 37.50%. totalCount
                // of 0 makes divide throw, which the catch turns into "0".
                val multiply = d1.divide(d2, 4, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100))
                bill.progress = multiply.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%"
            } catch (e: Exception) {
                bill.progress = "0"
            }

        }
        // A new card adapter is created on every rebuild, and this local name hides the list
        // adapter field inside the method.
        val adapter = HeaderWorkAdapterV2(this)
        adapter.mOnItemClickListener = (object : HeaderWorkAdapterV2.OnItemClickListener {
            override fun onItemClick(bill: OperationBillBo) {
                // Tapping a card opens the status-polling dialog for that bill.
                showQueryDialog(bill)
            }
        })
        // With no operation bills the whole card area is hidden, and the previous pager adapter is
        // left as it was.
        if (bills.isEmpty()) {
            findViewById<View>(R.id.md_part_work).visibility = View.GONE
        } else {
            val ids = ArrayList<String?>()
            findViewById<View>(R.id.md_part_work).visibility = View.VISIBLE
            for (bill in bills) {
                adapter.addLateBill(bill)
                ids.add(bill.operBatchId)
            }
            // Card shadow transformer for the pager, with scaling turned off so cards do not grow
            // or shrink as they are swiped.
            val mCardShadowTransformer = ShadowTransformer(findViewById(R.id.md_part_viewPager), adapter)
            mCardShadowTransformer.enableScaling(false)
            findViewById<ViewPager>(R.id.md_part_viewPager).adapter = adapter
            findViewById<ViewPager>(R.id.md_part_viewPager).setPageTransformer(false, mCardShadowTransformer)
        }

    }

    internal fun showFailDialog(bill: OperationBillBo?, msg: String) {
        // Returns early while a dialog with this tag is already attached, so repeated status
        // replies do not stack failure dialogs.
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_6") != null) {
            return
        }
        val disp = windowManager.defaultDisplay
        val outPoint = DisplayMetrics()
        // Real metrics include the system bars, so the dialog is sized against the full physical
        // screen.
        disp.getRealMetrics(outPoint)

        failDialog.realWidth = outPoint.widthPixels
        failDialog.realHeight = outPoint.heightPixels
        failDialog.title = "处理失败"
        failDialog.msg = msg
        failDialog.mOnMessageDialogThreeListener = (object : MessageDialogThree.OnMessageDialogThreeListener {
            // Cancel leaves the dialog open; reqDetailCancel dismisses it only after the server
            // returns SUCCESS.
            override fun onButton1Click() {
                reqDetailCancel(bill)
            }

            // Regenerate closes this dialog first, and reqGenbil then opens the query dialog again
            // when it succeeds.
            override fun onButton2Click() {
                failDialog.dismiss()
                reqGenbil(bill)
            }

            override fun onButton3Click() {
                failDialog.dismiss()
            }
        })
        failDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_6")
    }

    internal fun showQueryDialog(bill: OperationBillBo?) {

        // 已弹出时不重复弹出
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_7") != null) {
            return
        }
        val disp = windowManager.defaultDisplay
        val outPoint = DisplayMetrics()
        // The query dialog is sized from the full screen in the same way as the failure dialog.
        disp.getRealMetrics(outPoint)
        queryDialog.realWidth = outPoint.widthPixels
        queryDialog.realHeight = outPoint.heightPixels
        queryDialog.title = "提示信息"
        queryDialog.msg = "订单处理中..."
        queryDialog.cancelButtonText = "退出"
        queryDialog.confirmButtonText = "继续查询"
        // Confirm and the dialog's resume callback do the same thing: they disable confirm and
        // request the status, so opening the dialog starts a poll right away. The status handlers
        // turn confirm back on for 60, 41 and 40.
        queryDialog.mOnMessageDialogDoubleListener = (object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                queryDialog.setConfirmClickable(false)
                reqDetailStatus(bill)
            }

            override fun onCancelClick() {
                queryDialog.dismiss()
            }

            override fun onResume() {
                queryDialog.setConfirmClickable(false)
                reqDetailStatus(bill)
            }

        })
        queryDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_7")
    }


    /**
     * Asks the server to create an operating order for the given tackId and tackNo. The callback
     * gets ("SUCCESS", returnObject) or ("FAIL", the whole body as JSON), and it runs only from
     * onSuccess.
     */
    fun genOperatingOrder(tackId: String, tackNo: String, callback: (String, String) -> Unit) {
        val url = GlobalDefines.appInfo.appUrl + "/" + GlobalDefines.appInfo.app + "/mobile/tack/genOperatingOrder"
        val content = JSONObject()
        content["beId"] = beId
        content["storeId"] = MdGlobalDefines.storeId
        content["personId"] = personId
        content["modelId"] = tag
        content["termType"] = "M"
        content["version"] = "1"
        content["tackId"] = tackId
        content["tackNo"] = tackNo
        content["operator"] = personName
        content["terminalId"] = MdGlobalDefines.androidIdSecure
        OkGo.post<V3Response<String>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(content.toString())
                .execute(object : TzJsonCallback<V3Response<String>>(this@MdCheckV2Activity, object : TypeReference<V3Response<String>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        if (body?.returnObject != null && body.result == "SUCCESS") {
                            // returnObject!! is safe here because the same condition already
                            // checked it for null.
                            callback("SUCCESS", body.returnObject!!)
                        } else {
                            callback("FAIL", JSONObject.toJSONString(body))
                        }
                    }
                })
    }


}
