/*
 * Binds a flat list of print items as a single group with no header or footer, each row showing
 * item name, barcode, capacity and two labelled sheet counts (total and this device). A touch
 * listener on every row lets the user drag it left to reveal the delete panel, up to that panel's
 * width, then snaps the row fully open or shut on release or cancel. Tapping the panel reports the
 * group and child position to mButtonClickListener. The three drag fields live on the adapter, not
 * the row, so they hold the state of the latest gesture, whichever row it was on.
 */
package com.evlerex.mobile.md.adapter.print

import android.annotation.SuppressLint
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
import com.evlerex.mobile.md.module.print.PrintItemBo

/**
 * 打印明细分组适配器，子项可左滑显示删除按钮
 * @property context Context
 */
class PrintDetailAdapter(val context: Context, var permissions: List<PermissionBo>) : GroupedRecyclerViewAdapter(context) {
    /**
     * Raw screen X captured at ACTION_DOWN; each ACTION_MOVE measures its drag distance from this
     * point.
     */
    private var x: Float = 0.toFloat()
    /**
     * Row scrollX at ACTION_DOWN, the base offset for the drag and half of the test for whether
     * the touch was consumed.
     */
    private var scrollx: Int = 0
    /**
     * Row scrollX at release or cancel, read before snapping so the snap decision and return value
     * use where the finger left the row.
     */
    private var currentScrollx: Int = 0
    /**
     * Optional; while null, taps on the delete panel do nothing.
     */
    var mButtonClickListener: OnButtonClickListener? = null
    /**
     * Backing list read directly by getChildrenCount and onBindChildViewHolder; nothing here
     * refreshes the view when it changes.
     */
    var printBills = ArrayList<PrintItemBo>()

    /**
     * onDeleteClick is fired from the delete panel bound below.
     */
    public interface OnButtonClickListener {
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    /**
     * Never inflated, because hasHeader returns false for every group.
     */
    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    /**
     * With one group, groupPosition is always 0 and childPosition indexes printBills directly.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return printBills.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_print_detail_child
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val data = printBills[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = data.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = data.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = data.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = "总打印数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2).text = data.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = "张"

        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机打印数量"
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = data.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = "张"

        // Replaced on every bind, so the listener always acts on the view of the holder currently
        // bound.
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("LongLogTag")
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Read on each event; before layout the width is 0, and no move passes the 0 <
                // offset <= width check, so the row cannot be dragged yet.
                val width = holder.itemView.findViewById<LinearLayout>(R.id.md_print_detail_delete).width
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        // Snaps at half the panel width, e.g. width 200: released at 120 opens to
                        // 200, released at 80 closes to 0.
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // Returns false, letting a normal click through, only when the row started
                        // closed and did not move; any drag or tap on an open row consumes the
                        // event.
                        return !(scrollx <= 0 && scrollx == currentScrollx)
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        return !(scrollx <= 0 && scrollx == currentScrollx)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Dragging left makes this positive, e.g. down at 500 with scrollx 0, now
                        // at 440 gives 60; values at or below 0 or past width are ignored, leaving
                        // the row where it last was.
                        var moveScrollx = (x - event.rawX) + scrollx
                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + moveScrollx)
                        if (moveScrollx > 0 && moveScrollx <= width) {
                            holder.itemView.scrollTo(moveScrollx.toInt(), 0)
                        }
                    }
                }
                // DOWN and MOVE are not consumed, so the view still sees the gesture.
                return false
            }

        })
        // Resets the offset because a recycled row may still be scrolled open from its previous
        // item.
        holder.itemView.scrollTo(0, 0)
        holder.itemView.findViewById<LinearLayout>(R.id.md_print_detail_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Positions are those captured at bind time.
                mButtonClickListener?.onDeleteClick(view!!, groupPosition, childPosition)
            }
        })
    }
}
