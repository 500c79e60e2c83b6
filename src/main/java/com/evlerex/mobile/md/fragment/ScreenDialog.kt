/*
 * Builds a filter dialog with text fields for bill number, vendor, item and operator, two date
 * fields filled through a date picker, and two tag groups backed by fixed name/value lists.
 * Confirming gathers every non-blank field and the selected tag codes into a JSONObject, hands it
 * to mScreenDialogListener and closes the dialog. The startDate and endDate properties are shared
 * by the picker callbacks and onResume, so a date that was picked or preset before showing is
 * written back into its field whenever the dialog resumes. Reset sets both date fields to today
 * and clears the other fields and the tag selections.
 */
package com.evlerex.mobile.md.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.NameAndValueAdapter
import com.evlerex.mobile.md.module.NameAndValue
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.md_dialog_screen.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 筛选条件对话框，确认后通过 [ScreenDialogListener.onConfirm] 回传筛选条件
 */
class ScreenDialog : CommonDialogFocus() {
    /**
     * Receives the confirmed filter and each picked date. When it is null, confirming and picking
     * still update the dialog, but nothing is reported.
     */
    var mScreenDialogListener: ScreenDialogListener? = null

    /**
     * Last start date as yyyy-MM-dd, set by the start picker or by the caller. onResume copies it
     * into the start field, so an empty value clears that field.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Callbacks to the host. The two date methods fire as soon as a date is picked, before and
     * apart from confirm.
     */
    interface ScreenDialogListener {
        fun onConfirm(map: JSONObject)

        fun onSenEndDate(endData: String)
        fun onSetStartDate(startDate: String)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.md_dialog_screen, container, false)
        view.findViewById<ImageView>(R.id.md_screen_close).setOnClickListener {
            dialog.dismiss()
        }

        // When GlobalDefines.width is 480 or less, focusing the bill-number, vendor-code,
        // item-code or date fields does not raise the soft keyboard. Vendor name, item name and
        // operator still raise it.
        if (GlobalDefines.width <= 480) {
            view.md_screen_edit_bill_no.showSoftInputOnFocus = false
            view.md_screen_edit_vend_code.showSoftInputOnFocus = false
            view.md_screen_edit_item_code.showSoftInputOnFocus = false
            view.md_screen_edit_start.showSoftInputOnFocus = false
            view.md_screen_edit_end.showSoftInputOnFocus = false
            view.md_screen_edit_start.showSoftInputOnFocus = false
            view.md_screen_edit_end.showSoftInputOnFocus = false
        }

        // 点击重置
        view.md_screen_reset.setOnClickListener {
            reset()
        }

        //点击确定
        view.md_screen_confirm.setOnClickListener {
            // Only non-blank fields become keys, so an untouched field is left out of the map
            // rather than sent empty.
            val o = JSONObject()
            if (view.md_screen_edit_bill_no.text.isNotBlank())
                o["billNo"] = view.md_screen_edit_bill_no.text
            if (view.md_screen_edit_vend_name.text.isNotBlank())
                o["vendName"] = view.md_screen_edit_vend_name.text
            if (view.md_screen_edit_vend_code.text.isNotBlank())
                o["vendCode"] = view.md_screen_edit_vend_code.text
            if (view.md_screen_edit_item_name.text.isNotBlank())
                o["itemName"] = view.md_screen_edit_item_name.text
            if (view.md_screen_edit_item_code.text.isNotBlank())
                o["itemCode"] = view.md_screen_edit_item_code.text
            if (view.md_screen_edit_operation.text.isNotBlank())
                o["operator"] = view.md_screen_edit_operation.text
            if (view.md_screen_edit_start.text.isNotBlank())
                o["startDate"] = view.md_screen_edit_start.text
            if (view.md_screen_edit_end.text.isNotBlank())
                o["endDate"] = view.md_screen_edit_end.text
            // Selected positions index into crossAdapter's list, and their codes are joined with
            // commas and no trailing comma. Picking the first and third tags gives "A,C".
            if (view.md_tag_cross_type.getSelectedList().size > 0) {
                var dataStr = ""
                view.md_tag_cross_type.getSelectedList().forEachIndexed { index, i ->
                    var i1 = index + 1
                    dataStr = dataStr.plus(crossAdapter?.getItem(i)?.value)
                    // i1 is the 1-based count of entries written so far, so the comma is skipped
                    // only after the last one.
                    if (i1 != view.md_tag_cross_type.getSelectedList().size)
                        dataStr += ","
                }
                o["crossType"] = dataStr
            }
            // Supply type allows one selection, so suppType normally holds a single code such as
            // "DS".
            if (view.md_tag_supply_type.getSelectedList().size > 0) {
                var dataStr = ""
                view.md_tag_supply_type.getSelectedList().forEachIndexed { index, i ->
                    var i1 = index + 1
                    dataStr = dataStr.plus(supplyAdapter?.getItem(i)?.value)
                    if (i1 != view.md_tag_supply_type.getSelectedList().size)
                        dataStr += ","
                }
                o["suppType"] = dataStr
            }
            // The listener is called before dismiss, while the view still holds the entered
            // values.
            mScreenDialogListener?.onConfirm(o)
            dialog.dismiss()
        }

