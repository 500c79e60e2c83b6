/*
 * A dialog for entering or editing one stock-count line of an item and saving it to the server.
 * onResume fills the form through loadData, then moves focus to the quantity field. If the item
 * already has history records, the dialog first shows those records; tapping one copies it into
 * the form and switches to edit mode. The confirm buttons check the inputs, and reqConfirm posts
 * the whole form as JSON with operType "add" or "mod". On a SUCCESS reply it closes the dialog and
 * posts a CheckLoadBillEvent; the delete button hands the record back to
 * mOnCheckDetailDialogListener instead.
 */
package com.evlerex.mobile.md.fragment.detail

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.check.CheckLoadBillEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.StorageGroupBo
import com.evlerex.mobile.md.module.check.ResCheckDetailBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import kotlin.concurrent.thread
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

/**
 * The dialog is its own click and editor-action listener, so every button, date field and enter
 * key press goes through onClick or the inherited editor handling.
 */
class CheckDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Used to run delayed focus changes on the UI thread and to refocus the activity on dismiss;
     * while it is null those steps do nothing.
     */
    var activity: MdCheckDetailActivity? = null
    /**
     * Supplies tackId, tackNo and operBatchId to reqConfirm, so it must be assigned before any
     * confirm button is pressed, or the access throws.
     */
    lateinit var itemInfo: ItemInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_check_detail_pop, container, false)
        initEvent()
        // On screens 480 px wide or less, focusing the location and batch fields does not open the
        // soft keyboard.
        if (GlobalDefines.width <= 480) {
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).showSoftInputOnFocus = false
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
        // The 300 ms wait on a background thread lets the dialog finish showing before focus and
        // select-all are applied; selecting all means the first keystroke replaces the prefilled
        // quantity.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // The "check" adapter lists the item's earlier count records; the child-click handler
        // below turns one of them into the record being edited.
        adapter = PopHistoryAdapter(context!!, "check")
        // Only childPosition indexes item.history; groupPosition is ignored, so the records are
        // treated as one flat list.
        adapter.setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
            history = item.history!![childPosition]
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(history?.odd)
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(history?.pcs)
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(history?.qty)
            // Hides the history list and shows the form and footer, which reverses the
            // history-first layout that loadData sets up.
            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(history?.locCode)
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText(history?.batchNo)
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText(history?.yielddate)
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText(history?.indate)
            // Selects the first storage group whose name equals the record's. If no name matches,
            // the storage selection stays as it was.
            for (i in 0 until GlobalDefines.storages.size) {
                if (history?.storageGroupName.equals(GlobalDefines.storages[i].storageGroupName)) {
                    mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter.setSelectedList(i)
                    break
                }
            }
        }

        mView.findViewById<EditText>(R.id.md_check_edit_cangwei)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Drops the last character and writes the text back. Because setText runs this
                // watcher again, a 10-character paste is cut to 9, then 8, then 7, with a warning
                // each time, and it stops at 7.
                if ((s?.length ?: 0) > 7) {
                    Toasty.warning(context!!,"仓位长度不能大于7位").show()
                    mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(s?.subSequence(0, s.length - 1)?.toString())
                    mView.findViewById<EditText>(R.id.md_check_edit_cangwei).selectAll()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        mView.findViewById<EditText>(R.id.md_check_edit_pihao)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same trimming loop as the location field, but with a 20-character limit on the
                // batch number.
                if ((s?.length ?: 0) > 20) {
                    Toasty.warning(context!!,"批号长度不能大于20位").show()
                    mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText(s?.subSequence(0, s.length - 1)?.toString())
                    mView.findViewById<EditText>(R.id.md_check_edit_pihao).selectAll()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The primary button submits a new count ("add"), btn_2 submits a change to an existing
        // record ("mod"), and the delete button resets the record or item.
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认盘点"
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_startDate).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_endDate).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_pihao).setOnEditorActionListener(this)
        // Only the quantity enter key does anything here; the odd and pcs callbacks are empty
        // because those fields are disabled below.
        mOnDetailListener = object : OnDetailDialogListener {
            override fun onOddEnter() {
            }

            override fun onPcsEnter() {
            }

            override fun onQtyEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        // After 300 ms, focus moves to whichever confirm button is visible,
                        // checking the add button first, so the next enter press can submit.
                        if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                        }
                    }
                }
            }

            override fun onDismiss() {
            }
        }
        baseInitEvent()
        // Piece and odd-unit fields are read-only in this dialog; only the history click fills
        // them, and they are still sent to the server.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).isEnabled = false
        mView.findViewById<EditText>(R.id.md_part_edit_odd).isEnabled = false
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Focus goes back to the activity before the base class finishes dismissing.
        activity?.requestFocuse()
        super.onDismiss(dialog)
    }

    /**
     * Receives delete requests from the delete button. If it is null, confirming a delete only
     * closes the dialog.
     */
    var mOnCheckDetailDialogListener: OnCheckDetailDialogListener? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_check_edit_startDate -> {
                // The "start" and "end" pickers each get the other date field and
                // item.shelfLifeDay, so one date can be checked against or derived from the other.
                showDatePickerDialog(context!!,
                        mView.findViewById(R.id.md_check_edit_startDate),
                        mView.findViewById(R.id.md_check_edit_endDate), "start", item.shelfLifeDay, true)
            }

            R.id.md_check_edit_endDate -> {
                showDatePickerDialog(context!!,
                        mView.findViewById(R.id.md_check_edit_endDate),
                        mView.findViewById(R.id.md_check_edit_startDate), "end", item.shelfLifeDay, false)
            }

            R.id.md_part_confirm_btn -> {
                // 判断数量合法性
                try {
                    // toBigDecimal throws on empty or non-numeric text, such as "" or "1a". That
                    // shows the warning and returns before anything is sent.
                    mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString().toBigDecimal()
                } catch (e: Exception) {
                    Toasty.warning(context!!,"数量异常",Toast.LENGTH_SHORT).show()
                    return
                }
                // Repeats the 7-character location limit at submit time, in case the field was
                // filled without the watcher trimming it.
                if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                    Toasty.warning(context!!,"仓位输入不正确",Toast.LENGTH_SHORT).show()
                    return
                }
                // Length is checked separately from the numeric check. For example, "1234567"
                // parses as a number but is 7 characters long, so it is rejected.
                if (mView.findViewById<EditText>(R.id.md_part_edit_qty).text.length > 6
                        || mView.findViewById<EditText>(R.id.md_part_edit_odd).text.length > 6
                        || mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.length > 6) {
                    Toasty.warning(context!!,"数量异常",Toast.LENGTH_SHORT).show()
                    return
                }
                // Each failed check above returns from onClick, so super.onClick runs only when
                // validation passes or for the other views.
                reqConfirm("add")
            }

            // Uses the same checks as the add button, but sends "mod" so the server updates the
            // record picked from history.
            R.id.md_part_confirm_btn_2 -> {
                // 判断数量合法性
                try {
                    mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString().toBigDecimal()
                } catch (e: Exception) {
                    Toasty.warning(context!!,"数量异常",Toast.LENGTH_SHORT).show()
                    return
                }
                if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                    Toasty.warning(context!!,"仓位输入不正确",Toast.LENGTH_SHORT).show()
                    return
                }
                if (mView.findViewById<EditText>(R.id.md_part_edit_qty).text.length > 6
                        || mView.findViewById<EditText>(R.id.md_part_edit_odd).text.length > 6
                        || mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.length > 6) {
                    Toasty.warning(context!!,"数量异常",Toast.LENGTH_SHORT).show()
                    return
                }
                reqConfirm("mod")
            }

            R.id.md_part_pop_delete_btn -> {
                var title = "删除商品"
                var message = "确认删除本条商品信息？"
                // A selected history record with an operBatchSeq means a single count record is
                // being deleted; without one, the prompt talks about deleting the whole item.
                if (!history?.operBatchSeq.isNullOrBlank()) {
                    title = "删除记录"
                    message = "确认删除该条盘点记录？"
                }
                showMessageDialog2(title, message, {
                    // operBatchSeq can be null here when no history record was picked; itemId
                    // identifies the item either way.
                    mOnCheckDetailDialogListener?.onResetItem(history?.operBatchSeq, item.itemId)
                    dismiss()
                }, {})
            }
        }
        // Runs for every click that was not stopped by a validation return, including the date
        // fields and delete button.
        super.onClick(v)
    }

    fun loadData() {
        // The base data load comes first, because everything below reads item, modeType and
        // ctrlInDate.
        super.baseLoadData()
        // Prefills the location last submitted by reqConfirm, so consecutive counts in the same
        // place do not need retyping; batch and dates always start empty.
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(GlobalDefines.cangwei)
        mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText("")
        mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText("")
        mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText("")
        // Any modeType other than exactly "ADD" is labelled as overwrite mode.
        if (modeType == "ADD") {
            mView.findViewById<TextView>(R.id.md_check_module).text = "(累加模式)"
        } else {
            mView.findViewById<TextView>(R.id.md_check_module).text = "(覆盖模式)"
        }
        mView.findViewById<TextView>(R.id.md_check_module).visibility = View.VISIBLE
        // A new StorageAdapter is built on every load, which clears any earlier storage selection;
        // maxSelectCount 1 allows at most one group to be chosen.
        val adapter = StorageAdapter(GlobalDefines.storages, LayoutInflater.from(context), mView.findViewById(R.id.md_check_tag_stock))
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter = adapter
        // Only the string "0" hides the date fields; any other value, including null, shows them.
        if ("0" == ctrlInDate) {
            // 不控制日期
            mView.findViewById<TextView>(R.id.md_check_text_startDate).visibility = View.GONE
            mView.findViewById<TextView>(R.id.md_check_text_endDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).visibility = View.GONE
        } else {
            // 控制日期
            mView.findViewById<TextView>(R.id.md_check_text_startDate).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.md_check_text_endDate).visibility = View.VISIBLE
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).visibility = View.VISIBLE
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).visibility = View.VISIBLE
        }
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setOnClickListener {
        }
        if (item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }
        if (item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }
        // The count tag is hidden only when both totals are blank; if either one is set, both are
        // shown as "this device / total" in the stock unit.
        if (item.totalQty.isNullOrBlank() && item.tackQty.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_3).visibility = View.GONE
        } else {
            val checkText = "本机盘点${item.tackQty}${item.stockUnit}/共盘点${item.totalQty}${item.stockUnit}"
            mView.findViewById<TextView>(R.id.md_tag_3).text = checkText
            mView.findViewById<TextView>(R.id.md_tag_3).visibility = View.VISIBLE
        }

        var text = "盘点数量(${item.stockUnit})"
        mView.findViewById<TextView>(R.id.md_part_text_qty).text = text
        text = "零数(${item.stockUnit})"
        mView.findViewById<TextView>(R.id.md_part_text_odd).text = text

        // With history, the dialog opens on the record list, and only the modify and delete
        // buttons can be shown once a record is picked. Without history, it opens on the form with
        // the first storage group preselected and only the add button shown.
        if (item.history?.isNotEmpty() == true) {
            this.adapter.history = item.history
            this.adapter.notifyDataChanged()
            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        } else {
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter.setSelectedList(0)
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
        }
    }

    /**
     * 保存提交
     */
    private fun reqConfirm(operType: String) {
        if (mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString().length > 6
                || mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString().length > 6
                || mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString().length > 6) {
            Toasty.warning(context!!,"数量长度不能大于6位").show()
        }
        // Because maxSelectCount is 1, the loop assigns at most once. With nothing selected,
        // storage stays an empty StorageGroupBo; if getItem fails, the error is printed and the
        // last assigned value is kept.
        val selectedList = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).selectedList
        var storage = StorageGroupBo()
        try {
            selectedList.forEach {
                storage = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter.getItem(it) as StorageGroupBo
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // The fields from beId to terminalId describe the session and device. The page fields and
        // the "M" and "1" values are fixed for every save request.
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = storeId
        params["pageSize"] = "50"
        params["page"] = "1"
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        // 操作类型：add 或 mod
        params["operType"] = operType
        params["terminalId"] = androidIdSecure

        params["tackId"] = itemInfo.tackId
        params["tackNo"] = itemInfo.tackNo
        params["operBatchId"] = itemInfo.operBatchId
        // Null for a new count; set when editing or re-adding against a history record picked from
        // the list.
        params["operBatchSeq"] = history?.operBatchSeq
        params["locCode"] = mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString()
        params["itemId"] = item.itemId
        params["batchNo"] = mView.findViewById<EditText>(R.id.md_check_edit_pihao).text.toString()
        params["yieldDate"] = mView.findViewById<EditText>(R.id.md_check_edit_startDate).text.toString()
        params["inDate"] = mView.findViewById<EditText>(R.id.md_check_edit_endDate).text.toString()
        params["storageGroup"] = storage.storageGroup
        params["storageGroupName"] = storage.storageGroupName
        params["odd"] = mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
        params["pcs"] =  mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
        params["qty"] = mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
        params["operator"] = personName

        // Saved before the request goes out, so the next loadData prefills this location even if
        // the save then fails.
        GlobalDefines.cangwei = mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString()

        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/tack/save"
        Log.w("http - > ", "$url:$params")
        // Tagging with the dialog lets OkGo requests be cancelled by this tag. The Authorization
        // header carries the session token, and JsonCallback2 parses the reply into V3Response
        // with the given type and shows loadingDialog.
        OkGo.post<V3Response<ResCheckDetailBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : JsonCallback2<V3Response<ResCheckDetailBo>>(context!!,
                        object : TypeToken<V3Response<ResCheckDetailBo>>() {}.type, loadingDialog) {
                    override fun onSuccess(t: V3Response<ResCheckDetailBo>?, call: Call?, response: Response?) {
                        // The reply must not be null at this point, because t!! would throw. Only
                        // the exact result "SUCCESS" counts as saved; any other result leaves the
                        // dialog open and shows returnTag as the reason.
                        if (t!!.result == "SUCCESS") {
                            this@CheckDetailDialog.dialog.dismiss()
                            // 刷新单据列表
                            EventBus.getDefault().post(CheckLoadBillEvent(t.returnObject))
                        } else {
                            Toasty.warning(this@CheckDetailDialog.context!!,t.returnTag,Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Implemented by the host. onResetItem is called only after the user confirms the delete
     * prompt, and the dialog is dismissed right after it.
     */
    interface OnCheckDetailDialogListener {
        fun onResetItem(operBatchSeq: String?, itemId: String)
    }
}
