/*
 * Shows return-packing detail as groups: each ResDetailBillBo in receiveBills is a group with a
 * header showing the shared vendName and the bill's own billId. Its items appear as child rows
 * only while the bill's isExpend is true, and no group has a footer. The grouped adapter library
 * asks the count and layout methods to lay out positions, then calls the bind methods for each
 * header and child.
 */
package com.evlerex.mobile.md.adapter.rtnpack

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailItemBo
import java.math.BigDecimal

class RtnPackDetailAdapter(val context: Context) : GroupedRecyclerViewAdapter(context) {

    var vendName: String? = null
    var billId: String? = null
    var receiveBills: List<ResDetailBillBo> = ArrayList()
    var mButtonClickListener: OnButtonClickListener? = null
    var crossType: String? = null
    private var scrollx: Int = 0
    private var x: Float = 0.toFloat()
    private var currentScrollx: Int = 0
    private var devQtyVisiP: String = "1"//验收数量
    private var inbQtyVisiSP: String = "1"//应装数量
    private var inbQtyVisiQP: String = "1"//拣货数量


    override fun getGroupCount(): Int {
        return receiveBills.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed bill reports zero children while its items stay in the list, so expanding or
        // collapsing is done by flipping isExpend and refreshing the adapter.
        return if (receiveBills[groupPosition].isExpend) {
            receiveBills[groupPosition].items.size
        } else 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_rtn_pack_detail_head
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_rtn_pack_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val bill = receiveBills[groupPosition]
        holder.itemView.findViewById<TextView>(R.id.md_body_detail_vend_name).text = vendName
        holder.itemView.findViewById<TextView>(R.id.md_body_detail_bill_id).text = bill.billId
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        // Every entry in a bill's items must be a ResDetailItemBo; any other type throws
        // ClassCastException here.
        val item = receiveBills[groupPosition].items[childPosition] as ResDetailItemBo

        // Each quantity goes through BigDecimal; stripTrailingZeros then toPlainString turns
        // 12.500 into "12.5" and 3.000 into "3", and prints 100 as "100" rather than "1E+2".
        val totalQty = BigDecimal(item.totalQty).stripTrailingZeros().toPlainString()
        val receiveQty = BigDecimal(item.receiveQty).stripTrailingZeros().toPlainString()
        val qty = BigDecimal(item.qty).stripTrailingZeros().toPlainString()
        //商品
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName//商品名
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode//商品条码
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity//包装规格 规格
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit//包装单位 库存单位
        //入库总数量
        holder.itemView.findViewById<TextView>(R.id.md_item_total_qty).text = "共装$totalQty${item.stockUnit}"

        // A quantity is written only when its flag equals "1"; otherwise the recycled row keeps
        // the text from an earlier binding.
        if ("1" == inbQtyVisiQP)
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = totalQty//订货总数量(换算单位)
        if ("1" == devQtyVisiP)
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = receiveQty//已装数量(换算单位)
        if ("1" == inbQtyVisiSP) {
            holder.itemView.findViewById<TextView>(R.id.md_item_qty).text = qty//应装数目(换算单位)
        } else {
            // INVISIBLE, unlike GONE, keeps the space of these two views in the row layout.
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).visibility = View.INVISIBLE
        }
        // Resets any horizontal scroll a reused row view may carry, so each bound row starts
        // unscrolled.
        holder.itemView.scrollTo(0, 0)
        //如果是1表示补货
        if ("1" == item.excessFlag) {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_added)
        } else {
            // With no excess flag, a total above zero gets the done icon and zero or less gets
            // undone; e.g. 0.000 compares equal to ZERO, since compareTo ignores scale, so it
            // shows undone.
            if (BigDecimal(item.totalQty).compareTo(BigDecimal.ZERO) > 0) {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
            }
        }
    }

    interface OnButtonClickListener {
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
