/*
 * Lists check bills as child rows of one group, each with its title, status, number, item summary,
 * progress and a start button. A click on that button hands the row's CheckBillBo to
 * mOnCheckV2HeaderOrderAdapterListener. Rows read from data, which addData grows without
 * redrawing.
 */
package com.evlerex.mobile.md.adapter.check

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.check.CheckBillBo
import java.util.ArrayList

/**
 * data is the caller's list reference, so changes made by either side show up in the other.
 */
class CheckV2HeaderOrderAdapter(val context: Context, var data: ArrayList<CheckBillBo>) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * While null, button clicks do nothing.
     */
    var mOnCheckV2HeaderOrderAdapterListener: OnCheckV2HeaderOrderAdapterListener? = null

    /**
     * Nothing is redrawn here, so the new rows appear only after a notify call on this adapter.
     */
    fun addData(addData: ArrayList<CheckBillBo>) {
        this.data.addAll(addData)
    }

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

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {

        return 0
    }

    override fun getChildLayout(viewType: Int): Int {

        return R.layout.md_adapter_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }


    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

        // The !! throws if the holder is null.
        val order = data[childPosition]
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = order.tackTitle
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = order.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = "盘点单"
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = order.tackNo
        // The created-date view is hidden on every bind, so recycled rows never show it.
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).visibility = View.GONE

        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = order.itemName
        // qty is interpolated into a fixed phrase. For example, qty "5" renders as 等5种商品.
        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = "等${order.qty}种商品"

        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "进度："
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = order.progress

        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "开始盘点"
        // Each bind installs a new click listener that captures this row's order. A recycled
        // button therefore always reports the bill it currently shows.
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
            mOnCheckV2HeaderOrderAdapterListener?.onItemClick(order);
        }
    }

    /**
     * Implemented by the screen hosting the list to receive the bill whose start button was
     * tapped.
     */
    interface OnCheckV2HeaderOrderAdapterListener {
        fun onItemClick(item: CheckBillBo)
    }
}
