/*
 * Shows a flat list of FieldBo entries as a single group of buttons, each labelled with the
 * entry's valueMean, with no headers or footers. Tapping a button passes the adapter's current
 * step and that row's entry to the registered listener. reSetData swaps the list and the step
 * together, so clicks report the step that the current list belongs to.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.FieldBo
import kotlinx.android.synthetic.main.md_adapter_new_rtn.view.*

class NewRtnAdapter(
    context: Context,
    var data: ArrayList<FieldBo>,
    var step: Int
) : GroupedRecyclerViewAdapter(context) {

    // When this is null, button taps are ignored.
    var mButtonClickListener: OnButtonClickListener? = null

    // Appends in place to the list object that getChildrenCount and onBindChildViewHolder read
    // from.
    fun addData(addData: ArrayList<FieldBo>) {
        data.addAll(addData)
    }

    // Stores the caller's list reference rather than a copy, so later addData calls grow the
    // caller's list too.
    fun reSetData(data: ArrayList<FieldBo>, step: Int) {
        this.data = data
        this.step = step
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    // With one group, childPosition is a direct index into data.
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_new_rtn
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val field = data[childPosition]

        holder!!.itemView.md_new_rtn_btn.text = field.valueMean
        // The field is fixed when the row is bound. The step is read from the adapter when the tap
        // happens, so a reSetData without a rebind pairs the new step with the old field.
        holder.itemView.md_new_rtn_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mButtonClickListener?.onClick(step, field)
            }
        })
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    interface OnButtonClickListener {
        fun onClick(step: Int, field: FieldBo)
    }
}
