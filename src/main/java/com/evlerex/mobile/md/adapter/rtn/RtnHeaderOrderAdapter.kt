/*
 * Lists operation bills as one group of order cards showing the vendor, status, business, batch
 * number, creation date, item name, quantity text and amount. Each card's button uses ARouter to
 * open the "/md/rtnDetail" route for that bill. It passes the bill's operBatchId, status and
 * type02, the last under the key crossType, with hasPo always set to true. addData appends more
 * bills to the same list that supplies the row count and row data.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.OperationBillBo
import kotlinx.android.synthetic.main.md_adapter_order_child.view.*

class RtnHeaderOrderAdapter(
    context: Context,
    var data: ArrayList<OperationBillBo>
) : GroupedRecyclerViewAdapter(context) {

    // Grows the list passed to the constructor in place, so the caller's list changes as well.
    fun addData(addData: ArrayList<OperationBillBo>) {
        data.addAll(addData)
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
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

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_child
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val bo = data[childPosition]

        holder!!.itemView.md_vendName.text = bo.vendName
        // A null status or business name shows as empty text instead of being passed to the view.
        holder.itemView.md_statusName.text = if (bo.statusName != null) { bo.statusName } else { "" }
        holder.itemView.md_businessName.text = if (bo.businessName != null) { bo.businessName } else { "" }
        holder.itemView.md_operBatchNo.text = bo.operBatchNo
        holder.itemView.md_createdDate.text = bo.createdDate
        holder.itemView.md_itemName.text = bo.itemName
        // The quantity is joined between the two fixed text pieces. For example, a qty of "3" puts
        // 3 between them, and a null qty puts the text "null" there.
        holder.itemView.md_item_adapter_text_5.text = "等" + bo.qty + "种商品"
        holder.itemView.md_adapter_main_text_1.text = "￥"
        holder.itemView.md_adapter_main_text_2.text = bo.amt
        holder.itemView.md_part_order_btn.text = "查看单据"
        // The click listener holds the bo from this bind, so the button opens the bill that this
        // row is currently showing.
        holder.itemView.md_part_order_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/md/rtnDetail")
                    .withString("operBatchId", bo.operBatchId)
                    .withString("status", bo.status)
                    .withBoolean("hasPo", true)
                    .withString("crossType", bo.type02)
                    .navigation()
            }
        })
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }
}