        // 初始化单据类型
        val crossList = ArrayList<NameAndValue>()
        // The first argument is the label shown on the tag; the second is the code sent on
        // confirm.
        crossList.add(NameAndValue("直送订单", "A"))
        crossList.add(NameAndValue("配送单", "B"))
        crossList.add(NameAndValue("调拨单", "C"))
        crossAdapter = NameAndValueAdapter(crossList, LayoutInflater.from(context), view.md_tag_cross_type)
        view.md_tag_cross_type.adapter = crossAdapter


        // 初始化供货类型
        val suppList = ArrayList<NameAndValue>()
        suppList.add(NameAndValue("直送", "DS"))
        suppList.add(NameAndValue("配送", "DC"))
        suppList.add(NameAndValue("中转", "CD"))
        supplyAdapter = NameAndValueAdapter(suppList, LayoutInflater.from(context), view.md_tag_supply_type)
        // Supply type is single-choice; reset puts this limit back after clearing.
        view.md_tag_supply_type.maxSelectCount = 1
        view.md_tag_supply_type.adapter = supplyAdapter

        // 返回键先清除输入框焦点，不直接关闭对话框
        dialog.setOnKeyListener { _, keyCode, event ->
            val focused = view.findFocus()
            // Only the back-key release is consumed, and only while a text field has focus. The
            // first back press just drops focus, and a later one, with no EditText focused, falls
            // through to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && focused is EditText) {
                focused.clearFocus()
                true
            } else {
                false
            }
        }

        // 点击开始日期弹出日期选择
        view.md_screen_edit_start.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The picker opens on finger lift only, so one tap opens one picker. The chosen
                // date updates the field, startDate and the listener together.
                showDatePickerDialog(view.context) { date ->
                    startDate = date
                    view.md_screen_edit_start.setText(date)
                    mScreenDialogListener?.onSetStartDate(date)
                }
            }
            // Returning false lets the EditText still handle the touch itself.
            false
        }

        // 点击结束日期弹出日期选择
        view.md_screen_edit_end.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showDatePickerDialog(view.context) { date ->
                    endDate = date
                    view.md_screen_edit_end.setText(date)
                    mScreenDialogListener?.onSenEndDate(date)
                }
            }
            false
        }

        return view
    }

    private var crossAdapter: NameAndValueAdapter? = null
    private var supplyAdapter: NameAndValueAdapter? = null

    /**
     * Restores both date fields from the stored properties each time the dialog resumes.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.md_screen_edit_start)?.setText(this.startDate)
        view?.findViewById<EditText>(R.id.md_screen_edit_end)?.setText(this.endDate)
    }

    @SuppressLint("SimpleDateFormat")
    fun reset() {
        // Today's date, formatted as yyyy-MM-dd, fills both date fields, so a reset leaves a
        // one-day range rather than empty dates.
        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd")
        val synchronizeDate = format.format(date)
        view?.findViewById<EditText>(R.id.md_screen_edit_start)?.setText(synchronizeDate)
        view?.findViewById<EditText>(R.id.md_screen_edit_end)?.setText(synchronizeDate)
        view?.findViewById<EditText>(R.id.md_screen_edit_bill_no)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_vend_name)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_vend_code)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_item_name)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_item_code)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_operation)?.setText("")
        // 先将可选数量置 0 并刷新，以清除已选标签
        view?.findViewById<TagFlowLayout>(R.id.md_tag_cross_type)?.maxSelectCount = 0
        view?.findViewById<TagFlowLayout>(R.id.md_tag_supply_type)?.maxSelectCount = 0
        crossAdapter?.notifyDataChanged()
        supplyAdapter?.notifyDataChanged()
        view?.findViewById<TagFlowLayout>(R.id.md_tag_cross_type)?.maxSelectCount = 3
        view?.findViewById<TagFlowLayout>(R.id.md_tag_supply_type)?.maxSelectCount = 1
    }

    // 创建 DatePickerDialog
    fun showDatePickerDialog(context: Context, callback: (String) -> Unit) {
        // 获取当前日期
        val calendar = Calendar.getInstance()

        // The picker starts at today. The listener receives a zero-based month, so month + 1 is
        // formatted: month index 0 and day 5 become "-01-05" in the yyyy-MM-dd string passed to
        // callback.
        val datePickerDialog = DatePickerDialog(
            context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                callback(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // 显示 DatePicker 对话框
        datePickerDialog.show()
    }

}
