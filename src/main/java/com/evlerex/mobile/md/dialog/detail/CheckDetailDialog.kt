/*
 * Shows the detail form for one stock-count line: an item's quantity, shelf location, batch
 * number, date fields and storage group. It then posts the entry to the server as a new record or
 * as a change to an earlier one. When the item already has history rows, the dialog opens on that
 * list. Tapping a row copies its values into the form and shows the modify button. With no
 * history, the form opens directly with the add button. Both buttons validate the quantities, may
 * ask for confirmation, and go through reqConfirm. A successful save dismisses the dialog and
 * broadcasts a CheckLoadBillEvent. The last location used is kept in MdGlobalDefines.cangwei and
 * prefilled the next time the dialog opens.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.check.CheckLoadBillEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.check.ResCheckDetailBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus

/**
 * Registered as the click listener for the confirm, modify, delete and date views, and as the
 * editor-action listener for the location and batch fields.
 */
class CheckDetailDialog : DetailDialog(),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Must be assigned before the dialog resumes: loadData and reqConfirm both read it, and
     * reading a lateinit property that was never set throws UninitializedPropertyAccessException.
     */
    lateinit var itemInfo: ItemInfo

    /**
     * Gives this property's getter a distinct JVM name so it does not clash with the getActivity()
     * method that fragment-style base classes already declare. Must be set before confirming,
     * because reqConfirm casts it to a non-null Context.
     */
    @get:JvmName("getActivity_2")
    var activity: MdCheckDetailActivity? = null
    /**
     * Receives delete requests from the delete button; if it is null, confirming a delete only
     * dismisses the dialog.
     */
    var mOnCheckDetailDialogListener: OnCheckDetailDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mView must be assigned before initEvent runs, because every listener set up there looks
        // views up through it.
        mView = inflater.inflate(
            R.layout.md_check_detail_pop,
            container,
            false
        )
        initEvent()

        // When MdGlobalDefines.width is at most 480, focusing the location or batch field does not
        // raise the soft keyboard. Text then arrives only through other input paths.
        if (MdGlobalDefines.width <= 480) {
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).showSoftInputOnFocus = false
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()

        // The background thread waits 300 ms, then focuses and selects the quantity field on the
        // UI thread. This lets loadData's view changes settle first. If activity is null, the
        // focus step is skipped.
        thread {
            Thread.sleep(300)

            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }

    private fun initEvent() {
        // Clicking a history row switches from the history list to the form, filled with that
        // row's values, so the row can be edited and sent with operType "mod".
        adapter = PopHistoryAdapter(context!!, "check")
        adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            history = item.history!![childPosition]

            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(history?.odd)
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(history?.pcs)
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(history?.qty)

            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE

            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE

            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(history?.locCode)
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText(history?.batchNo)
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText(history?.yielddate)
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText(history?.indate)

            // Selects the storage tag whose name equals the row's storageGroupName; if no name
            // matches, the current selection is left as it is.
            for (index in 0 until MdGlobalDefines.storages.size) {
                if (history?.storageGroupName == MdGlobalDefines.storages[index].storageGroupName) {
                    val tagStock =
                        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock)
                    tagStock.adapter.setSelectedList(index)
                    break
                }
            }
        }

        // Caps the location at 7 characters. Each setText below fires this watcher again, so
        // over-long input is cut one character per pass. For example, pasting 10 characters gives
        // three passes (10 to 9 to 8 to 7), each showing the warning.
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if ((s?.length ?: 0) > 7) {
                        Toasty.warning(context!!, "仓位长度不能大于7位").show()

                        // Drops only the last character and then selects the whole field. Typing
                        // past the limit therefore keeps the first 7 characters highlighted.
                        mView.findViewById<EditText>(R.id.md_check_edit_cangwei)
                            .setText(s?.subSequence(0, s.length - 1)?.toString())
                        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).selectAll()
                    }
                }

            })
        }
        // Same trimming scheme as the location field, with a 20-character limit on the batch
        // number.
        mView.findViewById<EditText>(R.id.md_check_edit_pihao)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if ((s?.length ?: 0) > 20) {
                        Toasty.warning(context!!, "批号长度不能大于20位").show()

                        mView.findViewById<EditText>(R.id.md_check_edit_pihao)
                            .setText(s?.subSequence(0, s.length - 1)?.toString())
                        mView.findViewById<EditText>(R.id.md_check_edit_pihao).selectAll()
                    }
                }

            })
        }

        // This button always submits with operType "add" and its partner md_part_confirm_btn_2
        // with "mod". loadData shows exactly one of them, depending on whether the item has
        // history.
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认盘点"
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_startDate).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_endDate).setOnClickListener(this)

        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_pihao).setOnEditorActionListener(this)

        // Only onQtyEnter does anything here. 300 ms after Enter in the quantity field, focus
        // moves to the add button if it is visible, otherwise to the modify button if that one is
        // visible. The other callbacks are intentionally empty.
        mOnDetailListener = object : OnDetailDialogListener {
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

            override fun onQtyChange(qty: BigDecimal) {}

            override fun onPcsEnter() {}

            override fun onOddEnter() {}

            override fun onTimeSelect(date: Date) {}

            override fun onDismiss() {}
        }

        baseInitEvent()

        // Piece and odd-unit counts cannot be edited here; their current text is still parsed and
        // range-checked on every submit.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).isEnabled = false
        mView.findViewById<EditText>(R.id.md_part_edit_odd).isEnabled = false
    }

    /**
     * Hands focus back to the owning activity before the dialog's own dismissal runs.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        activity?.requestFocuse()
        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the picker for the start date. It passes the end-date field as the partner
            // view and the item's shelfLifeDay, with the final flag set to true. The end-date
            // branch below swaps the two fields and passes false.
            R.id.md_check_edit_startDate -> {
                showDatePickerDialog2(
                    context!!,
                    mView.findViewById<EditText>(R.id.md_check_edit_startDate),
                    mView.findViewById<EditText>(R.id.md_check_edit_endDate),
                    "start",
                    item.shelfLifeDay,
                    true
                )
            }
            R.id.md_check_edit_endDate -> {
                showDatePickerDialog2(
                    context!!,
                    mView.findViewById<EditText>(R.id.md_check_edit_endDate),
                    mView.findViewById<EditText>(R.id.md_check_edit_startDate),
                    "end",
                    item.shelfLifeDay,
                    false
                )

            }
            // Add path: parses all three numbers, checks the location length, then applies the
            // quantity limits before reqConfirm("add").
            R.id.md_part_confirm_btn -> {
                try {
                    // BigDecimal rejects empty or non-numeric text with NumberFormatException. In
                    // this branch that lands in the catch, which only prints the stack trace.
                    val qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
                    val odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
                    val pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())

                    if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                        Toasty.warning(context!!, "仓位输入不正确", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Any value above 999999 is rejected outright. Any value above 1000 needs the
                    // user to confirm first. For example, qty 1500 opens the prompt and submits
                    // only from its positive action, while qty exactly 1000 submits at once
                    // because both comparisons are strict.
                    if (qty > BigDecimal(999999) || odd > BigDecimal(999999) || pcs > BigDecimal(999999)) {
                        Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                        return
                    } else if (qty > BigDecimal(1000) || odd > BigDecimal(1000) || pcs > BigDecimal(1000)) {
                        showMessageDialog2("提示", "盘点数量大于1000，是否确认？", {
                            reqConfirm("add")
                        }, {})
                        return
                    }

                    reqConfirm("add")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Modify path: same limits as the add path, but the location is checked before
            // parsing, and a parse failure shows a warning instead of failing silently.
            R.id.md_part_confirm_btn_2 -> {
                try {
                    if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                        Toasty.warning(context!!, "仓位输入不正确", Toast.LENGTH_SHORT).show()
                        return
                    }

                    val qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
                    val odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
                    val pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())

                    if (qty > BigDecimal(999999) || odd > BigDecimal(999999) || pcs > BigDecimal(999999)) {
                        Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                        return
                    } else if (qty > BigDecimal(1000) || odd > BigDecimal(1000)|| pcs > BigDecimal(1000)) {
                        showMessageDialog2("提示", "盘点数量大于1000，是否确认？", {
                            reqConfirm("mod")
                        }, {})
                        return
                    }

                    reqConfirm("mod")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()

                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            // Removes either the whole item or only the selected history record, after
            // confirmation.
            R.id.md_part_pop_delete_btn -> {
                val title: String
                val message: String
                // A missing or blank operBatchSeq means no saved record is selected, so the prompt
                // speaks of deleting the item rather than one count record.
                if (history?.operBatchSeq == null || history?.operBatchSeq!!.isBlank()) {
                    title = "删除商品"
                    message = "确认删除本条商品信息？"
                } else {
                    title = "删除记录"
                    message = "确认删除该条盘点记录？"
                }

                // On confirmation, the listener gets the record sequence (possibly null) and the
                // item id, and the dialog then closes whether or not a listener is set.
                showMessageDialog2(title, message, {
                    mOnCheckDetailDialogListener?.onResetItem(
                        history?.operBatchSeq,
                        item.itemId
                    )

                    dismiss()
                }, {})
            }
        }

        // Runs after this class's own handling for every click, including ids already handled
        // above.
        super.onClick(v)
    }

    /**
     * 为页面根据type加载数据
     */
    fun loadData() {
        // Base loading runs first; everything below then overrides or adds to the view state it
        // sets.
        super.baseLoadData()

        // Prefills the location saved by the last submit and clears batch and dates, so those
        // three never carry over between items.
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(
            MdGlobalDefines.cangwei)
        mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText("")
        mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText("")
        mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText("")

        // Only a modeType of exactly "ADD" gives the accumulate label; any other value, including
        // null, gives the overwrite label.
        if (this.modeType == "ADD") {
            mView.findViewById<TextView>(R.id.md_check_module).text = "(累加模式)"
        } else {
            mView.findViewById<TextView>(R.id.md_check_module).text = "(覆盖模式)"
        }
        mView.findViewById<TextView>(R.id.md_check_module).visibility = View.VISIBLE

        val tagStock = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock)
        // The tag layout allows a single selection, so reqConfirm sees at most one storage group.
        val stockAdapter =
            StorageAdapter(
                MdGlobalDefines.storages,
                LayoutInflater.from(context),
                mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock)
            )
        //设置最大个数
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).setMaxSelectCount(1)
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter = stockAdapter

        // A ctrlInDate of "0" hides both date labels and fields; any other value, including null,
        // shows them.
        if ("0" == this.ctrlInDate) {
            mView.findViewById<TextView>(R.id.md_check_text_startDate).visibility = View.GONE
            mView.findViewById<TextView>(R.id.md_check_text_endDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_check_text_startDate).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.md_check_text_endDate).visibility = View.VISIBLE
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).visibility = View.VISIBLE
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).visibility = View.VISIBLE
        }

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName)
            .setText(item.itemName)
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setOnClickListener {

        }

        // Capacity and model tags are shown only when the value is non-blank; null and
        // whitespace-only both hide the tag.
        item.capacity.let {
            if (it == null || it.isBlank()) {
                mView.findViewById<TextView>(R.id.md_tag_1)
                    .visibility = View.GONE
            } else {
                mView.findViewById<TextView>(R.id.md_tag_1)
                    .text = item.capacity
                mView.findViewById<TextView>(R.id.md_tag_1)
                    .visibility = View.VISIBLE
            }
        }
        item.model.let {
            if (it == null || it.isBlank()) {
                mView.findViewById<TextView>(R.id.md_tag_2)
                    .visibility = View.GONE
            } else {
                mView.findViewById<TextView>(R.id.md_tag_2)
                    .text = item.model
                mView.findViewById<TextView>(R.id.md_tag_2)
                    .visibility = View.VISIBLE
            }
        }

        // The count tag is hidden only when both totalQty and tackQty are blank. Otherwise both
        // numbers are joined with stockUnit. For example, tackQty "2", totalQty "5" and unit "box"
        // give a label reading 2box for this device and 5box in total.
        item.totalQty.let {
            if (it == null || it.isBlank()) {
                item.tackQty.let {
                    if (it == null || it.isBlank()) {
                        mView.findViewById<TextView>(R.id.md_tag_3)
                            .visibility = View.GONE
                    } else {
                        val x = "本机盘点" + item.tackQty + item.stockUnit + "/共盘点" + item.totalQty + item.stockUnit

                        mView.findViewById<TextView>(R.id.md_tag_3)
                            .text = x
                        mView.findViewById<TextView>(R.id.md_tag_3)
                            .visibility = View.VISIBLE
                    }
                }
            } else {
                val x = "本机盘点" + item.tackQty + item.stockUnit + "/共盘点" + item.totalQty + item.stockUnit

                mView.findViewById<TextView>(R.id.md_tag_3)
                    .text = x
                mView.findViewById<TextView>(R.id.md_tag_3)
                    .visibility = View.VISIBLE
            }
        }

        mView.findViewById<TextView>(R.id.md_part_text_qty).text = "盘点数量(${item.stockUnit})"
        mView.findViewById<TextView>(R.id.md_part_text_odd).text = "零数(${item.stockUnit})"

        // With history, the dialog starts on the history list with the form hidden. Only the
        // modify and delete buttons are shown, so a row must be picked before editing.
        if (item.history?.isNotEmpty() == true) {
            adapter.history = item.history
            adapter.notifyDataChanged()

            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE

            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility =
                View.GONE

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility =
                View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility =
                View.VISIBLE

            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility =
                View.VISIBLE
        } else {
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility =
                View.VISIBLE

            mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE

            // With no history, the first storage group is preselected, so a plain add always has a
            // group chosen.
            tagStock.adapter.setSelectedList(0)

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility =
                View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility =
                View.GONE

            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility =
                View.GONE
        }

        // A quantity already parsed into itemInfo is written with three decimals, rounding half
        // up. For example, 2.5 becomes "2.500" and 1.23456 becomes "1.235".
        if (this.itemInfo.analysisRowCode.qty != null) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty)
                .setText(this.itemInfo.analysisRowCode.qty!!.setScale(3, BigDecimal.ROUND_HALF_UP).toString())
        }
    }

    /**
     * 提交盘点信息数据到服务器
     *
     * operType 新增 add
     *          修改 mod
     * locCode 货架号/仓位
     */
    private fun reqConfirm(operType: String) {
        // Parses and range-checks all three numbers again here, because the confirmation prompt's
        // action calls this method without running onClick's checks again.
        try {
            val odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
            val pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
            val qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())

            if (odd > BigDecimal(999999) || pcs > BigDecimal(999999) || qty > BigDecimal(999999)) {
                Toasty.warning(context!!, "数量长度不能大于6位").show()
                return
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数据异常").show()
            return
        }

        // Whitespace-only counts as blank, so a location made only of spaces is rejected.
        if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().isBlank()) {
            Toasty.warning(context!!,"货架号/仓位 不能为空").show()
            return
        }

        // Because of the single-select limit, the loop keeps the one selected group. With nothing
        // selected, the freshly built StorageGroupBo is sent as constructed, and a failed cast is
        // only logged.
        val tagStock = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock)
        val indexs = tagStock.selectedList
        var storage = StorageGroupBo()
        try {
            indexs.forEach { item ->
                storage = tagStock.adapter.getItem(item) as StorageGroupBo
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // JSON body for the save call; quantity, location, batch and date values are sent as the
        // raw field text, not the parsed numbers.
        val map = JSONObject()
        map["beId"] = beId
        map["storeId"] = storeId
        map["pageSize"] = "50"
        map["page"] = "1"
        map["modelId"] = this.tag

        map["personId"] = personId
        map["termType"] = "M"
        map["version"] = "1"

        map["operType"] = operType

        // Identifies the submitting device to the server.
        map["terminalId"] = androidIdSecure  //移动端ID

        map["tackId"] = itemInfo.tackId
        map["tackNo"] = itemInfo.tackNo

        map["operBatchId"] = itemInfo.operBatchId
        // Null or blank when adding. When modifying, it is the sequence of the history row picked
        // earlier, which tells the server which record to change.
        map["operBatchSeq"] = history?.operBatchSeq
        map["locCode"] = mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString()
        map["itemId"] = item.itemId
        map["batchNo"] = mView.findViewById<EditText>(R.id.md_check_edit_pihao).text.toString()
        map["yieldDate"] =
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).text.toString()
        map["inDate"] = mView.findViewById<EditText>(R.id.md_check_edit_endDate).text.toString()
        map["storageGroup"] = storage.storageGroup
        map["storageGroupName"] = storage.storageGroupName
        map["odd"] = mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
        map["pcs"] = mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
        map["qty"] = mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
        map["operator"] = personName

        //记录仓位缓存
        MdGlobalDefines.cangwei = mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString()

        // The location has already been cached in MdGlobalDefines.cangwei at this point, so it
        // persists even when the save fails. The request is tagged with this dialog, which lets
        // OkGo cancel it by tag, and it carries the token in the Authorization header.
        OkGo.post<V3Response<ResCheckDetailBo>>(appInfo.appUrl + "/" + appInfo.app + "/mobile/tack/save")
            .tag(this)
            .headers("Authorization", token)
            .upJson(map.toString())
            .execute(object : TzJsonCallback<V3Response<ResCheckDetailBo>>(
                activity as Context, object : TypeReference<V3Response<ResCheckDetailBo>>() {}, loadingDialog) {

                // The base callback's onSuccess runs first; after that, this handler decides
                // between closing the dialog and warning the user.
                override fun onSuccess(response: Response<V3Response<ResCheckDetailBo>>?) {
                    super.onSuccess(response)

                    val it = response?.body()
                    // Success needs both a non-null returnObject and a result of exactly
                    // "SUCCESS". Then the dialog closes and subscribers receive the returned bill
                    // data. Any other outcome shows the server's returnTag, or an empty warning
                    // when that is null.
                    if (it?.returnObject != null && it.result == "SUCCESS") {
                        this@CheckDetailDialog.dialog.dismiss()

                        EventBus.getDefault().post(CheckLoadBillEvent(it.returnObject))
                    } else {
                        Toasty.warning(this@CheckDetailDialog.context!!,
                            it?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    /**
     * Implemented by the host screen to remove an item or one of its count records. operBatchSeq
     * is null or blank when the whole item is meant.
     */
    interface OnCheckDetailDialogListener {
        fun onResetItem(operBatchSeq: String?, itemId: String)
    }

}
