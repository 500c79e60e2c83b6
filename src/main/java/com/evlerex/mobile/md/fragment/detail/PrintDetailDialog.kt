/*
 * Runs a dialog for one item's print request. It shows the item's name, barcode, capacity and
 * model, offers one capacity tag, one reason tag and a quantity, and posts the choice to the lab
 * save endpoint. If the item already has history records, the dialog opens on that list. Tapping a
 * record fills the form from it and leaves only the modify and delete actions, and delete is
 * passed on through the listener. onCreateView wires the views through initEvent, and each
 * onResume refills them through loadData. A successful save dismisses the dialog and posts a
 * PrintLoadBillEvent on EventBus.
 */
package com.evlerex.mobile.md.fragment.detail

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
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

import kotlin.concurrent.thread

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class PrintDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Receives delete requests; the dialog does not remove the record itself, while reloadData
     * drops a record from item.history by its sequence.
     */
    var mOnPrintDetailDialogListener: OnPrintDetailDialogListener? = null
    /**
     * Capacity tag texts. A list index is also the tag selection index, history bizType is matched
     * against these by equality, and null counts as empty in the loops.
     */
    var capacityList: ArrayList<String>? = null
    /**
     * Reason choices, matched against history remark by fieldValue; the chosen entry's fieldValue
     * is sent as reason.
     */
    var reasonList: ArrayList<FieldBo>? = null
    /**
     * Base URL for /mobile/lab/save. It is read only in reqConfirm, where an unset value throws
     * inside the try and ends in the exception dialog.
     */
    lateinit var webUrl: String
    /**
     * Gets focus back when the dialog is dismissed.
     */
    var mActivity: MdPrintDetailActivity? = null
    /**
     * Sent as operBatchId in every save request, null included.
     */
    var operBatchId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        mView = inflater.inflate(R.layout.md_print_detail_pop, container, false)

        initEvent()

        // On screens 480 or narrower, the quantity field takes focus without raising the system
        // keyboard.
        if (GlobalDefines.width <= 480) {
            //禁用自带键盘
            val et = mView.findViewById<EditText>(R.id.md_print_num)
            et.showSoftInputOnFocus = false
        }

        return mView
    }

    override fun onResume() {
        super.onResume()

        loadPermission()
        loadData()

        // A background thread waits 300 ms, then focuses the quantity field and selects its text
        // on the UI thread, so the next entry replaces it; activity?. skips this once the fragment
        // is detached.
        thread() {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_print_num).requestFocus()
                mView.findViewById<EditText>(R.id.md_print_num).selectAll()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Hands focus back to the host activity before the base dismissal runs.
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    private fun initEvent() {
        // context!! throws if the fragment is not attached; initEvent runs from onCreateView.
        adapter = PopHistoryAdapter(context!!, "print")
        //子项点击事件
        adapter.setOnChildClickListener(object: GroupedRecyclerViewAdapter.OnChildClickListener{
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?,
                                      holder: BaseViewHolder?,
                                      groupPosition: Int,
                                      childPosition: Int)
            {
                // The tapped record becomes history, which later supplies operBatchSeq to both the
                // mod save and the delete.
                history = item.history!![childPosition]
                //基本信息
                mView.findViewById<EditText>(R.id.md_print_num).setText(history?.qty)
                mView.findViewById<EditText>(R.id.md_print_num).selectAll()
                // Selects the first capacity tag equal to the record's bizType, e.g. bizType equal
                // to capacityList[2] selects tag 2; with no match the earlier selection stays.
                for (i in 0 until (capacityList?.size ?: 0))
                {
                    if (history?.bizType == capacityList?.get(i))
                    {
                        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter.setSelectedList(i)
                        break
                    }
                }
                // Same matching for reasons, comparing the record's remark with each fieldValue.
                for (i in 0 until (reasonList?.size ?: 0))
                {
                    if (history?.remark == reasonList?.get(i)?.fieldValue)
                    {
                        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter.setSelectedList(i)
                        break
                    }
                }
                //输入表格
                mView.findViewById<View>(R.id.md_print_pop_form).visibility = View.VISIBLE
                //底部按钮
                mView.findViewById<View>(R.id.md_print_pop_foot).visibility = View.VISIBLE
                //历史
                mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                //滚动布局
                mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            }
        })

        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        // Overrides the layout's label for the add button.
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

        // The keyboard action on the quantity field moves focus to the visible confirm button
        // after 200 ms, preferring add over modify, and returns true so the action is consumed.
        mView.findViewById<EditText>(R.id.md_print_num).setOnEditorActionListener { v, actionId, event ->
            thread() {
                Thread.sleep(200)
                activity?.runOnUiThread {
                    if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE)
                    {
                        mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                    } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE)
                    {
                        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                    }
                }
            }
            true
        }

        baseInitEvent()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Add and modify share reqConfirm and differ only in operType.
            R.id.md_part_confirm_btn -> {
                reqConfirm("add")
            }

            R.id.md_part_confirm_btn_2 -> {
                reqConfirm("mod")
            }

            R.id.md_part_pop_delete_btn -> {
                // Only the first lambda acts: it reports the tapped record's sequence (null if
                // none was tapped) and the item id to the listener.
                showMessageDialog2("删除牌卡", "确认删除本条牌卡记录？",
                    {
                        mOnPrintDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item.itemId)
                    },
                    {
                    })
            }
        }
        // Runs after the local cases for every id, so the base class also handles its own clicks.
        super.onClick(v)
    }

    /**
     * Runs on each onResume. It resets the quantity to "1" and rebuilds both tag adapters, so
     * earlier selections and input are lost whenever the dialog resumes.
     */
    fun loadData() {
        super.baseLoadData()

        //打印张数
        mView.findViewById<EditText>(R.id.md_print_num).setText("1")
        //构建容量
        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "牌卡添加记录"
        val capacityAdapter = StringAdapter(capacityList, LayoutInflater.from(context),
            mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap))
        // Single choice; reqConfirm reads the last selected index, which is then the only one.
        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter = capacityAdapter
        //打印原因
        val reasonAdapter = FieldAdapter(reasonList, LayoutInflater.from(context),
            mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason))
        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter = reasonAdapter
        //基本信息
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_print_pop_barcode)?.text = item.barCode
        // An empty or blank capacity or model hides its tag instead of showing an empty label.
        if (item.capacity.isNullOrBlank())
        {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }
        if (item.model.isNullOrBlank())
        {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }
        //加载历史
        if (item.history.isNullOrEmpty())
        {
            //输入表格
            mView.findViewById<View>(R.id.md_print_pop_form).visibility = View.VISIBLE
            //底部按钮
            mView.findViewById<View>(R.id.md_print_pop_foot).visibility = View.VISIBLE
            //历史
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE

            // With no history only add is offered, and the form is shown straight away.
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
            //滚动布局
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE

            // Preselects the first capacity and first reason, so confirming without touching the
            // tags sends index 0 of each.
            mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter.setSelectedList(0)
            mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter.setSelectedList(0)
        } else {
            // With history, the list is shown first and the form stays hidden until a record is
            // tapped.
            adapter.history = item.history
            adapter.notifyDataChanged()
            //输入表格
            mView.findViewById<View>(R.id.md_print_pop_form).visibility = View.GONE
            //底部按钮
            mView.findViewById<View>(R.id.md_print_pop_foot).visibility = View.GONE
            //历史
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE

            //滚动布局
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        }
    }

    fun reloadData(deletedSeq: String)
    {
        // Removes the first record whose operBatchSeq equals deletedSeq. The break right after
        // remove stops the loop before the iterator advances over the changed list, which would
        // throw ConcurrentModificationException.
        for (it in item.history!!) {
            if (it.operBatchSeq == deletedSeq)
            {
                item.history!!.remove(it)
                break
            }
        }
        // Removing the last record closes the dialog; otherwise the list is refreshed and the
        // history view restored.
        if (item.history!!.size == 0) {
            dialog.dismiss()
            return
        } else {
            adapter.history = item.history
            adapter.notifyDataChanged()

            //输入表格
            mView.findViewById<View>(R.id.md_print_pop_form).visibility = View.GONE
            //底部按钮
            mView.findViewById<View>(R.id.md_print_pop_foot).visibility = View.GONE
            //历史
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE

            //滚动布局
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        }
    }

    // operType: add - 添加, mod - 修改
    private fun reqConfirm(operType: String) {
        try {
            // The text is parsed as BigDecimal, so empty or non-numeric input throws
            // NumberFormatException and ends in the exception dialog.
            val qty = mView.findViewById<EditText>(R.id.md_print_num).text.toString()
            // Only the upper bound is checked: "10" passes, while "11" or "10.5" is stopped.
            if (qty.toBigDecimal() > "10".toBigDecimal()) {
                showMessageDialog2("提示", "打印数量不能超过10张", {}, {})
                return
            }

            var labCapacity = ""
            // Keeps the last selected capacity; with nothing selected it stays "" and the warning
            // below returns early.
            for (position in mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).selectedList)
            {
                labCapacity = mView.findViewById<TagFlowLayout>(R.id.md_print_tag_cap).adapter.getItem(position) as String
            }

            // A reason is not required; with none selected, the fieldValue of a fresh FieldBo is
            // sent.
            var reason = FieldBo()
            for (position in mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).selectedList)
            {
                reason = mView.findViewById<TagFlowLayout>(R.id.md_print_tag_reason).adapter.getItem(position) as FieldBo
            }

            if (labCapacity == "")
            {
                Toasty.warning(context!!, "请选择牌卡规格").show()
                return
            }

            // Builds the JSON body. beId, storeId, personId, personName, tag and androidIdSecure
            // come from the base dialog, and paging is fixed at page 1 of 50.
            val action = JSONObject()
            action["beId"] = beId
            action["storeId"] = storeId
            action["pageSize"] = "50"
            action["page"] = "1"
            action["modelId"] = tag
            action["personId"] = personId
            action["termType"] = "M"
            action["version"] = "1"
            action["operType"] = operType
            action["terminalId"] = androidIdSecure
            action["operBatchId"] = operBatchId
            // Null for an add made without tapping a record.
            action["operBatchSeq"] = history?.operBatchSeq
            action["itemId"] = item.itemId
            action["labCapacity"] = labCapacity
            action["reason"] = reason.fieldValue
            action["qty"] = qty
            action["operator"] = personName

            val url = "$webUrl/mobile/lab/save"
            Log.w("http -> ", "$url:$action")
            // The request is tagged with this dialog, carries token as the Authorization header,
            // and is handed loadingDialog through JsonCallback2.
            OkGo.post<V3Response<ResPrintDetailBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(action.toString())
                .execute(object :
                    JsonCallback2<V3Response<ResPrintDetailBo>>(
                        context!!,
                        object : TypeToken<V3Response<ResPrintDetailBo>>() {}.type,
                        loadingDialog
                    ) {
                    override fun onSuccess(
                        t: V3Response<ResPrintDetailBo>?,
                        call: Call?,
                        response: Response?
                    ) {
                        // t!! throws if no body was parsed. Only the exact result "SUCCESS" counts
                        // as success; anything else shows returnTag as a warning.
                        if (t!!.result == "SUCCESS") {
                            this@PrintDetailDialog.dialog.dismiss()
                            // The returned object is passed on in PrintLoadBillEvent after the
                            // dialog closes.
                            EventBus.getDefault().post(PrintLoadBillEvent(t.returnObject))
                        } else {
                            Toasty.warning(this@PrintDetailDialog.context!!, t.returnTag, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        } catch (e: Exception) {
            // Catches exceptions thrown while validating, building or sending the request, not
            // those inside the asynchronous callback, and shows their message in a dialog.
            e.printStackTrace()
            showMessageDialog2("异常状况", "异常信息：${e.message}", {}, {})
        }
    }


    //接口
    interface OnPrintDetailDialogListener
    {
        // Called with the record sequence, which may be null, and the item id when the user
        // confirms a delete.
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }
}
