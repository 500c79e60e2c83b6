/*
 * Shows a dialog for entering a packing quantity for one item and hands save or delete requests
 * back to the host through OnRtnPackDetailDialogListener. onCreateView inflates the layout and
 * wires events through initEvent. Each onResume then calls loadPermission and loadData, which fill
 * the labels and pick a mode. With no history the dialog is in add mode and shows only the first
 * confirm button; with history the list is shown along with the modify and delete buttons. Tapping
 * a history row stores it in the shared history field, which the modify and delete buttons then
 * read.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.module.HistoryBo
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread

class RtnPackDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * onSave gets operType "add" with a null sequence from the first confirm button, or "mod" with
     * the selected record's operBatchSeq from the second; packQty is the raw field text, unparsed
     * here.
     */
    interface OnRtnPackDetailDialogListener {
        fun onSave (operBatchId: String?, operBatchSeq: String?, packQty: String, operType: String)
        fun onDeleteItem(operBatchSeq: String?)
    }

    var mActivity: MdReceiveDetailActivity? = null
    var mOnRtnPackDetailDialogListener: OnRtnPackDetailDialogListener? = null

    var deptId: String? = null  // 部门代码
    var operBatchId: String? = null
    var crossType: String? = null
    /**
     * When true, loadData clears item.history on every load, so the dialog opens in add mode; null
     * behaves like false.
     */
    var isCreate: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_rtn_pack_detail_pop, container, false)
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
        // Focusing is delayed 300 ms on a background thread and then posted to the UI thread; if
        // the fragment is detached by then, activity is null and nothing happens.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).selectAll()
            }
        }
    }
    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        // Empties the quantity field; the next loadData sets it back to "0".
        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).setText("")
        super.onDismiss(dialog)
    }

    private fun initEvent() {
        // context!! throws if the fragment is not attached when the view is created.
        adapter = PopHistoryAdapter(context!!, "rtnPack")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // childPosition indexes item.history directly and groupPosition is ignored; the
                // chosen record becomes the one that modify and delete act on.
                history = item.history?.get(childPosition)

                // A null qty counts as 0; a non-numeric qty throws here, outside any catch.
                val getQty = BigDecimal(history?.qty ?: "0")

                // stripTrailingZeros then toPlainString turns "5.000" into "5" and "1.50" into
                // "1.5", and keeps "100" as "100" rather than "1E+2".
                var qty = getQty.stripTrailingZeros().toPlainString()
                mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).setText(qty)

                // This local shadows the history field and refers to the list view, which is
                // hidden once a record is picked.
                val history = mView.findViewById<View>(R.id.md_part_pop_history)
                history.visibility = View.GONE

                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).requestFocus()
                        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).selectAll()
                    }
                }
            }
        })

        mView.findViewById<ConstraintLayout>(R.id.md_rtn_pack_pop_head)?.setOnClickListener {
            // When isShowExitDialog is set, the dialog is dismissed only after the user confirms;
            // cancelling leaves it open.
            if (isShowExitDialog) {
                showMessageDialog2("退出填写", "退出不保存信息，是否退出？", {
                    dialog.dismiss()
                }, { })
            } else {
                dialog.dismiss()
            }
        }
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

        // On screens whose MdGlobalDefines.width is at most 480, focusing the quantity field does
        // not raise the soft keyboard.
        if (MdGlobalDefines.width <= 480) {
            mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).showSoftInputOnFocus = false
        }

        // Every base-dialog callback is a no-op for this dialog.
        mOnDetailListener = (object : OnDetailDialogListener {
            override fun onQtyChange(qty: BigDecimal) {
            }
            override fun onQtyEnter() {
            }
            override fun onDismiss() {}

            override fun onPcsEnter() {}
            override fun onOddEnter() {}
            override fun onTimeSelect(date: Date) {}
        })

        super.baseInitEvent()
    }

    override fun onClick(v: View?) {
        // Exceptions thrown by onSave end in a warning toast and skip super.onClick. The delete
        // callback runs later inside the confirmation dialog, so exceptions there are not caught
        // by this block.
        try {
            when (v?.id) {
                R.id.md_part_confirm_btn -> mOnRtnPackDetailDialogListener?.onSave(
                        operBatchId,
                        null,
                        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).text.toString(),
                        "add"
                )

                // If no history row has been tapped, the sequence passed is null.
                R.id.md_part_confirm_btn_2 -> mOnRtnPackDetailDialogListener?.onSave(
                        operBatchId,
                        history?.operBatchSeq,
                        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).text.toString(),
                        "mod"
                )

                // 确认删除
                R.id.md_part_pop_delete_btn -> {
                    // A blank or missing operBatchSeq asks to delete the whole item; otherwise it
                    // asks to delete that one record. onDeleteItem receives the same possibly null
                    // sequence.
                    val (title, message) = if (history?.operBatchSeq.isNullOrBlank()) Pair("删除商品", "确认删除本条商品信息？")
                    else Pair("删除记录", "确认删除该条记录？")
                    showMessageDialog2(title, message, {
                        mOnRtnPackDetailDialogListener?.onDeleteItem(history?.operBatchSeq)
                        dialog.dismiss()
                    }, {})
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
            return
        }
        // Runs after the listener call for any clicked view, unless an exception returned early.
        super.onClick(v)
    }

    fun loadData() {
        // Base data is loaded first, and the fields below then override parts of it, resetting the
        // quantity to "0" on each resume.
        super.baseLoadData()
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认装箱"
        mView.findViewById<EditText>(R.id.md_part_edit_rtn_pack_qty).setText("0")
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_rtn_pack_pop_barcode)?.text = item.barCode
        // Capacity and model tags are shown only when their text is non-blank, and are hidden
        // otherwise.
        if (!item.capacity.isNullOrBlank()) {
            var tag1 = mView.findViewById<TextView>(R.id.md_tag_1)
            tag1.text = item.capacity
            tag1 = mView.findViewById<TextView>(R.id.md_tag_1)
            tag1.visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (!item.model.isNullOrBlank()) {
            var tag2 = mView.findViewById<TextView>(R.id.md_tag_2)
            tag2.text = item.model
            tag2 = mView.findViewById<TextView>(R.id.md_tag_2)
            tag2.visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }
        mView.findViewById<TextView>(R.id.md_rtn_pack_tv).text = "装箱数量(${item.stockUnit})"

        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "装箱记录"

        if (isCreate == true) {
            item.history?.clear()
        }
        // A non-empty history feeds the adapter and switches to modify mode, hiding the add
        // button. An empty or null history shows only the add button.
        if (!item.history.isNullOrEmpty()) {
            adapter.history = item.history
            adapter.notifyDataChanged()

            val view = mView.findViewById<View>(R.id.md_part_pop_history)
            view.visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        } else {
            val view = mView.findViewById<View>(R.id.md_part_pop_history)
            view.visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
        }
    }

}
