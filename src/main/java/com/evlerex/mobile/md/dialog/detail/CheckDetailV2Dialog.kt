/*
 * Shows a stock-count detail dialog for one item, where the user enters a quantity, location,
 * batch and dates and then saves the count. onCreateView inflates the layout and wires listeners
 * through initEvent, and onResume fills the fields through loadData and then moves focus to the
 * quantity field. Both confirm buttons check the numbers and then call reqConfirm, which copies
 * the form into item and sends it with the selected storage group to rfCheckService.saveItem. A
 * successful save notifies mOnCheckDetailDialogListener and dismisses the dialog, and onDismiss
 * then hands focus back to detailActivity.
 */
package com.evlerex.mobile.md.dialog.detail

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
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2DetailActivity
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.module.ItemInfo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread

/**
 * Builds on DetailDialogV2, which supplies mView, item, modeType, ctrlInDate, storeId and the base
 * init and load steps; this class listens for its own clicks and editor actions.
 */
class CheckDetailV2Dialog : DetailDialogV2(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Host activity used for posting to the UI thread and for refocusing on dismiss; while it is
     * null, the delayed focus moves in onResume and onQtyEnter do nothing.
     */
    var detailActivity: MdCheckV2DetailActivity? = null

    /**
     * Must be assigned before onResume, because loadData reads itemInfo.analysisRowCode and an
     * unset lateinit throws there.
     */
    lateinit var itemInfo: ItemInfo
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.mView = inflater.inflate(R.layout.md_check_detail_pop, container, false)
        initEvent()
        // On screens 480 wide or narrower these two fields take focus without opening the soft
        // keyboard.
        if(MdGlobalDefines.width <= 480){
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setShowSoftInputOnFocus(false)
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).setShowSoftInputOnFocus(false)
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
        // The 300 ms delay runs on a background thread, and the focus change is posted back
        // through detailActivity, since views may only be touched on the UI thread.
        thread(start = true) {
            Thread.sleep(300)
            this.detailActivity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }

    /**
     * Must run after mView is inflated; the base listener is assigned before baseInitEvent so the
     * base setup can use it.
     */
    private fun initEvent() {
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Removes only the last character, but setText fires this watcher again, so a
                // pasted 9-character value is cut to 8 and then to 7 before the check stops.
                if (s?.length ?: 0 > 7) {
                    Toasty.warning(this@CheckDetailV2Dialog.context!!, "仓位长度不能大于7位").show()
                    mView.findViewById<EditText>(R.id.md_check_edit_cangwei)
                        .setText(s?.subSequence(0, s.length - 1)?.toString())
                    mView.findViewById<EditText>(R.id.md_check_edit_cangwei).selectAll()
                }
            }
        })
        mView.findViewById<EditText>(R.id.md_check_edit_pihao)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same trimming as the location field with a limit of 20: a 22-character paste is
                // cut to 21, then 20.
                if (s?.length ?: 0 > 20) {
                    Toasty.warning(this@CheckDetailV2Dialog.context!!, "批号长度不能大于20位").show()
                    mView.findViewById<EditText>(R.id.md_check_edit_pihao)
                        .setText(s?.subSequence(0, s.length - 1)?.toString())
                    mView.findViewById<EditText>(R.id.md_check_edit_pihao).selectAll()
                }
            }
        })
        (mView.findViewById(R.id.md_part_confirm_btn) as Button).text = "确认盘点"
        (mView.findViewById(R.id.md_part_confirm_btn) as Button).setOnClickListener(this)
        (mView.findViewById(R.id.md_part_confirm_btn_2) as Button).setOnClickListener(this)
        (mView.findViewById(R.id.md_part_pop_delete_btn) as Button).setOnClickListener(this)
        (mView.findViewById(R.id.md_check_edit_startDate) as EditText).setOnClickListener(this)
        (mView.findViewById(R.id.md_check_edit_endDate) as EditText).setOnClickListener(this)
        // Both fields send their IME actions to onEditorAction, which DetailDialogV2 is expected
        // to provide because this class does not override it.
        mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_check_edit_pihao).setOnEditorActionListener(this)
        // Only onQtyEnter does anything: after 300 ms it focuses whichever confirm button is
        // visible, checking md_part_confirm_btn first.
        mOnDetailListener = (object : OnDetailDialogListener {
            override fun onOddEnter() {
            }

            override fun onPcsEnter() {}
            override fun onQtyEnter() {
                thread(start = true) {
                    Thread.sleep(300)
                    this@CheckDetailV2Dialog.detailActivity?.runOnUiThread {
                        if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else {
                            if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                                mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                            }
                        }
                    }
                }
            }

            override fun onDismiss() {}

            override fun onTimeSelect(date: Date) {
            }

            override fun onQtyChange(qty: BigDecimal) {}
        })
        baseInitEvent()
        // Pieces and odd count stay read-only here, yet both confirm paths and reqConfirm still
        // parse their text as numbers.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).isEnabled = false
        mView.findViewById<EditText>(R.id.md_part_edit_odd).isEnabled = false
    }

    /**
     * Returns focus to the host activity before the base dismiss runs, including after a
     * successful save.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        this.detailActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    /**
     * A validation return leaves onClick at once, so super.onClick runs only when a branch
     * finishes, fails with an exception, or the id matches none of these branches.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The start and end pickers get the same two fields in swapped order, a direction tag
            // and the item's shelf life, so the base picker can work out one date from the other.
            R.id.md_check_edit_startDate -> showDatePickerDialog2(
                context!!,
                mView.findViewById<EditText>(R.id.md_check_edit_startDate),
                mView.findViewById<EditText>(R.id.md_check_edit_endDate),
                "start",
                item.shelfLifeDay,
                true
            )
            R.id.md_check_edit_endDate -> showDatePickerDialog2(
                context!!,
                mView.findViewById<EditText>(R.id.md_check_edit_endDate),
                mView.findViewById<EditText>(R.id.md_check_edit_startDate),
                "end",
                item.shelfLifeDay,
                false
            )
            // This button saves in "add" mode; a blank or non-numeric field makes the BigDecimal
            // constructor throw, which is only printed and then falls through to super.onClick.
            R.id.md_part_confirm_btn -> try {
                val qty =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
                val odd =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
                val pcs =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())

                // The location length is checked only after all three numbers have parsed, so an
                // unparseable quantity wins over a location that is too long.
                if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                    Toasty.warning(context!!, "仓位输入不正确", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any value above 999999 is refused outright; exactly 999999 passes.
                if (qty.compareTo(BigDecimal(999999)) > 0
                    || odd.compareTo(BigDecimal(999999)) > 0
                    || pcs.compareTo(BigDecimal(999999)) > 0
                ) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                // Values from 1000.0001 up to 999999 need the user to confirm first, so 1500 opens
                // the prompt while 1000 saves directly; cancelling does nothing.
                if (qty.compareTo(BigDecimal(1000)) > 0
                    || odd.compareTo(BigDecimal(1000)) > 0
                    || pcs.compareTo(BigDecimal(1000)) > 0
                ) {
                    showMessageDialog2(
                        "提示",
                        "盘点数量大于1000，是否确认？",
                        {
                            reqConfirm("add")
                        },
                        { }
                    )
                    return
                }
                reqConfirm("add")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Same checks as the first button but saves in "mod" mode, and it checks the location
            // length before parsing the numbers.
            R.id.md_part_confirm_btn_2 -> try {
                if (mView.findViewById<EditText>(R.id.md_check_edit_cangwei).text.toString().length > 7) {
                    Toasty.warning(context!!, "仓位输入不正确", Toast.LENGTH_SHORT).show()
                    return
                }
                val qty =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
                val odd =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
                val pcs =
                    BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())

                if (qty.compareTo(BigDecimal(999999)) > 0
                    || odd.compareTo(BigDecimal(999999)) > 0
                    || pcs.compareTo(BigDecimal(999999)) > 0
                ) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                if (qty.compareTo(BigDecimal(1000)) > 0
                    || odd.compareTo(BigDecimal(1000)) > 0
                    || pcs.compareTo(BigDecimal(1000)) > 0
                ) {
                    showMessageDialog2(
                        "提示",
                        "盘点数量大于1000，是否确认？",
                        {
                            reqConfirm("mod")
                        },
                        {
                        }
                    )
                    return
                }
                reqConfirm("mod")
            } catch (e: Exception) {
                e.printStackTrace()
                Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                return
            }
        }
        super.onClick(v)
    }

    /**
     * baseLoadData runs before the form is filled from item, and onResume calls this each time, so
     * a return to the dialog reloads the fields from item.
     */
    fun loadData() {
        baseLoadData()
        // An item with no location uses MdGlobalDefines.cangwei, which reqConfirm updates on every
        // save attempt that gets past the location check, so the last location entered is carried
        // into the next item.
        if ((item.locCode).isNullOrBlank()) {
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei)
                .setText(MdGlobalDefines.cangwei)
        } else {
            mView.findViewById<EditText>(R.id.md_check_edit_cangwei).setText(item.locCode)
        }
        if ((item.batchNo).isNullOrBlank()) {
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText("")
        } else {
            mView.findViewById<EditText>(R.id.md_check_edit_pihao).setText(item.batchNo)
        }
        if ((item.yieldDate).isNullOrBlank()) {
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText("")
        } else {
            mView.findViewById<EditText>(R.id.md_check_edit_startDate).setText(item.yieldDate)
        }
        if ((item.inDate).isNullOrBlank()) {
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText("")
        } else {
            mView.findViewById<EditText>(R.id.md_check_edit_endDate).setText(item.inDate)
        }
        // The mode label depends on an exact match with "ADD"; every other modeType, null
        // included, shows the second label.
        if (modeType == "ADD") (mView.findViewById(R.id.md_check_module) as TextView).setText("(累加模式)") else (mView.findViewById(
            R.id.md_check_module
        ) as TextView).setText("(覆盖模式)")
        (mView.findViewById(R.id.md_check_module) as TextView).setVisibility(View.VISIBLE)
        // The storage tags come from MdGlobalDefines.storages, and maxSelectCount of 1 allows at
        // most one selection.
        val adapter = StorageAdapter(
            MdGlobalDefines.storages, LayoutInflater.from(context),
            mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock)
        )
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter = adapter
        // A ctrlInDate of "0" hides both date labels and fields; any other value, null included,
        // shows them.
        if ("0" == ctrlInDate) {
            (mView.findViewById(R.id.md_check_text_startDate) as TextView).setVisibility(View.GONE)
            (mView.findViewById(R.id.md_check_text_endDate) as TextView).setVisibility(View.GONE)
            (mView.findViewById(R.id.md_check_edit_startDate) as EditText).setVisibility(View.GONE)
            (mView.findViewById(R.id.md_check_edit_endDate) as EditText).setVisibility(View.GONE)
        } else {
            (mView.findViewById(R.id.md_check_text_startDate) as TextView).setVisibility(View.VISIBLE)
            (mView.findViewById(R.id.md_check_text_endDate) as TextView).setVisibility(View.VISIBLE)
            (mView.findViewById(R.id.md_check_edit_startDate) as EditText).setVisibility(View.VISIBLE)
            (mView.findViewById(R.id.md_check_edit_endDate) as EditText).setVisibility(View.VISIBLE)
        }
        (mView.findViewById(R.id.md_part_pop_title_itemName) as TextView).text = item.itemName
        (mView.findViewById(R.id.md_part_pop_title_itemName) as TextView).setOnClickListener {
        }
        // The item name, capacity and model tags are filled here, and a tag with no text is
        // hidden.
        if (!item.capacity.isNullOrBlank()) {
            (mView.findViewById(R.id.md_tag_1) as TextView).text = item.capacity
            (mView.findViewById(R.id.md_tag_1) as TextView).visibility = View.VISIBLE
        } else {
            (mView.findViewById(R.id.md_tag_1) as TextView).visibility = View.GONE
        }
        if (!item.model.isNullOrBlank()) {
            (mView.findViewById(R.id.md_tag_2) as TextView).text = item.model
            (mView.findViewById(R.id.md_tag_2) as TextView).visibility = View.VISIBLE
        } else {
            (mView.findViewById(R.id.md_tag_2) as TextView).visibility = View.GONE
        }
        (mView.findViewById(R.id.md_tag_3) as TextView).visibility = View.GONE
        (mView.findViewById(R.id.md_part_text_qty) as TextView).text =
            "盘点数量(" + item.stockUnit + ")"
        (mView.findViewById(R.id.md_part_text_odd) as TextView).text =
            "零数(" + item.stockUnit + ")"
        (mView.findViewById(R.id.md_scrollview) as ScrollView).visibility = View.VISIBLE
        // Only the count form and footer are shown, with the history panel hidden.
        mView.findViewById<View>(R.id.md_part_pop_form_check).visibility = View.VISIBLE
        mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
        mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
        // The first storage tag is preselected, so reqConfirm has a group to send when the list is
        // not empty.
        mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter.setSelectedList(0)
        (mView.findViewById(R.id.md_part_confirm_btn) as Button).setVisibility(View.VISIBLE)
        (mView.findViewById(R.id.md_part_confirm_btn_2) as Button).setVisibility(View.GONE)
        (mView.findViewById(R.id.md_part_pop_delete_btn) as Button).setVisibility(View.GONE)
        // With ROUND_HALF_UP a parsed quantity of 1.23456 shows as
        // 1.235 and 2.5 shows as 2.500. The field stays as the base class left it when the parsed
        // row has no qty.
        if (itemInfo.analysisRowCode.qty != null) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(itemInfo.analysisRowCode.qty.setScale(
                3, BigDecimal.ROUND_HALF_UP).toString())
        }
    }

    /**
     * Checks the three numbers again because it is also called from the confirmation prompt's
     * callback, where the fields may have changed in the meantime.
     */
    private fun reqConfirm(operType: String) {

        try {
            var pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
            val odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
            val qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
            // The 999999 limit is the same as in onClick, but the toast shown here uses different
            // wording.
            if (odd.compareTo(BigDecimal(999999)) > 0
                || pcs.compareTo(BigDecimal(999999)) > 0
                || qty.compareTo(BigDecimal(999999)) > 0
            ) {
                Toasty.warning(context!!, "数量长度不能大于6位").show()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数据异常").show()
            return
        }
        // Iterates the selection and keeps the last entry; with one selection allowed this is the
        // single chosen group, and with none selected or a failed cast sgBo stays a new empty
        // StorageGroupBo.
        val ids = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).selectedList
        var sgBo: StorageGroupBo = StorageGroupBo()
        try {
            for (index in ids) {
                val ui = index
                sgBo = mView.findViewById<TagFlowLayout>(R.id.md_check_tag_stock).adapter.getItem(ui) as StorageGroupBo
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Form values are written into item before the location check, so a refused save still
        // leaves item holding the edited text.
        item.qty = (mView.findViewById<EditText>(R.id.md_part_edit_qty)).text.toString()
        item.pcs = (mView.findViewById<EditText>(R.id.md_part_edit_pcs)).text.toString()
        item.odd = (mView.findViewById<EditText>(R.id.md_part_edit_odd)).text.toString()
        item.locCode = (mView.findViewById<EditText>(R.id.md_check_edit_cangwei)).text.toString()
        item.batchNo = (mView.findViewById<EditText>(R.id.md_check_edit_pihao)).text.toString()
        item.yieldDate =
            (mView.findViewById<EditText>(R.id.md_check_edit_startDate)).text.toString()
        item.inDate = (mView.findViewById<EditText>(R.id.md_check_edit_endDate)).text.toString()
        // Blank covers whitespace only as well, for example "   ".
        if (item.locCode.isNullOrBlank()) {

            Toasty.warning(context!!, "货架号/仓位 不能为空").show()
            return
        }

        MdGlobalDefines.cangwei = (mView.findViewById<EditText>(R.id.md_check_edit_cangwei)).text.toString()
        // No request is made when tzService or rfCheckService is null, and the dialog then stays
        // open with no message.
        GlobalDefines.tzService?.rfCheckService?.saveItem(item, sgBo, storeId) { status, data ->
            activity?.runOnUiThread {
                // The callback can arrive after the dialog has been detached; this guard stops
                // context!! and dialog!! from being used once the fragment is gone.
                if (!isAdded) return@runOnUiThread
                // Only "SUCCESS" and "FAIL" are handled; any other status is ignored and leaves
                // the dialog open.
                when (status) {
                    "SUCCESS" -> {
                        // The listener is notified before dismiss, which in turn triggers
                        // onDismiss and refocuses the host activity.
                        mOnCheckDetailDialogListener?.onSaveSuccess()
                        dialog!!.dismiss()
                    }
                    "FAIL" -> {
                        Toasty.warning(context!!, data).show()
                    }
                }
            }
        }

    }

    /**
     * Set by the caller to learn about successful saves; while it is null, a save still dismisses
     * the dialog.
     */
    var mOnCheckDetailDialogListener:
            OnCheckDetailDialogListener? = null

    interface OnCheckDetailDialogListener {
        fun onSaveSuccess()
    }
}
