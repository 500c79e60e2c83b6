/*
 * Shows a bill's detail lines in a RecyclerView as one group of child rows, with no header or
 * footer. Rows come from the items list, which addItems grows before redrawing every row. Each
 * bound row takes its item at childPosition and picks a status icon from that item's checkStatus.
 */
package com.evlerex.mobile.md.adapter.check

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.common.service.model.checkv2.OrderDetail
import com.evlerex.mobile.md.R
import java.util.ArrayList

class CheckV2DetailAdapter(val context: Context): GroupedRecyclerViewAdapter(context) {

    var items: ArrayList<OrderDetail> = ArrayList()

    /**
     * Appends rather than replaces, so passing the same lines twice shows them twice.
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun addItems(addItems: ArrayList<OrderDetail>) {

        this.items.addAll(addItems)
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {

        // The single group holds every item, so an empty list shows no rows at all.
        return items.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {

        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {

        return false
    }

    /**
     * Never used for inflation, because hasHeader and hasFooter always return false. The same
     * holds for the footer layout.
     */
    override fun getHeaderLayout(viewType: Int): Int {

        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {

        return 0
    }

    override fun getChildLayout(viewType: Int): Int {

        return R.layout.md_receive_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        // childPosition indexes items directly, which works only because there is exactly one
        // group.
        val detail = items[childPosition]

        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = detail.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = detail.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = detail.capacity

        // These labels are set on every bind because row views are recycled. Otherwise a reused
        // view could keep text from an earlier row.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = ""
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = ""
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = ""
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机已盘"

        holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = detail.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = detail.stockUnit

        // Only the exact string "0" gives the undone icon. Any other value, such as "1", an empty
        // string or null, gives the done icon.
        if(detail.checkStatus == "0") {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)
        }

    }
}
