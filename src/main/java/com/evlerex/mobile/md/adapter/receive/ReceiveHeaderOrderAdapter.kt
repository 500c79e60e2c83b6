/*
 * Feeds a grouped RecyclerView. Each group is a header row with a vendor name, a fold icon and a
 * select-all check, plus one child row per bill when the group's expend flag is true. Rows are
 * read from receiveOrderBills at bind time. Clicks, and binding a group's last child, are only
 * reported through mOnScrollListener as positions. The adapter never changes selection or
 * expansion itself, so changes appear only after the caller updates the HeaderBillBo data and
 * refreshes the adapter. devPriVisiP decides whether child amounts are shown.
 */
package com.evlerex.mobile.md.adapter.receive

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.HeaderDetailBillBo
import com.evlerex.mobile.md.module.receive.HeaderBillBo

import java.util.ArrayList

class ReceiveHeaderOrderAdapter(val context: Context) :
    GroupedRecyclerViewAdapter(context) {
    /**
     * Null means zero groups. Each HeaderBillBo's expend, select and bills fields drive how its
     * header and children are drawn.
     */
    var receiveOrderBills: ArrayList<HeaderBillBo>? = null
    /**
     * Only the exact value "1" fills the amount text. Any other value hides the md_textview23 view
     * instead.
     */
    var devPriVisiP: String = "1"
    var mOnScrollListener: OnScrollListener? = null


    /**
     * Callbacks pass group and child positions, not items, so the receiver must index
     * receiveOrderBills itself.
     */
    interface OnScrollListener {
        fun onScrollToLast()
        fun childClick(groupPosition: Int,childPosition: Int)
        fun headClick(groupPosition: Int)
        fun headExpend(groupPosition: Int)
    }

    override fun getGroupCount(): Int {
        return receiveOrderBills?.size ?: 0;
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group, or a missing list, reports 0 children even when its bills list is
        // non-empty. This count is what hides folded rows.
        if (receiveOrderBills?.get(groupPosition)?.expend == true) {
            return receiveOrderBills?.get(groupPosition)?.bills?.size ?: 0;
        } else
            return 0;
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false;
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_header;
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {


    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0;
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_order_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // item的数据
        var header = receiveOrderBills?.get(groupPosition);
        // Every group has a header (hasHeader is always true), so this runs for each group,
        // expanded or not.
        holder?.itemView?.findViewById<TextView>(R.id.md_header_vendName)?.setText(header?.vendName ?: "");

        // 展开项Icon
        if (header?.expend == true) {
            holder?.itemView?.findViewById<ImageView>(R.id.md_fold)?.setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.md_fold)?.setImageResource(R.drawable.md_icon_fold)
        }

        // 全选按钮Icon
        if (header?.select == true) {
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.setImageResource(R.drawable.md_icon_checked)
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.setImageResource(R.drawable.md_icon_unchecked)
        }

        // 全选按钮是否隐藏和可用性
        if (header?.bills?.size ?: 0 == 0) {
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.visibility = View.INVISIBLE
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.isEnabled = false
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.visibility = View.VISIBLE
            holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.isEnabled = true
        }

        // 全选按钮点击
        holder?.itemView?.findViewById<ImageView>(R.id.md_check_head)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mOnScrollListener?.headClick(groupPosition)
            }
        })

        // 头部点击展开
        holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mOnScrollListener?.headExpend(groupPosition)
            }
        })
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        var child = receiveOrderBills?.get(groupPosition)?.bills?.get(childPosition);

        // 选择项
        if (child?.isSelect == true){
            holder?.itemView?.findViewById<ImageView>(R.id.md_check)?.setImageResource(R.drawable.md_icon_checked)
        }else{
            holder?.itemView?.findViewById<ImageView>(R.id.md_check)?.setImageResource(R.drawable.md_icon_unchecked)
        }

        // 单据号
        val billNoTextView = holder?.itemView?.findViewById<TextView>(R.id.md_billNo)

        billNoTextView?.setText(child?.billNo)

       // 状态
        val statusNameTextView = holder?.itemView?.findViewById<TextView>(R.id.md_statusName)
        statusNameTextView?.setText(child?.statusName)

        // 商品名
        val itemNameTextView = holder?.itemView?.findViewById<TextView>(R.id.md_itemName)
        itemNameTextView?.setText(child?.itemName)

        // 商品件数
        var strQty = "等" + child?.qty + "件商品"
        val qtyTextView = holder?.itemView?.findViewById<TextView>(R.id.md_item_adapter_text_5)
        qtyTextView?.setText(strQty)

        // 创建日期
        val createdDateTextView = holder?.itemView?.findViewById<TextView>(R.id.md_createDate)
        createdDateTextView?.setText(child?.createdDate)

        // 商品金额
        if("1".equals(devPriVisiP)){
            val amtTextView = holder?.itemView?.findViewById<TextView>(R.id.md_adapter_main_text_2)
            amtTextView?.setText(child?.amt)
        }else{
            holder?.itemView?.findViewById<TextView>(R.id.md_textview23)?.visibility=View.INVISIBLE

        }

        // 滚动到最后一项时加载新数据
        var size = receiveOrderBills?.get(groupPosition)?.bills?.size ?: -1
        // With 5 bills, binding childPosition 4 fires onScrollToLast. It fires for the last child
        // of any expanded group, each time that row is bound again.
        if (childPosition == size - 1){
            mOnScrollListener?.onScrollToLast()
        }

        // item点击
        holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mOnScrollListener?.childClick(groupPosition,childPosition)
            }
        })
    }
}
