/*
 * Shows the stock items of one adjustment as a single group of swipeable rows, each with name,
 * barcode, capacity, total and local facing quantities and their unit. onBindChildViewHolder fills
 * each row from stockItems by child position. It then attaches a touch listener that slides the
 * row sideways to reveal its delete panel, resets the row to closed because views are recycled,
 * and sends delete taps to mButtonClickListener. The drag state lives in three adapter fields, so
 * all rows share one in-progress gesture.
 */
package com.evlerex.mobile.md.adapter.stock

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
import com.evlerex.mobile.md.module.stock.StockItemBo

/**
 * 调整详情的Item数据适配器
 */
class StockDetailAdapter(val context: Context, permissions: List<PermissionBo>) : GroupedRecyclerViewAdapter(context) {

    //一个item所需的权限
    var permissions: List<PermissionBo> = permissions
    /**
     * Backing list for the only group, indexed directly by child position. Nothing here notifies
     * the adapter when the list changes, so callers must request a refresh after editing it.
     */
    var stockItems = arrayListOf<StockItemBo>()

    private var x: Float = 0.toFloat()
    /**
     * Row scroll offset when the gesture began; nonzero means the row was already open when
     * touched.
     */
    private var scrollx: Int = 0
    private var currentScrollx: Int = 0

    /**
     * Receives delete taps; when null, tapping the delete panel does nothing.
     */
    var mButtonClickListener: OnButtonClickListener? = null

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return stockItems.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_stock_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val item: StockItemBo = stockItems[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总排面数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = item.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = item.stockUnit

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机排面数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = item.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit

        // The listener reads this row's delete panel width at each event, so before layout that
        // width is 0 and no drag can open the row.
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val viewDelete = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete)
                val length = viewDelete.width
                val RightLeft = length
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        // Snaps to the nearer state: with a 120 px panel, releasing at 70 opens
                        // fully to 120, and releasing at 60 closes to 0.
                        if (currentScrollx > RightLeft / 2) {
                            holder.itemView.scrollTo(length, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // Consumes the event when the row started open or moved during the
                        // gesture, so a drag or a closing tap is not also delivered as a click. A
                        // plain tap on a closed row returns false and falls through.
                        return (scrollx > 0 || scrollx != currentScrollx)
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        if (currentScrollx > RightLeft / 2) {
                            holder.itemView.scrollTo(length, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        return (scrollx > 0 || scrollx != currentScrollx)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moving the finger left grows the offset: down at 300 with scrollx 0, now
                        // at 260, gives 40, shifting the row 40 px left.
                        val result = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + result)
                        // Offsets outside (0, panel width] are ignored rather than clamped, so the
                        // row stays where it last was.
                        if (result > 0 && result <= RightLeft) {
                            holder.itemView.scrollTo(result.toInt(), 0)
                        }
                    }
                }
                return false;
            }
        })
        //保证DeleteView的状态
        holder.itemView.scrollTo(0, 0)
        //删除按钮的点击事件
        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // childPosition is captured at bind time, so it is this row's position as of its
                // last bind. groupPosition is always 0 because there is one group.
                mButtonClickListener?.onDeleteClick(v, groupPosition, childPosition)
            }
        })
    }

    interface OnButtonClickListener {

        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
