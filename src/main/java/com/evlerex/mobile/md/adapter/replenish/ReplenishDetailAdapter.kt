/*
 * Shows replenishment detail rows as the children of a single group in a grouped RecyclerView
 * adapter, binding each row's item name, barcode, capacity, total and per-machine quantities and
 * stock unit. Each bound row gets a touch listener that lets the user drag it left by up to the
 * width of its delete panel, then snaps it open or shut on release. That listener uses gesture
 * fields shared by every row. A tap on the delete panel passes the group and child position to
 * mButtonClickListener.
 */
package com.evlerex.mobile.md.adapter.replenish

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.ResDetailItemBo

class ReplenishDetailAdapter(val context: Context, var permissions: List<PermissionBo>) : GroupedRecyclerViewAdapter(context) {
    /**
     * Each child position indexes straight into this list, because the adapter declares exactly
     * one group.
     */
    var replenishItems = arrayListOf<ResDetailItemBo>()//补货明细
    var mButtonClickListener: OnButtonClickListener? = null
    /**
     * These gesture fields sit on the adapter, not on a row, so every row's touch listener shares
     * them and each new press overwrites the previous gesture's values.
     */
    private var x = 0f //按下时的x值
    private var scrollx = 0//按下是已滚动的距离
    private var currentScrollx = 0//移动结束时偏移量

    override fun getChildrenCount(groupPosition: Int): Int {
        return replenishItems.size
    }

    override fun getChildLayout(viewType: Int) = R.layout.md_detail_child

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bo = replenishItems[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = bo.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = bo.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总补货"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = bo.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = bo.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机补货数"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = bo.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = bo.stockUnit
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The width of the hidden delete panel is the furthest the row may scroll left,
                // and half of it is the snap point on release.
                val rightWith = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).width
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        scrollx = holder.itemView.scrollX//初始偏移量是0，向左滑后是rightWith
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Target offset is the start offset plus how far the finger has moved
                        // left. For example, with a 200 px panel, a press at rawX 500 on a closed
                        // row dragged to 350 gives 500-350+0 = 150.
                        var x1 = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", "" + x + "-" + event.rawX + "+" + scrollx + "=" + x1)
                        // Moves that would land outside (0, rightWith] are ignored rather than
                        // clamped, so the row keeps its last in-range offset.
                        if (x1 > 0 && x1 <= rightWith) {
                            holder.itemView.scrollTo(x1.toInt(), 0)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        // With a 200 px panel, a release at offset 150 opens the row fully to 200,
                        // while a release at 80 closes it to 0.
                        if (currentScrollx > rightWith / 2) {
                            holder.itemView.scrollTo(rightWith, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // Consumes the release when the row started open or the drag changed its
                        // offset.
                        if ((scrollx > 0 || scrollx != currentScrollx)) return true
                    }
                    // A cancelled gesture snaps the same way, so the row never rests half open.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        if (currentScrollx > rightWith / 2) {
                            holder.itemView.scrollTo(rightWith, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        if ((scrollx > 0 || scrollx != currentScrollx)) return true
                    }
                }
                return false
            }
        })
        holder.itemView.scrollTo(0, 0) //重置复用视图的滑动位置
        //点击撤销触发事件deleteClick
        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mButtonClickListener != null) {
                    mButtonClickListener?.onDeleteClick(v, groupPosition, childPosition)
                }
            }
        })
    }

    /**
     * Because hasHeader and hasFooter return false, the layout value 0 for headers and footers is
     * never inflated.
     */
    override fun getGroupCount() = 1

    override fun getHeaderLayout(viewType: Int) = 0

    override fun getFooterLayout(viewType: Int) = 0

    override fun hasHeader(groupPosition: Int) = false

    override fun hasFooter(groupPosition: Int) = false

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    open interface OnButtonClickListener {
        public fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
        public fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
