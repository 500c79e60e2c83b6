/*
 * A filter dialog for a list screen: on confirm it collects every non-blank text field and the
 * selected type tags into a JSONObject and passes it to the listener. onCreateView wires the
 * close, reset and confirm buttons, fills or hides the two tag groups depending on type, and maps
 * hardware keys and date-field touches onto those same actions. onResume writes startDate and
 * endDate back into the date fields, and reset clears the form. type, startDate, endDate and the
 * listener are read when the view is built and resumed, so the host should set them before showing
 * the dialog.
 */
package com.evlerex.mobile.md.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.NameAndValueAdapter
import com.evlerex.mobile.md.module.NameAndValue
import com.zhy.view.flowlayout.TagFlowLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

/**
 * Uses the CommonDialogFocus base, and reaches its window through dialog, which is dereferenced
 * with !! in several handlers.
 */
class ScreenDialog : CommonDialogFocus() {
    /**
     * Stays null when type is "rtnPack", because that branch hides the cross-type tag group and
     * never builds an adapter for it.
     */
    private var crossAdapter: NameAndValueAdapter? = null
    private var supplyAdapter: NameAndValueAdapter? = null
    /**
     * Copied into the date fields on every onResume. The picker does not update these fields, so a
     * picked date survives a resume only if the host writes it back, for example from
     * onSetStartDate.
     */
    var startDate = ""
    var endDate = ""
    /**
     * onConfirm receives only the keys whose fields were filled. The two date callbacks fire as
     * soon as a date is picked, with text like "YYYY-M-D" that has no zero padding.
     */
    interface ScreenDialogListener {
        fun onConfirm(map: JSONObject)
        fun onSetStartDate(startDate: String)
        fun onSenEndDate(endData: String)
    }

