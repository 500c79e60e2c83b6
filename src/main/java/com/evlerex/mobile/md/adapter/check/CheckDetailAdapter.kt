/*
 * Shows the items of one stocktaking as a flat list: a single group with no header or footer, and
 * one child row for each entry in items. Rows are bound by position from items. addItems appends
 * to that list and refreshes the whole view, so rows only ever grow; nothing here removes or
 * replaces entries.
 */
package com.evlerex.mobile.md.adapter.check

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.check.CheckItemBo

class CheckDetailAdapter(val context: Context, var permissions: List<PermissionBo>) :
    GroupedRecyclerViewAdapter(context) {
    /**
     * Backing list read by getChildrenCount and onBindChildViewHolder; it starts empty and is
     * filled only through addItems.
     */
    var items = arrayListOf<CheckItemBo>()

    /**
     * There is exactly one group, so groupPosition is always 0 and childPosition indexes items
     * directly.
     */
    override fun getGroupCount(): Int = 1

    override fun hasHeader(groupPosition: Int): Boolean = false

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getChildrenCount(groupPosition: Int): Int = items.size

    override fun getHeaderLayout(viewType: Int): Int = 0

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.md_receive_detail_child

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bo = items[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = bo.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = bo.capacity

        // Fixed label placed before the total quantity and the stock unit that follow it.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text ="共盘"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = bo.totalQty

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text =bo.stockUnit

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机已盘"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = bo.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = bo.stockUnit

        // Elvis binds tighter than ==, so a null status counts as "0". Null or "0" shows the
        // undone icon, and any other value, such as "1", shows the done icon.
        if (bo.checkStatus ?: "0" == "0")
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
        else
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)


    }

    fun addItems(addItems: ArrayList<CheckItemBo>) {
        items.addAll(addItems)
        // A full refresh rebinds every row after the append, including rows that were already
        // shown.
        notifyDataSetChanged()
    }
}
