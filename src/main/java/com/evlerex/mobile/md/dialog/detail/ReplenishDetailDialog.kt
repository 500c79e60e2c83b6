/*
 * Shows one replenishment item in a dialog where the user enters a quantity and adds it, or picks
 * one of the item's earlier entries to change or delete it. onCreateView inflates the layout and
 * wires the listeners. Each onResume fills the views through loadData, which picks between the
 * history list and the entry form depending on whether item.history has entries. reqConfirm posts
 * the entry to the replenish save endpoint and, on success, closes the dialog and broadcasts the
 * returned bill on the EventBus. Deletion is handed to the host through
 * OnReplenishDetailDialogListener, and reloadData removes an entry from the shown history by its
 * sequence.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.event.replenish.ReplenishLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus

@Suppress("PrivatePropertyName", "JoinDeclarationAndAssignment", "unused")
class ReplenishDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Base address for the save request; reqConfirm reads it, so it must be assigned before a
     * confirm button is pressed or the lateinit access throws.
     */
    lateinit var webUrl: String
    /**
     * Sent unchanged as operBatchId in every save request; may be null.
     */
    var operBatchId: String? = null
    /**
     * Sent as the reason field of the save request.
     */
    var replenishReason: String? = null
    var replenishReasonName: String? = null

    /**
     * Receives delete requests from the delete button after the user confirms; while it is null
     * the confirmation does nothing.
     */
    var mOnReplenishDetailDialogListener: OnReplenishDetailDialogListener? = null
    /**
     * Host activity used to post delayed focus changes onto the UI thread and to take focus back
     * on dismiss; while it is null those steps are skipped.
     */
    var activity: MdReplenishDetailActivity? = null

    /**
     * mView is assigned before initEvent because every listener setup there looks up views inside
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.md_replenish_detail_pop, container, false)
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the mode, texts and tags are rebuilt from item each time the
        // dialog returns to the foreground.
        loadPermission()
        loadData()
        // Focusing the box-count field is delayed by 300 ms on a background thread and then posted
        // to the UI thread; selectAll lets the first keystroke replace the old value.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
            }
        }
    }


    private fun initEvent() {
        adapter = PopHistoryAdapter(context!!, "replenish")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

                // Tapping a history row makes that entry the current history, so a later modify or
                // delete sends its operBatchSeq; its quantity is copied into the form and the view
                // switches from the list to the form.
                history = item.history!!.get(childPosition)
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(history?.qty)

                mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            }
        })
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<TextView>(R.id.md_part_text_qty).text = "数量"

        // Callbacks from the base dialog's input handling; the enter handlers move focus from the
        // box field to the odd field and then to the visible confirm button, each after a 300 ms
        // delay.
        mOnDetailListener = object : OnDetailDialogListener {
            //回车后延迟移动焦点到下一个输入位置
            override fun onPcsEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        mView.findViewById<EditText>(R.id.md_part_edit_odd).requestFocus()
                    }
                }
            }

            override fun onOddEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        // loadData and reloadData show either the add button or the modify button,
                        // so focus goes to whichever is visible; if neither is visible, focus
                        // stays where it is.
                        if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                        }
                    }
                }
            }

            override fun onQtyEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                        }
                    }
                }
            }

            // Date selection and dismiss need no handling in this dialog.
            override fun onTimeSelect(date: Date) {

            }

            override fun onDismiss() {

            }

            // Recomputes the box-count property by dividing qty by the case-size property value,
            // rounded half-up to two places. Example: qty 25 with case size 12 gives 2.08; with no
            // case-size property the divisor stays 1, so qty 7 gives 7.00.
            override fun onQtyChange(qty: BigDecimal) {
                try {
                    var piece = "1"
                    item.properties!!.forEach { p ->
                        if (p.key == "物流大箱规") {
                            piece = p.value!!
                        }
                    }
                    // A case size of 0 or a non-numeric value throws here; the catch below logs it
                    // and leaves the properties unchanged.
                    var boxCount = qty.divide(BigDecimal(piece), 2, BigDecimal.ROUND_HALF_UP)

                    val pp = PropertyBo()
                    pp.key = "物流箱数"
                    pp.value = boxCount.toString()
                    var exist = false
                    // Updates an existing box-count entry in place, or inserts a new one at index
                    // 0 so it appears first in the grid.
                    item.properties!!.forEach { p ->
                        if (p.key == "物流箱数") {
                            exist = true
                            p.value = pp.value
                        }
                    }
                    if (!exist) {
                        item.properties!!.add(0, pp)
                    }
                    // The edited list is set back on the grid adapter and redrawn so the new box
                    // count shows at once.
                    itemInfoAdapter.data = item.properties!!
                    itemInfoAdapter.notifyDataSetChanged()
                } catch (ee: Exception) {
                    ee.printStackTrace()
                }
            }
        }
        baseInitEvent()
    }

    /**
     * Both confirm buttons go through reqConfirm and differ only in operType; delete asks for
     * confirmation first and passes the currently selected history's sequence, which may be null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_confirm_btn -> {
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn -> {
                showMessageDialog2("提示", "确认删除？", {
                    mOnReplenishDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item.itemId!!)
                }, {
                })
            }
        }
        // super.onClick runs for every click, so views handled by the base dialog still get their
        // handling.
        super.onClick(v)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Hands focus back to the host activity when the dialog closes.
        activity?.requestFocuse()
    }

    fun loadData() {
        // baseLoadData runs first; then the item info grid is set up with two columns and the
        // header texts and tags are filled from item.
        super.baseLoadData()
        mView.findViewById<RecyclerView>(R.id.md_replenish_pop_item_info_list).layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.md_replenish_pop_item_info_list).adapter = itemInfoAdapter
        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "补货添加记录"
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_replenish_pop_barcode).text = item.barCode
        //规格型号
        if (!item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (!item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }
        // With earlier entries the dialog opens in history mode, showing the list with the modify
        // and delete buttons and hiding the form and footer; otherwise it opens in form mode with
        // only the add button.
        if (item.history != null && item.history!!.isNotEmpty()) {
            adapter.history = item.history
            adapter.notifyDataChanged()
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        } else {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
        }

        // Both tab images stay hidden in this dialog whatever the mode.
        mView.findViewById<ImageView>(R.id.md_part_tab_1).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.md_part_tab_2).visibility = View.GONE
    }

    //重新加载数据
    fun reloadData(deletedSeq: String) {
        // Removes at most one history entry, the one whose operBatchSeq equals deletedSeq; an
        // unknown sequence removes nothing. The break is needed because removing from the list
        // while the loop keeps iterating can throw ConcurrentModificationException.
        for (p in item.history!!) {
            if (p.operBatchSeq == deletedSeq) {
                item.history!!.remove(p)
                break
            }
        }
        // When the last entry is gone there is nothing left to show, so the dialog closes;
        // otherwise it returns to history mode with the list refreshed.
        if (item.history!!.size == 0) {
            dialog.dismiss()
            return
        }
        adapter.history = item.history
        adapter.notifyDataChanged()

        mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
        mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
        mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
    }

    //确认要货
    private fun reqConfirm(operType: String) {
        // Any exception while reading the fields or building the request is caught and shown in an
        // error dialog; for example, a blank or non-numeric box or odd field makes BigDecimal
        // throw.
        try {
            var pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
            var odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())

            // Box counts of 50 or more are rejected before any request is sent: 49 passes, 50 does
            // not.
            if (pcs.compareTo(BigDecimal("50")) >= 0) {
                showMessageDialog2("提示", "要货数量不能超过50箱", {
                }, {
                })
                return
            }
            // Request body: paging is fixed at page 1 with size 50, and modelId comes from tag.
            // operBatchSeq is null when no history entry is selected, and qty, pcs and odd are
            // sent as the raw field texts.
            val json = JSONObject()
            json["beId"] = beId
            json["storeId"] = storeId
            json["pageSize"] = "50"
            json["page"] = "1"
            json["modelId"] = tag
            json["personId"] = personId
            json["termType"] = "M"
            json["version"] = "1"
            json["operType"] = operType
            json["terminalId"] = androidIdSecure
            json["operBatchId"] = operBatchId
            json["operBatchSeq"] = this.history?.operBatchSeq
            json["itemId"] = item.itemId
            json["qty"] = mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
            json["pcs"] = mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
            json["odd"] = mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
            json["operator"] = personName
            json["reason"] = replenishReason

            // tag(this) ties the request to this dialog in OkGo, and the callback is given
            // loadingDialog along with the context.
            OkGo.post<V3Response<ResDetailBillBo>>("$webUrl/mobile/replenish/save")
                    .tag(this)
                    .headers("Authorization", token)
                    .upJson(json.toString())
                    .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(context!!, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                            super.onSuccess(response)
                            val res = response?.body()
                            // Success requires a body, a returnObject and a result equal to
                            // SUCCESS; then the dialog closes and the saved bill is posted as
                            // ReplenishLoadBillEvent. Any other outcome keeps the dialog open and
                            // shows returnTag, or empty text when it is absent, as a warning
                            // toast.
                            if (res != null && res.returnObject != null && res.result == "SUCCESS") {
                                this@ReplenishDetailDialog.dialog.dismiss()
                                EventBus.getDefault().post(ReplenishLoadBillEvent(res.returnObject as ResDetailBillBo))
                            } else {
                                val info = res?.returnTag ?: ""
                                Toasty.warning(this@ReplenishDetailDialog.context!!, info, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            showMessageDialog2("异常状况", "异常信息：${e.message}", {}, {})
        }
    }

    /**
     * Implemented by the host to delete an entry. operBatchSeq is the selected history's sequence
     * and may be null, and itemId is the item's id.
     */
    interface OnReplenishDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }
}
