/*
 * Shows a flat list of operation bills as the child rows of one group in a grouped RecyclerView,
 * with no headers or footers. Each row is filled from the OperationBillBo at its child position,
 * and businessType (plus billType for "7") picks the quantity label, text colors and the ARouter
 * route that the row's button opens. Because row views are recycled, the button and the quantity
 * label keep their layout text in their view tags on first bind. Rows that match no special case
 * get that text back and lose any earlier click listener. addData appends to the same list that
 * the counts and bindings read.
 */
package com.evlerex.mobile.md.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.OperationBillBo

/**
 * data is held by reference, not copied, so appending through addData or through the caller's own
 * reference changes what the count and bind methods see.
 */
class HeaderOrderAdapter(context: Context, var data:ArrayList<OperationBillBo>) :
    GroupedRecyclerViewAdapter(context) {

    fun addData(addData:ArrayList<OperationBillBo>) {
        data.addAll(addData)
    }

    /**
     * A single group holds every bill, so childPosition alone indexes data.
     */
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

    /**
     * The placeholder 0 goes with hasHeader and hasFooter both returning false, so no header or
     * footer rows exist to use these layouts.
     */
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

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition is used directly as the list index, which only works because there is
        // exactly one group.
        val bo = data.get(childPosition)
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = bo.title
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = bo.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = bo.billTypeName
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = bo.operBatchNo
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).text = bo.operTime
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = "等${bo.count}种商品"
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bo.qty
        // Both quantity texts are reset to the default color on every bind, so a recycled row that
        // was colored by the "5" branch does not keep its color.
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#333333"))
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#333333"))
        val partOrderBtn = holder.itemView.findViewById<Button>(R.id.md_part_order_btn)
        val qtyLabel = holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1)
        // A tag is null only on a view that has never been bound, so it captures the layout's own
        // text before any branch overwrites it; the fallback branch restores from these tags.
        if (partOrderBtn.tag == null) partOrderBtn.tag = partOrderBtn.text
        if (qtyLabel.tag == null) qtyLabel.tag = qtyLabel.text
        // Example: businessType "4" relabels the button and the quantity label and routes to
        // /md/stockDetail with the batch id, title and status.
        if(bo.businessType == "4") {
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "查看单据"
            holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "排面数量："
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                ARouter.getInstance().build("/md/stockDetail")
                    .withString("operBatchId", bo.operBatchId)
                    .withString("title", bo.title)
                    .withString("status", bo.status)
                    .navigation()
            }
        }else if(bo.businessType == "5"){
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "查看单据"
            holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "损益数量："
            // Only billType "Out" gets the first color; any other billType, null included, gets
            // the second.
            if(bo.billType=="Out") {
                holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#C74C4C"))
                holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#C74C4C"))
            }else{
                holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#398408"))
                holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#398408"))
            }
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                ARouter.getInstance().build("/md/lossDetail")
                    .withString("operBatchId", bo.operBatchId)
                    .withString("title", bo.title)
                    .withString("status", bo.status)
                    .withString("lossType", bo.billType)
                    .withString("lossReason", bo.reason)
                    .navigation()
            }
        }else if(bo.businessType == "7" && bo.billType == "72"){
            holder.itemView.findViewById<TextView>(R.id.md_vendName).text = bo.title
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "查看单据"
            // This case shows an amount instead of a quantity: the label becomes a currency sign
            // and text_2 is overwritten with amt, replacing the qty set above.
            holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "￥"
            holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bo.amt
            holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
                ARouter.getInstance().build("/md/replenishDetail")
                    .withString("operBatchId", bo.operBatchId)
                    .withString("title", bo.title)
                    .withString("status", bo.status)
                    .withString("replenishReason", bo.reason)
                    .navigation()
            }
        }else{
            // This is the fallback for every other type: it restores the saved layout text and
            // clears the listener, so a recycled row cannot open another bill's detail. The qty
            // text set above stays.
            partOrderBtn.text = partOrderBtn.tag as CharSequence
            qtyLabel.text = qtyLabel.tag as CharSequence
            partOrderBtn.setOnClickListener(null)
        }
    }
}
