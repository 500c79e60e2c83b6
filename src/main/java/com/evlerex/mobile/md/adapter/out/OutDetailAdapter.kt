/*
 * Shows a list of bills as collapsible groups: each header shows a bill number and a fold or
 * unfold icon, and the item rows under it appear only while that bill's isExpend is true. Each
 * item row can be dragged sideways to reveal a delete area. A touch listener scrolls the row view
 * itself and, on release, snaps it fully open or fully closed. Taps on the delete area go to
 * mButtonClickListener together with the item's quantity. The three swipe fields are shared by
 * every row, so they only describe the gesture in progress.
 */
package com.evlerex.mobile.md.adapter.out

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.ResDetailItemBo

import java.math.BigDecimal

class OutDetailAdapter(val context: Context, var detail: ArrayList<ResDetailBillBo>) :
    GroupedRecyclerViewAdapter(context) {
    //滑动起点x轴坐标
    private var x = 0f

    //上次的x轴坐标
    private var scrollx = 0

    //当前的x轴坐标
    private var currentScrollx = 0



    override fun getGroupCount(): Int {
        return detail.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Collapsed groups report zero children, so only their header row is laid out.
        return if (detail[groupPosition].isExpend) {
            detail[groupPosition].items.size
        } else {
            0
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        holder.itemView.findViewById<TextView>(R.id.md_billNo).text = detail[groupPosition].billNo
        if (detail[groupPosition].isExpend) {
            holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.md_fund).setImageResource(R.drawable.md_icon_fold)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        // Looks up the item by group and child position; both indices come from the grouped
        // adapter's own counts.
        val item: ResDetailItemBo = detail[groupPosition].items[childPosition]
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = item.itemName
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = item.barCode
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = item.capacity
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = item.stockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text = item.totalQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text = item.receiveQty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text = item.qty
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4).text = "本机退货"
        // Holders are recycled, so the row is reset to closed; otherwise a row left open would
        // show its delete area over another item.
        holder.itemView.scrollTo(0, 0)
        holder.itemView.findViewById<View>(R.id.md_receive_detail_delete).setOnClickListener {
            if (mButtonClickListener != null) {
                // qty is converted with toInt, so text that is not a whole number, such as "2.5",
                // throws NumberFormatException here.
                mButtonClickListener!!.onDeleteClick(it, groupPosition, childPosition, item.qty.toInt())
            }
        }

        // An excess flag of "1" takes priority; otherwise a totalQty above zero shows done, and
        // zero or a negative value shows undone, e.g. "0.00" gives undone. Non-numeric totalQty
        // makes BigDecimal throw.
        if ("1" == item.excessFlag) {
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_added)
        } else {
            if (BigDecimal(item.totalQty).compareTo(BigDecimal.ZERO) > 0) {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_done)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon).setImageResource(R.drawable.md_icon_undone)
            }
        }

        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                var isChildScroll = false
                // The delete area's width is the furthest the row may scroll, so the swipe range
                // is 0..width.
                val width =
                    holder.itemView.findViewById<LinearLayout>(R.id.md_receive_detail_delete).width
                // event!! throws if the event is null; actions other than the four handled return
                // false and are left unconsumed.
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        if (currentScrollx > width / 2)
                            holder.itemView.scrollTo(width, 0)
                        else
                            holder.itemView.scrollTo(0, 0)
                        // True when the row started open or its position changed, so the touch is
                        // consumed and a plain tap on a closed row still passes on.
                        isChildScroll = (scrollx > 0 || scrollx != currentScrollx)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // For example, a down at rawX 500 with scrollx 0 followed by a move to 420
                        // gives 80, and the row scrolls 80 px left. Offsets outside (0, width] are
                        // skipped, so the row keeps its last valid position.
                        var scrollxLeft = x - event.rawX + scrollx
                        Log.e(
                            "ACTION_MOVE",
                            "${x}-${event.rawX}+${scrollx}=${scrollxLeft}"
                        )
                        if (scrollxLeft > 0 && scrollxLeft <= width) {
                            holder.itemView.scrollTo(scrollxLeft.toInt(), 0)
                        }
                    }
                    // Handled like ACTION_UP so that an interrupted gesture still snaps; e.g. with
                    // width 200, a scrollX of 120 opens the row and 80 closes it.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        if (currentScrollx > width / 2)
                            holder.itemView.scrollTo(width, 0)
                        else
                            holder.itemView.scrollTo(0, 0)
                        isChildScroll = (scrollx > 0 || scrollx != currentScrollx)
                    }
                    else -> return false
                }
                return isChildScroll
            }
        })
    }

    /**
     * onDeleteClick receives the positions captured when the row was bound, plus the item quantity
     * as an Int.
     */
    interface OnButtonClickListener {
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int, qty: Int)
    }

    /**
     * While this is null, delete taps do nothing.
     */
    var mButtonClickListener: OnButtonClickListener? = null
}
