/*
 * Lists stocktaking bills as child rows of one group with no header or footer, each row backed by
 * the CheckBillBo at the same index in data. Binding fills fixed labels and bill fields, and each
 * row's button opens the detail route for its own bill through ARouter. addData appends to the
 * same list that getChildrenCount and the bind method read.
 */
package com.evlerex.mobile.md.adapter.check

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.check.CheckBillBo

class CheckHeaderOrderAdapter(context: Context, var data: ArrayList<CheckBillBo>) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * Appends in place to data, so later child counts and binds include the new bills after the
     * existing ones.
     */
    fun addData(addData: ArrayList<CheckBillBo>) {
        data.addAll(addData)
    }

    override fun getGroupCount() = 1

    override fun getChildrenCount(groupPosition: Int) = data.size

    override fun hasHeader(groupPosition: Int): Boolean = false

    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun getHeaderLayout(viewType: Int): Int = 0

    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int = R.layout.md_adapter_order_child

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition maps straight into data because there is only one group.
        val bo = data[childPosition]
        // holder is nullable in this override; !! throws if it is null, and the following lines
        // use it as non-null through the smart cast.
        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).text = bo.tackTitle
        holder.itemView.findViewById<TextView>(R.id.md_statusName).text = bo.statusName
        holder.itemView.findViewById<TextView>(R.id.md_businessName).text = "盘点单"
        holder.itemView.findViewById<TextView>(R.id.md_operBatchNo).text = bo.tackNo
        // The date view in this row layout is hidden rather than filled, so these rows show no
        // creation date.
        holder.itemView.findViewById<TextView>(R.id.md_createdDate).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        // The item count label is built from qty; for example, a qty of "5" reads 等5种商品.
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text =
            "等${bo.qty}种商品"
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "进度："
        holder.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bo.progress
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).text = "开始盘点"
        // 开始盘点
        holder.itemView.findViewById<Button>(R.id.md_part_order_btn).setOnClickListener {
            // The listener captures this row's bo, so a tap navigates to /md/checkDetail and
            // passes that bill's tackId as the "tackId" string extra.
            ARouter.getInstance()
                    .build("/md/checkDetail")
                    .withString("tackId", bo.tackId)
                    .navigation()
        }
    }

}
