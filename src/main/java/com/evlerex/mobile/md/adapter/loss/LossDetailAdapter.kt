/*
 * Shows lossItems as swipe-to-reveal rows in a single group, with no headers or footers. Each
 * child shows an item's name, barcode, capacity, total and local quantities with their stock unit.
 * A horizontal drag scrolls the row's itemView left by up to the width of its delete area. On
 * release or cancel the row snaps fully open if it was dragged past half that width, and closes
 * otherwise. A tap on the delete area reports the group and child positions to
 * mButtonClickListener.
 */
package com.evlerex.mobile.md.adapter.loss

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

class LossDetailAdapter(val context: Context, var permissions: List<PermissionBo>) : GroupedRecyclerViewAdapter(context) {

    /**
     * Caller-filled rows; every child position indexes this list directly.
     */
    var lossItems: ArrayList<ResDetailItemBo> = ArrayList()
    var mButtonClickListener: OnButtonClickListener? = null
    /**
     * These three drag fields belong to the adapter, not to a row, so all rows share them and only
     * one drag is tracked at a time.
     */
    private var currentScrollx: Int = 0
    private var scrollx: Int = 0
    private var x: Float = 0.toFloat()
    /**
     * The same size is returned for any group, which fits because getGroupCount returns 1.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return lossItems.size
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_detail_child
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val data = lossItems[childPosition]
        (holder.itemView.findViewById<View>(R.id.md_itemName) as TextView).text = data.itemName
        (holder.itemView.findViewById<View>(R.id.md_barcode) as TextView).text = data.barCode
        (holder.itemView.findViewById<View>(R.id.md_capacity) as TextView).text = data.capacity

        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1)).text = "总损溢"
        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_2)).text = data.totalQty
        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3)).text = data.stockUnit
        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_4)).text = "本机损溢数"
        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5)).text = data.qty
        (holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6)).text = data.stockUnit

        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The delete area's width is the furthest the row may scroll. It is read on each
                // event, so it reflects the current layout.
                val width = holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).width//滑动宽度

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // rawX is in screen coordinates, so scrolling the row does not shift the
                        // reference point; scrollx records how far open the row already was.
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString() + "")
                        scrollx = holder.itemView.getScrollX()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: the row is closed (scrollx 0), down at rawX 300, move to 220.
                        // Then dScrollX is 80 and scrollx1 is 80, and with width 160 the row
                        // scrolls 80 px, half open.
                        val dScrollX = x - event.rawX
                        val scrollx1 = dScrollX + scrollx

                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + scrollx1)

                        // A move that would go to 0 or below, or past width, is not applied, so
                        // the row stays at its last valid offset.
                        if (scrollx1 > 0 && scrollx1 <= width) {
                            holder.itemView.scrollTo(scrollx1.toInt(), 0)
                        }

                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.getScrollX()
                        Log.e("ACTION_UP", currentScrollx.toString() + "")
                        // Example with width 160: released at 81, the row snaps open to 160;
                        // released at 80, it closes to 0.
                        when {
                            (currentScrollx > width/2) -> {
                                holder.itemView.scrollTo(width, 0)
                            }
                            else -> {
                                holder.itemView.scrollTo(0, 0)
                            }
                        }
                        // Consumes the release when the row was open at down or its offset changed
                        // during the drag, so a drag is not also taken as a tap. An unmoved tap on
                        // a closed row returns false.
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                    // A cancelled gesture snaps the same way as a release.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.getScrollX()
                        Log.e("ACTION_CANCEL", currentScrollx.toString() + "")
                        when {

                            (currentScrollx > width/2) -> {
                                holder.itemView.scrollTo(width, 0)

                            }

                            else -> {
                                holder.itemView.scrollTo(0, 0)
                            }
                        }
                        return scrollx > 0 || scrollx != currentScrollx
                    }
                }
                // Down and move events are never consumed here.
                return false
            }
        })
        // Binding resets the offset, so a recycled view that was swiped open appears closed.
        holder.itemView.scrollTo(0, 0)//初始化，显示最上层

        //设置删除按钮点击事件
        holder.itemView.findViewById<LinearLayout>(R.id.md_stock_detail_delete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes the positions captured at bind time; groupPosition is always 0 since
                // there is one group.
                mButtonClickListener?.onDeleteClick(v!!,groupPosition,childPosition)
            }
        })
    }

    /**
     * Headers and footers are switched off, so the 0 layouts below are never inflated and their
     * bind methods stay empty.
     */
    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    /**
     * A single group holds every row in lossItems.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }
    interface OnButtonClickListener {
        //点击查看按钮触发的事件
        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)
        //点击删除按钮触发的事件
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)
    }

}
