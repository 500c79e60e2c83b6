/*
 * Drives a grouped list of return-pack orders, with each HeaderBillBo as a header row showing its
 * vendor name and its bills as child rows. The bills appear only while the group's expend flag is
 * true. Tapping a header flips that flag. Tapping a child makes it the one selected bill across
 * all groups and tells the listener. Both taps end in notifyDataChanged, so counts, icons and
 * colours are rebuilt from the model flags.
 */
package com.evlerex.mobile.md.adapter.rtnpack

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo

import java.math.BigDecimal

class RtnPackOrderAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Positions from the adapter index straight into this list, so any outside change to it must
     * be followed by a notify call.
     */
    var data = ArrayList<HeaderBillBo>()

    var mOnRtnPackOrderAdapterListener: OnRtnPackOrderAdapterListener? = null

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports zero children, so only its header is shown.
        return if (data[groupPosition].expend) {
            data[groupPosition].bills.size
        } else {
            0
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_rtn_pack_order_head
    }

    override fun getFooterLayout(viewType: Int): Int {
        // There is no footer layout because hasFooter returns false for every group.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_rtn_pack_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val item = data[groupPosition]
        holder?.itemView?.findViewById<TextView>(R.id.md_header_vendName)?.run { text = item.vendName }

        // An expanded group gets the unfold icon and a collapsed one gets the fold icon.
        if (item.expend) {
            holder?.itemView?.findViewById<ImageView>(R.id.md_fold)?.run { setImageResource(R.drawable.md_icon_unfold) }
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.md_fold)?.run { setImageResource(R.drawable.md_icon_fold) }
        }

        holder?.itemView?.setOnClickListener {
            // This changes the shared model object, so the new state holds after the rebind that
            // follows.
            item.expend = !item.expend
            notifyDataChanged()
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val headerBillBo = data[groupPosition]
        var item = headerBillBo.bills[childPosition]

        holder?.itemView?.findViewById<TextView>(R.id.md_businessName)?.run { text = item.businessName }
        holder?.itemView?.findViewById<TextView>(R.id.md_operBatchNo)?.run { text = item.billNo }
        holder?.itemView?.findViewById<TextView>(R.id.md_statusName)?.run { text = item.statusName }
        holder?.itemView?.findViewById<TextView>(R.id.md_purchasing_group)?.run { text = item.deptName }
        holder?.itemView?.findViewById<TextView>(R.id.md_createdDate)?.run { text = item.createdDate }
        // Names longer than 7 characters become their first 6 plus "..". For example, "ABCDEFGHI"
        // becomes "ABCDEF..", while a 7-character name is kept whole.
        val itemName = if ((item.itemName).length > 7) (item.itemName).substring(0, 6) + ".." else (item.itemName)
        holder?.itemView?.findViewById<TextView>(R.id.md_itemName)?.run { text = itemName }
        holder?.itemView?.findViewById<TextView>(R.id.md_rtn_pack_d_vendor)?.run { text = (item.vendorName) + "(" + (item.vendorCode) + ")" }
        // A null qty counts as "0". Trailing zeros are stripped and plain notation is kept, so
        // "3.500" shows as "3.5" and "10.00" shows as "10".
        val qty = BigDecimal(item.qty ?: "0").stripTrailingZeros().toPlainString()
        holder?.itemView?.findViewById<TextView>(R.id.md_item_qty)?.run { text = "等" + qty + "种商品" }
        holder?.itemView?.findViewById<Button>(R.id.md_part_order_btn)?.run { text = "全部装箱完成" }

        if (item.isSelect) {
            holder?.itemView?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.md_cyan_a100))
        } else {
            holder?.itemView?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }

        // Every other bill in every group is cleared, so at most one bill is selected in the whole
        // list.
        holder?.itemView?.setOnClickListener {
            // Toggle the tapped bill and clear the selection of every other bill
            data.forEachIndexed { index, it ->
                it.bills.forEachIndexed { position, bill ->
                    if (index == groupPosition && position == childPosition) {
                        bill.isSelect = !bill.isSelect
                        item = bill
                    } else {
                        bill.isSelect = false
                    }
                }
            }
            val vendId = data[groupPosition].vendId
            // The listener is told the outcome of the toggle: a selection passes the bill and its
            // group's vendor id, and a deselection passes nothing.
            if (item.isSelect) {
                mOnRtnPackOrderAdapterListener?.onItemSelect(item, vendId)
            } else {
                mOnRtnPackOrderAdapterListener?.onItemUnSelect()
            }
            // The list is rebound so the background colours match the new selection flags.
            notifyDataChanged()
        }
        // The button reports this row's bill with its group's vendor id, whether or not the row is
        // selected.
        holder?.itemView?.findViewById<Button>(R.id.md_part_order_btn)?.setOnClickListener { mOnRtnPackOrderAdapterListener?.onItemClick(headerBillBo.vendId, item) }
    }

    interface OnRtnPackOrderAdapterListener {
        fun onItemClick(vendId: String, item: HeaderDetailBillBo)
        /**
         * The argument order here is bill then vendor id, which is the reverse of onItemClick.
         */
        fun onItemSelect(item: HeaderDetailBillBo, vendId: String)
        fun onItemUnSelect()
    }

}
