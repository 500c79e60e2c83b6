/*
 * Shows one stock-take order for editing, using extras from the launching intent that name the
 * order, a local operation batch and a status. Status "10" is the only state in which scanning,
 * row taps, finishing and resetting do anything. Scanned or typed barcodes go through
 * analysisRowCode and open CheckDetailV2Dialog, and saving there reloads the list from the local
 * database through dbGetDetail. Finishing first obtains a remote batch id once via
 * genOperatingOrder and stores it against the local batch; after confirmation, multiSave hands
 * local rows to MultiSaveCallback, while the genbil, status and cancel requests drive the query
 * and failure dialogs. Named callback classes receive the activity and call back into its internal
 * members, and every request body repeats the same identity fields with the token in the
 * Authorization header.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.OrderDetail
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.MdCameraActivity
import com.evlerex.mobile.md.adapter.check.CheckV2DetailAdapter
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.dialog.MessageDialogSingle
import com.evlerex.mobile.md.dialog.MessageDialogThree
import com.evlerex.mobile.md.dialog.MessageInputDialog
import com.evlerex.mobile.md.dialog.detail.CheckDetailV2Dialog
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.check.ResCheckHeaderBo

import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.md_activity_check_detail.*

class MdCheckV2DetailActivity : MdCameraActivity(), View.OnClickListener {

    // Created in initView. It is lateinit, so any access before onCreate has run throws.
    lateinit var adapter: CheckV2DetailAdapter

    // The finish flow and the local database calls unwrap tackId with !!, so the launching intent
    // must supply "tackId".
    var tackId: String? = null      //盘点id
    var tackNo: String? = null        //盘点单号
    // Shown as the header title by loadBill, or blank when absent.
    private var tackTitle: String? = null
    // Simple class name. It is sent as modelId in every request body here and prefixes the input
    // and item dialog fragment tags.
    val tag: String = javaClass.simpleName
    // Both counts are kept as strings. loadBill prints them as done over total, and the finish
    // dialog refuses to save while hasCount is exactly "0".
    var totalCount: String = "0"
    var hasCount: String = "0"
    // Source address handed to downloadOrderItem by downLoadItemFile. It is an empty string when
    // the intent has none.
    var fileAddress = ""

    // localOperBatchId keys the batch in the local database. remoteOperBatchId is the server-side
    // batch: it stays null until genOperatingOrder succeeds and is the operBatchId sent with
    // status, cancel, genbil and resetitem requests.
    internal var localOperBatchId: String? = null
    internal var remoteOperBatchId: String? = null
    // Rows displayed by loadBill, which unwraps this with !!, so it must be filled before loadBill
    // runs.
    internal var orderDetails: ArrayList<OrderDetail>? = null

    // queryDialog and failDialog are single instances reused for every show, so state set on them
    // persists between shows. reqDetailCancel dismisses failDialog directly on success.
    val queryDialog = MessageDialogDouble()
    val failDialog = MessageDialogThree()
    // Filled with the real display size in initView and copied into realWidth and realHeight of
    // each dialog built here.
    val metrics = DisplayMetrics()
    var messageInputDialog = MessageInputDialog()
    // initView must run before initEvent, because initEvent attaches its child-click listener to
    // the adapter that initView creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_check_detail)
        initView()
        initEvent()
    }

    private fun initView() {
        val decorViews = window.decorView
        decor = decorViews
        // Lets content lay out under the status bar. The decor view is also kept in the inherited
        // decor field.
        decor!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val manager = windowManager
        // getRealMetrics includes the area taken by system bars, so dialogs are sized to the full
        // physical screen.
        manager.defaultDisplay.getRealMetrics(metrics)
        tackId = intent?.extras?.getString("tackId", null)
        tackTitle = intent?.extras?.getString("tackTitle", null)
        tackNo = intent?.extras?.getString("tackNo", null)
        fileAddress = intent?.extras?.getString("fileAddress", "")
                ?: ""
        localOperBatchId = intent?.extras?.getString("localOperBatchId", null)
        // A missing status defaults to "10", the only value that enables the editing actions on
        // this screen.
        status = intent?.extras?.getString("status", "10") ?: "10"

        adapter = CheckV2DetailAdapter(this)

        // Vertical list, not reversed. setHasFixedSize below tells the RecyclerView that content
        // changes do not resize it.
        md_part_detail_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        md_part_detail_recycler_view.adapter = adapter
        md_part_detail_recycler_view.setHasFixedSize(true)
    }

    private fun initEvent() {

        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Only childPosition is used, and it indexes adapter.items directly. The row is
                // reopened by rerunning the barcode lookup on its barCode, so tapping a row
                // behaves like scanning it. A null barCode becomes "", which reqGetItemV2 ignores.
                if ("10" == status) {
                    val orderDetail = this@MdCheckV2DetailActivity.adapter.items[childPosition] as OrderDetail
                    reqGetItemV2(orderDetail.barCode ?: "")
                }
            }
        })

        // Both submit paths share this listener. Each acts only while status is "10" and clears
        // the field after submitting.
        md_part_input_barcode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Soft keyboard path. A null event with IME_ACTION_DONE submits the typed barcode
                // and clears the field so the next scan starts empty.
                if (event == null && "10" == status && actionId == EditorInfo.IME_ACTION_DONE) {
                    reqGetItemV2(md_part_input_barcode.text.toString())
                    md_part_input_barcode.setText("")
                    return true
                }

                // Hardware path, for scanners or keyboards that send Enter as a KeyEvent. Only the
                // ACTION_DOWN half submits, so one press yields one lookup.
                if ("10" == status) {
                    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_ENTER -> {
                                reqGetItemV2(md_part_input_barcode.text.toString())
                                md_part_input_barcode.setText("")
                                return true
                            }
                        }
                    }
                }
                // Returning false leaves other actions and keys to default handling.
                return false
            }
        })
        // All these views route to onClick. Ids it does not match are left to super.onClick.
        md_part_detail_back_1.setOnClickListener(this)
        md_part_detail_back_2.setOnClickListener(this)
        md_part_detail_input.setOnClickListener(this)
        md_part_detail_scan.setOnClickListener(this)
        md_part_finish_btn.setOnClickListener(this)
        md_part_reset_btn.setOnClickListener(this)
        md_part_continue_scan_img.setOnClickListener(this)
    }


    // Runs every time the activity resumes, so the local order check and list load repeat on each
    // return. A failure while showing the loading dialog is only printed, and loading still
    // proceeds.
    override fun onResume() {
        super.onResume()
        try {
            loadingDialog?.setContent("加载中。。。")
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkLocalOrderItem {
            loadingDialog?.dismiss()
            // Apps other than "saas" with no local batch must first enter a shelf number in the
            // input dialog. Otherwise the detail is read straight from the local database.
            if (!(GlobalDefines.appInfo.app == "saas") && localOperBatchId.isNullOrBlank()) {
                showMessageInpPutNoDialog()
            } else {
                dbGetDetail(localOperBatchId)
            }
        }
    }

    // nextStep is handed to CheckLocalOrderItemCallback, which decides when it runs.
    // localOperBatchId is unwrapped with !! here.
    private fun checkLocalOrderItem(nextStep: () -> Unit) {
        GlobalDefines.tzService?.rfCheckService?.dbCheckLocalOrderItem(MdGlobalDefines.storeId, tackId!!, personId, localOperBatchId!!, CheckLocalOrderItemCallback(this, nextStep))
    }

    // Downloads the item file into the local store under the "check" type for the local batch.
    // DownLoadItemFileCallback receives callback.
    internal fun downLoadItemFile(callback: () -> Unit) {
        GlobalDefines.tzService?.rfCheckService?.downloadOrderItem(fileAddress, MdGlobalDefines.storeId, personId, "check", localOperBatchId!!, DownLoadItemFileCallback(this, callback))
    }

    // Returns early while a fragment with this tag exists, so repeated resumes do not stack
    // prompts. The input is prefilled with MdGlobalDefines.cangwei.
    private fun showMessageInpPutNoDialog() {
        if (supportFragmentManager.findFragmentByTag(tag + "_SCREEN") != null) {
            return
        }
        messageInputDialog.message = "请输入货架号"
        messageInputDialog.inputString = MdGlobalDefines.cangwei
        messageInputDialog.mScreenDialogListener = MdCheckV2DetailInputListener(this)
        messageInputDialog.realWidth = metrics.widthPixels
        messageInputDialog.realHeight = metrics.heightPixels
        messageInputDialog.show(supportFragmentManager, tag + "_SCREEN")
    }

    // Posts tackId and locCode to checkLoc. ReqCheckLocCallback receives the three lambdas
    // together with loadingDialog.
    internal fun reqCheckLoc(
            tackId: String?,
            locCode: String?,
            successCallBack: () -> Unit,
            failCallBack: (String) -> Unit,
            messageCallback: (String) -> Unit) {

        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["personId"] = personId
        json["modelId"] = tag
        json["termType"] = "M"
        json["version"] = "1"
        json["tackId"] = tackId
        json["locCode"] = locCode
        OkGo.post<V3Response<Any>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/checkLoc") // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(ReqCheckLocCallback(this, successCallBack, messageCallback, failCallBack, this, ReqCheckLocTypeReference(), loadingDialog))     // 设置回调
    }

    // isFastClick drops rapid repeat taps before any branch runs. Every click that passes it,
    // handled here or not, is then passed on to super.onClick.
    override fun onClick(v: View?) {
        if (isFastClick()) {
            return
        }
        when (v?.id) {
            md_part_finish_btn.id -> {
                if ("10" == status) {
                    // The remote batch is created only once per activity instance. The first
                    // success stores the id in remoteOperBatchId and writes it into the local
                    // header with dbUpDateHeadOpId, and later presses go straight to the dialog.
                    // On "SUCCESS" the second argument is the new id, on "FAIL" it is the error
                    // text, and any other result string does nothing.
                    if (remoteOperBatchId == null) {
                        genOperatingOrder(tackId!!, tackNo!!) { result, msg ->
                            when (result) {
                                "SUCCESS" -> {
                                    val operBatchId = msg
                                    remoteOperBatchId = operBatchId
                                    GlobalDefines.tzService?.rfCheckService?.dbUpDateHeadOpId(MdGlobalDefines.storeId, localOperBatchId!!, remoteOperBatchId!!)
                                    showFinishMessageDialog()
                                }
                                "FAIL" -> {
                                    Toasty.error(this, msg).show()
                                }
                            }
                        }
                    } else {
                        showFinishMessageDialog()
                    }
                }
            }
            // Reset also requires status "10". Confirming it voids the whole order through
            // reqResetAll.
            md_part_reset_btn.id -> {
                if ("10" == status) {
                    showResetMessageDialog()
                }
            }
        }
        super.onClick(v)
    }

    // A null result is ignored. callOnClick routes md_part_detail_input through onClick, including
    // its fast-click guard, before the decoded text is looked up.
    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            md_part_detail_input.callOnClick()
            reqGetItemV2(result)
        }
    }

    // Camera open errors and brightness changes are ignored.
    override fun onScanQRCodeOpenCameraError() {
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    // Fills the header from the intent extras and swaps orderDetails in as the adapter's whole
    // list before redrawing. Counters read as hasCount followed by "/totalCount", e.g. "3" and
    // "/10".
    internal fun loadBill() {
        md_part_detail_vendName.text = tackTitle ?: ""
        md_part_detail_businessName.text = "盘点单"
        md_part_detail_tickNo.visibility = View.VISIBLE
        md_part_detail_tickNo.text = tackNo
        adapter.items = orderDetails!!
        adapter.notifyDataSetChanged()
        md_doneQty.text = hasCount
        md_totalQty.text = "/$totalCount"
    }

    // Shows the loading dialog and reads the local rows for tackId. operBatchId may be null here,
    // and the result goes to DbGetDetailCallback.
    internal fun dbGetDetail(operBatchId: String?) {
        loadingDialog?.setContent("数据加载中。。。")
        loadingDialog?.show()
        GlobalDefines.tzService?.rfCheckService?.dbGetLocalDetail(tackId!!, operBatchId, DbGetDetailCallback(this))
    }

    // Polls the status of the remote batch by remoteOperBatchId and terminal id.
    // ReqDetailStatusCallback handles the reply. It is the action of the query dialog's continue
    // button.
    fun reqDetailStatus() {
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["modelId"] = tag
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"
        json["operBatchId"] = remoteOperBatchId
        json["terminalId"] = MdGlobalDefines.androidIdSecure
        OkGo.post<V3Response<Any>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/status") // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(ReqDetailStatusCallback(this, this, ReqDetailStatusTypeReference(), loadingDialog))     // 设置回调
    }

    // Voids the remote batch. On "SUCCESS" it closes failDialog and the activity; otherwise it
    // warns with returnTag followed by returnObject and stays open, so another failure-dialog
    // choice remains available.
    fun reqDetailCancel() {
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["modelId"] = tag
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"
        json["operBatchId"] = remoteOperBatchId
        json["terminalId"] = MdGlobalDefines.androidIdSecure
        OkGo.post<V3Response<Any>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/cancel") // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(object : TzJsonCallback<V3Response<Any>>(this, ReqDetailCancelTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<Any>>?) {
                        super.onSuccess(response)
                        val bodyBase: V3Response<Any>? = response?.body()
                        if (bodyBase?.result == "SUCCESS") {
                            Toasty.info(this@MdCheckV2DetailActivity, "作废成功", Toast.LENGTH_LONG).show()
                            failDialog.dismiss()
                            finish()
                        } else {
                            Toasty.warning(this@MdCheckV2DetailActivity, "作废失败：" + bodyBase?.returnTag + bodyBase?.returnObject, Toast.LENGTH_LONG).show()
                        }
                    }
                })     // 设置回调
    }

    // Blank input is dropped before parsing. GetItemAction handles a parsed code. The lambda runs
    // on failure with a message, then restores focus and restarts scanning so the next code can be
    // read.
    private fun reqGetItemV2(barCode: String) {
        if (barCode.isBlank()) return
        analysisRowCode(barCode, GetItemAction(this)) {
            Toasty.warning(this, it, Toast.LENGTH_LONG).show()
            requestFocuse()
            startScan()
        }
    }

    // Reads the local batch through the dbGetLocalDetail overload with flags true and false, and
    // MultiSaveCallback acts on the result. It is only triggered by confirming the finish dialog.
    fun multiSave() {
        GlobalDefines.tzService?.rfCheckService?.dbGetLocalDetail(tackId!!, localOperBatchId, true, false, MultiSaveCallback(this))
    }

    // Asks the server to generate the bill for the remote batch, on page "1" with the inherited
    // pageSize. A "SUCCESS" reply with a non-null returnObject opens the polling query dialog. A
    // returnTag beginning with "dailog" shows the order-closed dialog. Anything else, including a
    // null body, passes returnTag (or "") to showMessageMoreDialog. Transport errors pass the
    // exception message the same way.
    fun reqGenbil() {
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["pageSize"] = pageSize
        json["page"] = "1"
        json["modelId"] = tag
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"
        json["tackId"] = tackId
        json["operBatchId"] = remoteOperBatchId
        json["terminalId"] = MdGlobalDefines.androidIdSecure
        json["operator"] = personName
        OkGo.post<V3Response<ResCheckHeaderBo>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/genbil") // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(object : TzJsonCallback<V3Response<ResCheckHeaderBo>>(this, ReqGenbilTypeReference(), loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResCheckHeaderBo>>?) {
                        super.onSuccess(response)
                        val bodyBase: V3Response<ResCheckHeaderBo>? = response?.body()
                        if (bodyBase != null && bodyBase.returnObject != null && bodyBase.result == "SUCCESS") {
                            showQueryDialog()
                        } else if (bodyBase?.returnTag?.startsWith("dailog") == true) {
                            showMessageDialog2()
                        } else {
                            showMessageMoreDialog(bodyBase?.returnTag ?: "")
                        }
                    }

                    override fun onMyError(response: Response<V3Response<ResCheckHeaderBo>>?, throwable: Exception) {
                        showMessageMoreDialog(throwable.message.toString())
                    }
                })     // 设置回调
    }

    // Sends the same identity fields as genbil, but the response type is Any. ReqResetItemCallback
    // receives the (String, String) callback.
    private fun reqResetItem(callback: (String, String) -> Unit) {
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["pageSize"] = pageSize
        json["page"] = "1"
        json["modelId"] = tag
        json["personId"] = personId
        json["termType"] = "M"
        json["version"] = "1"
        json["operBatchId"] = remoteOperBatchId
        json["terminalId"] = MdGlobalDefines.androidIdSecure
        json["tackId"] = tackId
        OkGo.post<Any>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/resetitem") // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(ReqResetItemCallback(this, callback, this, ReqResetItemTypeReference(), loadingDialog))     // 设置回调
    }

    // A whole-order reset is the resetitem request with ReqResetAllCallback as its outcome
    // handler.
    private fun reqResetAll() {
        reqResetItem(ReqResetAllCallback(this))
    }

    // Deletes the local rows for tackId and the local batch, with false as the third argument.
    // DeleteLocalAllCallback receives the result.
    internal fun deleteLocalAll() {
        GlobalDefines.tzService?.rfCheckService?.deleteAll(tackId!!, localOperBatchId!!, false, DeleteLocalAllCallback(this))
    }

    // Confirming saves only once at least one record is done; cancelling just closes. The title
    // shows progress, e.g. "盘点进度：3/10".
    private fun showFinishMessageDialog() {
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_FINISH") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        mdd.mOnMessageDialogDoubleListener = (object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onResume() {

            }

            override fun onConfirmClick() {
                if (hasCount == "0") {
                    Toasty.warning(this@MdCheckV2DetailActivity, "至少完成一条记录", Toast.LENGTH_SHORT).show()
                } else {
                    multiSave()
                }
            }

            override fun onCancelClick() {
            }
        })
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.title = "盘点进度：$hasCount/$totalCount"
        mdd.msg = "确认完成盘点？"
        mdd.show(supportFragmentManager, "DIALOG_CHECK_FINISH")
    }

    // Shares the "DIALOG_CHECK_FINISH" tag with the finish dialog, so while either is showing the
    // other cannot open.
    private fun showResetMessageDialog() {
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_FINISH") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        mdd.mOnMessageDialogDoubleListener = (object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onResume() {

            }

            override fun onConfirmClick() {
                reqResetAll()
            }

            override fun onCancelClick() {
            }
        })
        mdd.realWidth = metrics.widthPixels
        mdd.realHeight = metrics.heightPixels
        mdd.title = "整单作废"
        mdd.msg = "确认整单作废？"
        mdd.show(supportFragmentManager, "DIALOG_CHECK_FINISH")
    }

    // Single-button dialog for an order the server reports as closed. Its only button ends the
    // activity.
    private fun showMessageDialog2() {
        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_2") != null) {
            return
        }
        val msd = MessageDialogSingle()
        msd.mOnButtonClickListener = (object : MessageDialogSingle.OnButtonClickListener {
            override fun onConfirmClick() {
                finish()
            }
        })
        msd.realWidth = metrics.widthPixels
        msd.realHeight = metrics.heightPixels
        msd.title = "盘点已关闭"
        msd.msg = "该盘点单以后台关闭，请跟门店相关工作人员确定"
        msd.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_2")
    }

    // Its own tag stops repeated genbil successes from stacking it. Continue polls again with
    // reqDetailStatus and leaves the dialog open. Exit re-enables the confirm button on the reused
    // instance, then dismisses the dialog and finishes.
    internal fun showQueryDialog() {

        if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_4") != null) {
            return
        }

        queryDialog.realWidth = metrics.widthPixels
        queryDialog.realHeight = metrics.heightPixels
        queryDialog.title = "提示信息"
        queryDialog.msg = "订单处理中..."
        queryDialog.cancelButtonText = "退出"
        queryDialog.confirmButtonText = "继续查询"
        queryDialog.mOnMessageDialogDoubleListener = (object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onResume() {
            }

            override fun onConfirmClick() {
                reqDetailStatus()
            }

            override fun onCancelClick() {
                queryDialog.setConfirmClickable(true)
                queryDialog.dismiss()
                finish()
            }
        })
        queryDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_4")
    }

    // Offers three choices for a failed bill: void it with reqDetailCancel, dismiss and retry
    // genbil, or dismiss and leave. Exceptions while showing are printed, not thrown.
    internal fun showFailDialog(msg: String?) {
        try {
            if (supportFragmentManager.findFragmentByTag("DIALOG_CHECK_DETAIL_5") != null) {
                return
            }
            failDialog.realWidth = metrics.widthPixels
            failDialog.realHeight = metrics.heightPixels
            failDialog.title = "处理失败"
            failDialog.msg = msg
            failDialog.mOnMessageDialogThreeListener = (object : MessageDialogThree.OnMessageDialogThreeListener {
                override fun onButton1Click() {
                    reqDetailCancel()
                }

                override fun onButton2Click() {
                    failDialog.dismiss()
                    reqGenbil()
                }

                override fun onButton3Click() {
                    failDialog.dismiss()
                    finish()
                }
            })
            failDialog.show(supportFragmentManager, "DIALOG_CHECK_DETAIL_5")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Opens the item editor for one parsed code. itemV2 and loadingDialog must be non-null, since
    // both are unwrapped with !!. ItemInfo carries the local batch id, not the remote one. After a
    // save, the list reloads from the local store and scanning resumes. The camera is stopped as
    // the dialog opens.
    internal fun showDetailDialog(itemV2: ItemBoV2?, analysisRowCode: AnalysisRowCodeBo?) {
        if (supportFragmentManager.findFragmentByTag(tag + "DIALOG_RECEIVE_DIALOG") != null) {
            return
        }
        val itemInfo = ItemInfo()
        itemInfo.operBatchId = localOperBatchId
        itemInfo.tackId = tackId
        itemInfo.tackNo = tackNo
        itemInfo.analysisRowCode = analysisRowCode
        val checkDetailV2Dialog = CheckDetailV2Dialog()
        checkDetailV2Dialog.detailActivity = this
        checkDetailV2Dialog.realWidth = metrics.widthPixels
        checkDetailV2Dialog.realHeight = metrics.heightPixels
        checkDetailV2Dialog.mOnCheckDetailDialogListener = (object : CheckDetailV2Dialog.OnCheckDetailDialogListener {
            override fun onSaveSuccess() {
                dbGetDetail(localOperBatchId)
                startScan()
            }
        })
        checkDetailV2Dialog.appInfo = GlobalDefines.appInfo
        checkDetailV2Dialog.beId = beId
        checkDetailV2Dialog.storeId = MdGlobalDefines.storeId
        checkDetailV2Dialog.androidIdSecure = MdGlobalDefines.androidIdSecure
        checkDetailV2Dialog.personName = personName
        checkDetailV2Dialog.personId = personId
        checkDetailV2Dialog.token = token
        checkDetailV2Dialog.item = itemV2!!
        checkDetailV2Dialog.appInfo = GlobalDefines.appInfo
        checkDetailV2Dialog.loadingDialog = loadingDialog!!
        checkDetailV2Dialog.itemInfo = itemInfo
        checkDetailV2Dialog.show(supportFragmentManager, tag + "DIALOG_RECEIVE_DIALOG")
        stopCamera()
    }

    // Creates the server-side operating batch for the order. The callback goes to
    // GenOperatingOrderCallback, and onClick reads its two arguments as "SUCCESS" with the batch
    // id or "FAIL" with error text.
    fun genOperatingOrder(tackId: String, tackNo: String, callback: (String, String) -> Unit) {

        val url = "${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/tack/genOperatingOrder"
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = MdGlobalDefines.storeId
        json["personId"] = personId
        json["modelId"] = tag
        json["termType"] = "M"
        json["version"] = "1"
        json["tackId"] = tackId
        json["tackNo"] = tackNo
        json["operator"] = personName
        json["terminalId"] = MdGlobalDefines.androidIdSecure
        OkGo.post<Any>(url) // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(GenOperatingOrderCallback(this, callback, this, GenOperatingOrderTypeReference(), loadingDialog))     // 设置回调
    }

}
