/*
 * Shows a list of print bills as one group of child rows with no header or footer, each row
 * showing title, status, business name, lab number, creation time, first item name with a product
 * count, and the print quantity. The row button is labelled to start printing but only shows an
 * info toast. addData appends more bills to the same list the count and binding read from.
 */
package com.evlerex.mobile.md.adapter.print

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.print.PrintBillBo
import es.dmoral.toasty.Toasty

/**
 * 打印单据分组适配器
 */
class PrintHeaderOrderAdapter(context: Context, var data: ArrayList<PrintBillBo>) : GroupedRecyclerViewAdapter(context) {
    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {}

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {}

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getGroupCount(): Int {
        return 1
    }

    /**
     * Read live from data, so appended bills count once the view is refreshed.
     */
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
        return R.layout.md_adapter_order_child
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // This local shadows the property; it is the bill at childPosition in the property list.
        val data = data[childPosition]
        // The holder is asserted non-null here; later lines reuse it unchecked.
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = data.labTitle
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = data.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = data.businessName
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = data.labNo
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).text = data.createdTime
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = data.itemName
        // qty is shown as a product count, e.g. qty 3 renders "等3种商品".
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = "等${data.qty}种商品"
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "打印数量："
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = data.printNum
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "开始打印"
        // Every row's button gets the same handler, which only shows an info toast and never uses
        // the bill.
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Toasty.info(mContext, "此功能未上线").show()
            }
        })
    }

    /**
     * Appends without removing duplicates or notifying the adapter, so the caller must refresh the
     * view after calling it.
     */
    fun addData(addData: ArrayList<PrintBillBo>) {
        this.data.addAll(addData)
    }
}
