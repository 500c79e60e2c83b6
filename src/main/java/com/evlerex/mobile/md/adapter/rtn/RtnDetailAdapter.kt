/*
 * Shows return detail items as one group of rows with the item name, barcode, capacity, total and
 * local quantities, and the stock unit. Each row can be dragged left to reveal a delete button.
 * Its touch listener shifts the row's content by the finger distance, up to the button width. On
 * release or cancel the row snaps fully open or closed at half that width. The three touch fields
 * live on the adapter, so every row shares them and only one drag can be tracked correctly at a
 * time. Delete taps go to the listener with the row's positions.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResDetailItemBo
import kotlinx.android.synthetic.main.md_part_detail_child.view.*

class RtnDetailAdapter(
    val context: Context,
    var rtnDetail: ArrayList<ResDetailItemBo>
) : GroupedRecyclerViewAdapter(context) {

    // Receives delete taps. When it is null, the delete button does nothing.
    var mButtonClickListener: OnButtonClickListener? = null

    // These three values are written by whichever row is being touched, so a new drag on another
    // row overwrites them.
    private var x = 0f//按下的x坐标
    private var scrollx = 0//记录当前滚动条距离左边的距离
    private var currentScrollx = 0//记录up时滚动条位置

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
        return rtnDetail.size
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_part_detail_child
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bo = rtnDetail[childPosition]

        holder.itemView.md_itemName.text = bo.itemName
        holder.itemView.md_barcode.text = bo.barCode
        holder.itemView.md_capacity.text = bo.capacity
        holder.itemView.md_item_adapter_text_1.text = "总数量"
        holder.itemView.md_item_adapter_text_2.text = bo.totalQty
        holder.itemView.md_item_adapter_text_3.text = bo.stockUnit
        holder.itemView.md_item_adapter_text_4.text = "本机数量"
        holder.itemView.md_item_adapter_text_5.text = bo.qty
        holder.itemView.md_item_adapter_text_6.text = bo.stockUnit

        // The listener is replaced on every bind, so it always refers to the holder currently
        // showing this item.
        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val btn = holder.itemView.md_rtn_detail_delete
                // The width is read on each event. Before layout it is 0, which blocks every move
                // because no scroll value can satisfy 0 < scroll <= 0.
                val width = btn.width
                when (event.action) {
                    //按下
                    MotionEvent.ACTION_DOWN -> {
                        //记录按下的x坐标
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        //记录当前滚动条位置距离左边的位置
                        scrollx = holder.itemView.scrollX
                    }
                    // A cancel, such as when the parent list takes over the gesture, snaps the row
                    // the same way as ACTION_UP, so it is never left half open.
                    MotionEvent.ACTION_CANCEL -> {
                        //滚动条位置
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        //滑动距离大于删除按钮宽度的一半，就显示删除按钮
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0)
                        } else {
                            holder.itemView.scrollTo(0, 0)
                        }
                        // The event is consumed when the row was already open at the press or its
                        // position changed. A plain tap on a closed row returns false, so the
                        // view's own handling still runs.
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                    //移动
                    MotionEvent.ACTION_MOVE -> {
                        //移动距离
                        val scroll = x - event.rawX + scrollx
                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + scroll)
                        //只能向左滑
                        if (scroll > 0 && scroll <= width) {
                            holder.itemView.scrollTo(
                                scroll.toInt(),
                                0
                            ) //scrollTo滚动到指定位置，而scrollBy为在现在的基础上继续滚动
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        //滚动条位置
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        //滑动距离大于删除按钮宽度的一半，就显示删除按钮
                        if (currentScrollx > width / 2) {
                            holder.itemView.scrollTo(width, 0) //显示删除按钮，不能再左滑了
                        } else {
                            holder.itemView.scrollTo(0, 0) //不显示删除按钮
                        }
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                }
                // ACTION_DOWN and ACTION_MOVE return false here, which leaves them to the view's
                // own onTouchEvent.
                return false
            }
        })
        // A recycled view may still be scrolled open from its previous item, so it is closed
        // before the new item is shown.
        holder.itemView.scrollTo(0, 0)
        holder.itemView.md_rtn_detail_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The positions are those captured at bind time and are passed through as they
                // are.
                mButtonClickListener?.onDeleteClick(view, groupPosition, childPosition)
            }
        })
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    interface OnButtonClickListener {
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }
}
