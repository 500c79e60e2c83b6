/*
 * Shows header records grouped by vendor: each HeaderBillBo becomes a group whose header shows the
 * vendor name and a fold icon. Its bills appear as child rows only while expend is true and the
 * bills list is non-null. Each child shows a check icon taken from isSelect, plus the bill number,
 * status, item name, quantity text, creation date and amount. addData appends to the same list
 * that the group and child counts read from.
 */
package com.evlerex.mobile.md.adapter.out

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo

class OutHeaderOrderAdapter(context: Context, var data: ArrayList<HeaderBillBo>) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * Only appends to data; the counts reflect the new entries the next time the adapter queries
     * them.
     */
    fun addData(addData: ArrayList<HeaderBillBo>) {
        data.addAll(addData)
    }
    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return if (data.size != 0) {
            // A null bills list counts as zero children even when the group is expanded.
            if (data[groupPosition].expend && data[groupPosition].bills != null) {
                data[groupPosition].bills!!.size
            } else 0
        } else
            0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // holder!! throws if the library passes a null holder.
        holder!!.itemView.findViewById<TextView>(R.id.md_header_vendName).text =
            data[groupPosition].vendName
        if (data[groupPosition].expend) {
            holder.itemView.findViewById<ImageView>(R.id.md_fold)
                .setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.md_fold)
                .setImageResource(R.drawable.md_icon_fold)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // bo is null when the group has no bills list; the row then shows the unchecked icon and
        // empty texts.
        val bo: HeaderDetailBillBo? = data[groupPosition].bills?.get(childPosition)
        if (bo != null && bo.isSelect) {
            holder!!.itemView.findViewById<ImageView>(R.id.md_check)
                .setImageResource(R.drawable.md_icon_checked)
        } else {
            holder!!.itemView.findViewById<ImageView>(R.id.md_check)
                .setImageResource(R.drawable.md_icon_unchecked)
        }

        holder.itemView.findViewById<TextView>(R.id.md_billNo).text = bo?.billNo
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = bo?.statusName
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo?.itemName
        // The quantity is placed in a fixed phrase, e.g. qty 3 gives "等3件商品". A null bo puts
        // "null" in the text.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text =
            "等${bo?.qty}件商品"
        holder.itemView.findViewById<TextView>(R.id.md_createDate).text = bo?.createdDate
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bo?.amt
    }
}