    var mScreenDialogListener: ScreenDialogListener? = null
    /**
     * Compared against "rtnPack" in onCreateView, onResume and reset. Any other value gets the
     * full form with both tag groups.
     */
    var type = "receive"//"receive" or "rtnPack"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout to use as dialog or embedded fragment
        val view = inflater.inflate(R.layout.md_dialog_screen, container, false)
        view.findViewById<ImageView>(R.id.md_screen_close).setOnClickListener {
            dialog!!.dismiss()
        }
        // On narrow screens these fields do not raise the soft keyboard when focused. The vendor
        // name, item name and operator fields still do.
        if (MdGlobalDefines.width <= 480) {
            view.findViewById<EditText>(R.id.md_screen_edit_bill_no).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_vend_code).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_item_code).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_start).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_end).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_start).showSoftInputOnFocus = false
            view.findViewById<EditText>(R.id.md_screen_edit_end).showSoftInputOnFocus = false
        }


        view.findViewById<TextView>(R.id.md_screen_reset).setOnClickListener {
            reset()
        }
        // An absent key means no filter on that field. Values are the raw text, so "  A12 " is
        // sent with its spaces, because isNullOrBlank only decides whether to include a field and
        // does not trim it.
        view.findViewById<TextView>(R.id.md_screen_confirm).setOnClickListener {
            var screenMap = JSONObject()
            if(!view.findViewById<EditText>(R.id.md_screen_edit_bill_no).text.isNullOrBlank()){
                screenMap.put("billNo",view.findViewById<EditText>(R.id.md_screen_edit_bill_no).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_vend_name).text.isNullOrBlank()){
                screenMap.put("vendName",view.findViewById<EditText>(R.id.md_screen_edit_vend_name).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_vend_code).text.isNullOrBlank()){
                screenMap.put("vendCode",view.findViewById<EditText>(R.id.md_screen_edit_vend_code).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_item_name).text.isNullOrBlank()){
                screenMap.put("itemName",view.findViewById<EditText>(R.id.md_screen_edit_item_name).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_item_code).text.isNullOrBlank()){
                screenMap.put("itemCode",view.findViewById<EditText>(R.id.md_screen_edit_item_code).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_operation).text.isNullOrBlank()){
                screenMap.put("operator",view.findViewById<EditText>(R.id.md_screen_edit_operation).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_start).text.isNullOrBlank()){
                screenMap.put("startDate",view.findViewById<EditText>(R.id.md_screen_edit_start).text.toString())
            }
            if(!view.findViewById<EditText>(R.id.md_screen_edit_end).text.isNullOrBlank()){
                screenMap.put("endDate",view.findViewById<EditText>(R.id.md_screen_edit_end).text.toString())
            }
            // Joins the values of the selected tags with commas. count tracks the position so no
            // comma follows the last value: with tags A and C selected the result holds both
            // values, such as "A,C", in the order the selection set is iterated.
            if (view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).selectedList.size > 0) {
                var crossType = ""
                var count = 0
                for (index in view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).selectedList) {
                    count++
                    crossType += crossAdapter?.getItem(index)?.value
                    if (count != view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).selectedList.size) {
                        crossType += ","
                    }
                }
                screenMap.put("crossType",crossType)
            }

            // The supply group allows only one selection (see setMaxSelectCount below), so this
            // normally yields a single value with no comma.
            if (view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).selectedList.size > 0) {
                var suppType = ""
                var count = 0
                for (index in view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).selectedList) {
                    count++
                    suppType += supplyAdapter?.getItem(index)?.value
                    if (count != view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).selectedList.size) {
                        suppType += ","
                    }
                }
                screenMap.put("suppType",suppType)
            }
            // The listener runs before the dismiss. With no listener set, confirm simply closes
            // the dialog.
            mScreenDialogListener?.onConfirm(screenMap)
            dialog!!.dismiss()
        }
        // For "rtnPack" the cross-type label and tags are hidden. Otherwise three fixed options
        // are built, each pairing a display name with the code sent in crossType.
        if(type == "rtnPack"){
            view.findViewById<TextView>(R.id.screen_tv1).visibility = View.GONE
            view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).visibility = View.GONE
        }else{
            view.findViewById<TextView>(R.id.screen_tv1).visibility = View.VISIBLE
            view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).visibility = View.VISIBLE
            var crossTypeList = ArrayList<NameAndValue>()
            crossTypeList.add(NameAndValue("直送订单", "A"))
            crossTypeList.add(NameAndValue("配送单", "B"))
            crossTypeList.add(NameAndValue("调拨单", "C"))
            crossAdapter =
                NameAndValueAdapter(
                    crossTypeList,
                    LayoutInflater.from(context),
                    view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type)
                )
            view.findViewById<TagFlowLayout>(R.id.md_tag_cross_type).adapter = crossAdapter
        }

        // Same pattern for the supply type, whose codes go into suppType.
        if(type == "rtnPack"){
            view.findViewById<TextView>(R.id.md_textview9).visibility = View.GONE
            view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).visibility = View.GONE
        }else{
            view.findViewById<TextView>(R.id.md_textview9).visibility = View.VISIBLE
            view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).visibility = View.VISIBLE
            var supplyTypeList = ArrayList<NameAndValue>()
            supplyTypeList.add(NameAndValue("直送", "DS"))
            supplyTypeList.add(NameAndValue("配送", "DC"))
            supplyTypeList.add(NameAndValue("中转", "CD"))
            supplyAdapter =
                NameAndValueAdapter(
                    supplyTypeList,
                    LayoutInflater.from(context),
                    view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type)
                )
            view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).setMaxSelectCount(1)
            view.findViewById<TagFlowLayout>(R.id.md_tag_supply_type).adapter = supplyAdapter
        }
        // Acts only on key release, so each press triggers once. F2 and F1 reuse the confirm and
        // reset click handlers through callOnClick. The listener returns false for every key, so
        // no event is reported as handled.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                Log.d("ScreenDialog","keyCode:${keyCode}, event:${event}")
                when (keyCode) {
                    // The dialog is closed on the back key's release.
                    KeyEvent.KEYCODE_BACK -> {
                        dialog.dismiss()
                    }
                    KeyEvent.KEYCODE_F2 -> {
                        view.findViewById<TextView>(R.id.md_screen_confirm).callOnClick()
                    }
                    KeyEvent.KEYCODE_F1 -> {
                        view.findViewById<TextView>(R.id.md_screen_reset).callOnClick()
                    }
                }
            }
            false
        }

        // Returning true for every touch consumes it, so tapping does not place a cursor or open
        // the keyboard here. On release a picker opens, and the picked date replaces the text and
        // is reported to the listener. context!! requires the fragment to be attached.
        view.findViewById<EditText>(R.id.md_screen_edit_start).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showDatePickerDialog(
                    context!!
                ) {
                    view.findViewById<EditText>(R.id.md_screen_edit_start).setText(it)
                    mScreenDialogListener?.onSetStartDate(it)
                }
            }
            true
        }
        view.findViewById<EditText>(R.id.md_screen_edit_end).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showDatePickerDialog(
                    context!!
                ) {
                    view.findViewById<EditText>(R.id.md_screen_edit_end).setText(it)
                    mScreenDialogListener?.onSenEndDate(it)
                }
            }
            true
        }
        return view
    }

    /**
     * Runs on every resume, so any typed date text is replaced by startDate and endDate.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.md_screen_edit_start)?.setText(startDate)
        view?.findViewById<EditText>(R.id.md_screen_edit_end)?.setText(endDate)

        if(type == "rtnPack"){
           // For "rtnPack", a background thread waits 300 ms and then moves focus to the item code
           // field on the UI thread. If the activity or view is gone by then, nothing happens.
           thread(true){
               Thread.sleep(300)
               activity?.runOnUiThread {
                   if(view != null){
                       view?.findViewById<EditText>(R.id.md_screen_edit_item_code)?.requestFocus()
                   }
               }
           }
        }
    }

    /**
     * Restores the form to its defaults without notifying the listener.
     */
    fun reset() {
        val date = Date()
        // Produces today's date zero-padded as yyyy-MM-dd, unlike the unpadded text the picker
        // writes.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val result = simpleDateFormat.format(date)
        // Return-pack filters start with empty dates, while the other mode defaults both dates to
        // today.
        if(type == "rtnPack"){
            view?.findViewById<EditText>(R.id.md_screen_edit_start)?.setText("")
            view?.findViewById<EditText>(R.id.md_screen_edit_end)?.setText("")
        }else{
            view?.findViewById<EditText>(R.id.md_screen_edit_start)?.setText(result)
            view?.findViewById<EditText>(R.id.md_screen_edit_end)?.setText(result)
        }

        view?.findViewById<EditText>(R.id.md_screen_edit_bill_no)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_vend_name)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_vend_code)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_item_name)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_item_code)?.setText("")
        view?.findViewById<EditText>(R.id.md_screen_edit_operation)?.setText("")
        // Dropping each limit to 0 and then calling notifyDataChanged is what clears the current
        // tag selections. The limits are then set back to 3 and 1.
        view?.findViewById<TagFlowLayout>(R.id.md_tag_cross_type)?.maxSelectCount = 0
        view?.findViewById<TagFlowLayout>(R.id.md_tag_supply_type)?.maxSelectCount = 0
        crossAdapter?.notifyDataChanged()
        supplyAdapter?.notifyDataChanged()
        view?.findViewById<TagFlowLayout>(R.id.md_tag_cross_type)?.maxSelectCount = 3
        view?.findViewById<TagFlowLayout>(R.id.md_tag_supply_type)?.maxSelectCount = 1

    }

    /**
     * Opens a picker preset to the current date and calls callback only when a date is chosen.
     */
    fun showDatePickerDialog(context: Context, callback: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // Calendar months are zero-based, hence month+1. No padding is added, so month
                // index 0 and day 7 give "YYYY-1-7".
                val selectedDate = "$year-${month+1}-$dayOfMonth"
                callback(selectedDate)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }
}
