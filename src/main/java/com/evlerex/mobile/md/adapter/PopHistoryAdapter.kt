/*
 * Shows HistoryBo records as one group with no header or footer and one child row per record. Each
 * row is numbered from 1 and shows quantity, stock unit and creation date. The caption before the
 * quantity depends on the type given at construction. The child count follows the size of history,
 * and a null list counts as zero.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.HistoryBo

class PopHistoryAdapter(val context: Context,
                        val type: String): GroupedRecyclerViewAdapter(context) {

    /**
     * Holds the rows to show, and getChildrenCount reads its size on every call. After replacing
     * or changing the list, the caller has to notify the adapter before the rows on screen change.
     */
    var history: ArrayList<HistoryBo>? = ArrayList()

    /**
     * There is always exactly one group, so groupPosition goes unused and childPosition indexes
     * history directly.
     */
    override fun getGroupCount(): Int = 1

    /**
     * A null list gives zero children, so no child row is bound for it.
     */
    override fun getChildrenCount(groupPosition: Int) = when (history) {
        null -> 0
        else -> history!!.size
    }

    /**
     * Headers and footers are off for every group, which is why the header and footer layout and
     * bind methods below return 0 or do nothing.
     */
    override fun hasHeader(groupPosition: Int): Boolean = false

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = 0

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.md_adapter_pop_history_child

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val history = history!![childPosition]
        // The sequence number is one-based: childPosition 0 shows "1." and childPosition 9 shows
        // "10.".
        val sqno = (childPosition +1).toString() + "."
        // Each lookup uses ?., so a null holder or a view id missing from the layout is skipped
        // instead of throwing.
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_sqno)?.text = sqno
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_qty)?.text = history.qty
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_unit)?.text = history.stockUnit
        holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_createdate)?.text = history.createdDate


        // Picks the quantity caption from the constructor type, which must be one of replenish,
        // out, rtn, loss, check, print or stock. Any other value sets no caption.
        when(type) {
            "replenish" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "补货数量："
            "out" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "退货出库数量："
            "rtn" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "退货申请数量："
            "loss" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "损溢数量："
            "check" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "盘点数量："
            "print" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "打印数量："
            "stock" -> holder?.itemView?.findViewById<TextView>(R.id.md_adapter_pop_history_text)?.text = "排面数量："
        }
    }
}
