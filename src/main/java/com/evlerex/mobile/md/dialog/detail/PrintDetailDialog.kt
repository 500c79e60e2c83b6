/*
 * Shows one item's print-card record as a dialog, where the user picks card specs from
 * capacityList, one reason from reasonList and a quantity, and then adds or modifies a record on
 * the server. The host fills webUrl, operBatchId, both lists, the activity and the listener before
 * showing it, because onResume reads them through loadData. If the item already has history, a
 * list of records is shown first, and tapping a row fills the form from that record. Confirm posts
 * JSON to the save endpoint, then dismisses and posts PrintLoadBillEvent. Delete is handed to the
 * listener, and reloadData takes the removed record's sequence.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.print.MdPrintDetailActivity
import com.evlerex.mobile.md.adapter.FieldAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StringAdapter
import com.evlerex.mobile.md.event.print.PrintLoadBillEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.print.ResPrintDetailBo
import com.zhy.view.flowlayout.TagFlowLayout

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus

class PrintDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Must be set before a confirm tap. If it is unset, building the URL throws inside
     * reqConfirm's try block, and the error shows as a message dialog.
     */
    lateinit var webUrl: String
    /**
     * Sent unchanged as operBatchId in every save request and may be null.
     */
    private var operBatchId: String? = null
    /**
     * Labels for the spec tags. Indexes into this list are matched against a history record's
     * bizType, so its order decides which tag gets preselected.
     */
    private var capacityList: ArrayList<String>? = null
    /**
     * Reason options. Each entry's fieldValue is compared with a history record's remark and is
     * sent as the reason.
     */
    private var reasonList: ArrayList<FieldBo>? = null
    /**
     * Only used to hand focus back to the activity when the dialog is dismissed.
     */
    private var mActivity: MdPrintDetailActivity? = null
    /**
     * Receives delete requests. Without it, confirming a delete does nothing.
     */
    private var mOnPrintDetailDialogListener: OnPrintDetailDialogListener? = null


    /**
     * mView must be assigned before initEvent, because every lookup there goes through mView!!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_print_detail_pop, container, false)
        initEvent()
        // When MdGlobalDefines.width is at most 480, focusing the quantity field does not pop up
        // the soft keyboard.
        if (MdGlobalDefines.width <= 480) {
            mView!!.findViewById<EditText>(R.id.md_print_num)
                .showSoftInputOnFocus = false
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        // loadData runs on every resume, so the quantity resets to 1 and the tag adapters are
        // rebuilt from the current lists each time the dialog comes back.
        loadPermission()
        loadData()
        // 聚焦
        thread {
            // Waits 300 ms off the UI thread, then focuses the quantity field and selects its text
            // on the UI thread. activity?. skips this if the dialog is detached by then.
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView!!.findViewById<EditText>(R.id.md_print_num).requestFocus()
                mView!!.findViewById<EditText>(R.id.md_print_num).selectAll()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Focus is requested on the host before the base dismiss handling runs.
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    private fun initEvent() {
        // context!! throws if the fragment is not attached, so this must only run from
        // onCreateView.
        adapter = PopHistoryAdapter(context!!, "print")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // The clicked row becomes the current history record. Its operBatchSeq is sent on
                // modify and passed on delete. childPosition indexes item.history directly, the
                // same list that loadData gives the adapter.
                history = item.history!![childPosition]
                mView!!.findViewById<EditText>(R.id.md_print_num).setText(history?.qty)
                mView!!.findViewById<EditText>(R.id.md_print_num).selectAll()
                // Selects the first spec tag whose label equals the record's bizType. If none
                // matches, the previous selection stays.
                for (index in 0 until (capacityList?.size ?: 0)) {
                    if (history?.bizType == capacityList?.get(index)) {
                        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap)
                            .adapter.setSelectedList(index)
                        break
                    }
                }
                // Same lookup for the reason, comparing each FieldBo's fieldValue with the
                // record's remark.
                for (index in 0 until (reasonList?.size ?: 0)) {
                    if (history?.remark == reasonList?.get(index)?.fieldValue) {
                        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason)
                            .adapter.setSelectedList(index)
                        break
                    }
                }
                // Switches from the history list to the editable form.
                mView!!.findViewById<View>(R.id.md_print_pop_form).visibility = View.VISIBLE
                mView!!.findViewById<View>(R.id.md_print_pop_foot).visibility = View.VISIBLE
                mView!!.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                mView!!.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            }
        })
        mView!!.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView!!.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
        mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView!!.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        // 焦点移到可见的确认按钮
        mView!!.findViewById<EditText>(R.id.md_print_num).setOnEditorActionListener { v, actionId, event ->
            thread {
                // After 200 ms, focus moves to whichever confirm button loadData left visible: the
                // add button for a new record, or the modify button in history mode.
                Thread.sleep(200)
                activity?.runOnUiThread {
                    if (mView!!.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                        mView!!.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                    } else if (mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                        mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                    }
                }
            }
            // Returning true consumes every editor action on this field, not just one action type.
            true
        }
        // Runs after this class has attached its own listeners.
        baseInitEvent()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.md_part_confirm_btn -> {
                // The string passed here is sent as operType, with "add" for a new record and
                // "mod" for a change to the chosen one.
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn -> {
                // Only after confirmation is the listener given the chosen record's operBatchSeq,
                // which is null if no row was tapped. The dialog itself does not change its
                // history here.
                showMessageDialog2("删除牌卡", "确认删除本条牌卡记录？",
                    {
                        mOnPrintDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item.itemId)
                    },
                    {}
                )
            }
            else -> {}
        }
        // Base click handling runs for every view, after this class's own cases.
        super.onClick(view)
    }

    fun loadData() {
        super.baseLoadData()
        // Default quantity for both the new and the history mode.
        mView!!.findViewById<EditText>(R.id.md_print_num).setText("1")
        mView!!.findViewById<TextView>(R.id.md_pop_history_title).text = "牌卡添加记录"
        val capAdapter = StringAdapter(capacityList, LayoutInflater.from(context),
            mView!!.findViewById(R.id.md_print_tag_cap))
        // Spec tags allow several selections, which reqConfirm joins with commas, while reasons
        // allow only one.
        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).setMaxSelectCount(-1)
        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter = capAdapter
        val reasonAdapter = FieldAdapter(reasonList, LayoutInflater.from(context),
            mView!!.findViewById(R.id.md_print_tag_reason))
        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).setMaxSelectCount(1)
        mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter = reasonAdapter

        mView!!.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView!!.findViewById<TextView>(R.id.md_print_pop_barcode)?.text = item.barCode

        // Each tag is hidden when blank, so a value from an earlier item never lingers.
        if (!item.capacity.isNullOrBlank()) {
            mView!!.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView!!.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (!item.model.isNullOrBlank()) {
            mView!!.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView!!.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        } else {
            mView!!.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }

        // History mode shows the record list with the modify and delete buttons. Otherwise a fresh
        // form opens with the add button and the first spec and the first reason preselected.
        if (item.history != null && !item.history.isNullOrEmpty()) {
            adapter.history = item.history// 加载数据
            adapter.notifyDataChanged()

            mView!!.findViewById<View>(R.id.md_print_pop_form).visibility = View.GONE
            mView!!.findViewById<View>(R.id.md_print_pop_foot).visibility = View.GONE
            mView!!.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
            mView!!.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        } else {
            mView!!.findViewById<View>(R.id.md_print_pop_form).visibility = View.VISIBLE
            mView!!.findViewById<View>(R.id.md_print_pop_foot).visibility = View.VISIBLE
            mView!!.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView!!.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView!!.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
            mView!!.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter.setSelectedList(0)
            mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter.setSelectedList(0)
        }
    }

    fun getOperBatchId(): String? {
        return operBatchId
    }

    fun setOperBatchId(operBatchId: String?) {
        this.operBatchId = operBatchId
    }

    fun getCapacityList(): ArrayList<String>? {
        return capacityList
    }

    /**
     * Read in loadData, so a new list takes effect on the next resume.
     */
    fun setCapacityList(capacityList: ArrayList<String>?) {
        this.capacityList = capacityList
    }

    fun getReasonList(): ArrayList<FieldBo>? {
        return reasonList
    }

    fun setReasonList(reasonList: ArrayList<FieldBo>?) {
        this.reasonList = reasonList
    }

    fun reloadData(deletedSeq: String) {
        // Removes the first record with the given sequence. It does nothing if none matches, and
        // throws if item.history is null.
        item.history!!.find { it.operBatchSeq == deletedSeq }?.let { item.history!!.remove(it) }
        // When the last record is gone, the dialog closes and the view update below is skipped.
        if (item.history!!.size == 0) {
            dialog!!.dismiss()
            return
        }

        adapter.history = item.history// 加载数据
        adapter.notifyDataChanged()

        // Returns to list mode, even if the form was open when the delete happened.
        mView!!.findViewById<View>(R.id.md_print_pop_form).visibility = View.GONE
        mView!!.findViewById<View>(R.id.md_print_pop_foot).visibility = View.GONE
        mView!!.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
        mView!!.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
        mView!!.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
        mView!!.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        mView!!.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
    }

    private fun reqConfirm(type: String) {
        try {
            val qty = mView!!.findViewById<EditText>(R.id.md_print_num).text.toString()
            // The quantity is parsed with BigDecimal, so empty or non-numeric text throws and goes
            // to the catch below. The comparison is strict: "10" and "10.0" pass, "11" is
            // rejected.
            if (BigDecimal(qty) > BigDecimal("10")) {
                showMessageDialog2("提示", "打印数量不能超过10张", {}, {})
                return
            }
            var cap = ""
            // Joins the selected spec labels with a trailing comma, for example picking "A" and
            // "C" gives "A,C," and later "A,C".
            mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).selectedList.forEach {
                cap = cap + mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter.getItem(it) + ","
            }
            // Starts as an empty FieldBo, so the reason sent is that object's fieldValue when no
            // reason is selected. The loop keeps the last selected entry.
            var reason = FieldBo()
            mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).selectedList.forEach {
                reason = mView!!.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter.getItem(it) as FieldBo
            }
            // This check comes before trimming, so substring never gets a length of -1.
            if (cap == "") {
                Toasty.warning(context!!, "请选择牌卡规格").show()
                return
            }
            cap = cap.substring(0, cap.length - 1)
            val params = JSONObject()
            params["beId"] = beId
            params["storeId"] = storeId
            // Paging, termType and version are fixed values. Only operType, the chosen record, the
            // selections and the quantity vary per request.
            params["pageSize"] = "50"
            params["page"] = "1"
            params["modelId"] = tag
            params["personId"] = personId
            params["termType"] = "M"
            params["version"] = "1"
            params["operType"] = type
            params["terminalId"] = androidIdSecure
            params["operBatchId"] = operBatchId
            params["operBatchSeq"] = history?.operBatchSeq
            params["itemId"] = item.itemId
            params["labCapacity"] = cap
            params["reason"] = reason.fieldValue
            params["qty"] = qty
            params["operator"] = personName
            // Sent asynchronously with the token as the Authorization header, and tagged with this
            // dialog.
            OkGo.post<V3Response<ResPrintDetailBo>>("$webUrl/mobile/lab/save")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResPrintDetailBo>>(requireContext(),
                    object : TypeReference<V3Response<ResPrintDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResPrintDetailBo>>?) {
                        super.onSuccess(response)
                        val vResponse = response?.body()
                        // On failure a warning toast shows returnTag, or empty text if it is null,
                        // and the dialog stays open so the user can retry.
                        if (vResponse?.returnObject == null || vResponse.result != "SUCCESS") {
                            Toasty.warning(this@PrintDetailDialog.context!!, if(vResponse?.returnTag != null) vResponse.returnTag else "", Toast.LENGTH_SHORT).show()
                        } else {
                            // The dialog is dismissed before the event carrying the saved object
                            // is posted.
                            this@PrintDetailDialog.dialog!!.dismiss()
                            EventBus.getDefault().post(PrintLoadBillEvent(vResponse.returnObject))
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            showMessageDialog2("异常状况", "异常信息：${e.message}", {}, {})
        }
    }

    /**
     * Implemented by the host to perform the delete. The sequence may be null, and reloadData is
     * the way to update the list afterwards.
     */
    interface OnPrintDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    fun getMActivity(): MdPrintDetailActivity? {
        return mActivity
    }

    /**
     * Used only for the refocus in onDismiss, so it may stay null.
     */
    fun setMActivity(mActivity: MdPrintDetailActivity?) {
        this.mActivity = mActivity
    }

    fun getMOnPrintDetailDialogListener(): OnPrintDetailDialogListener? {
        return mOnPrintDetailDialogListener
    }

    fun setMOnPrintDetailDialogListener(mOnPrintDetailDialogListener: OnPrintDetailDialogListener?) {
        this.mOnPrintDetailDialogListener = mOnPrintDetailDialogListener
    }
}
