/*
 * Binds a list of receive bills into a grouped RecyclerView where each bill is a group with a
 * header, and its items appear as child rows only while the bill's isExpend flag is set. Child
 * rows show item details, quantities gated by three "1"/other flags, and a status icon derived
 * from excessFlag and totalQty. When crossType is "IB-0", a child row can be dragged left to
 * reveal a delete button. A tap on that button goes to OnButtonClickListener along with the group
 * and child positions it was bound with. The drag state lives in adapter fields shared by every
 * row's touch listener.
 */
package com.evlerex.mobile.md.adapter.receive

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
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import java.math.BigDecimal

class ReceiveDetailAdapter(context: Context, permissions: List<PermissionBo>) :
    GroupedRecyclerViewAdapter(context) {

    private val context : Context = context
    private var permissions : List<PermissionBo> = permissions
    private var receiveBills: List<ResDetailBillBo> = arrayListOf()
    /**
     * Each of these three flags turns on one quantity column in child rows when it equals "1". All
     * three start as "1", and the shown code never reassigns them.
     */
    private var devQtyVisiP = "1"
    private var inbQtyVisiSP = "1"
    private var inbQtyVisiQP = "1"

    /**
     * These drag fields are shared by every row, so only one gesture is tracked at a time. scrollx
     * is the row's scroll offset when the finger went down, currentScrollx is the offset on
     * release, and x is the raw screen X of the press.
     */
    private var scrollx: Int = 0
    private var currentScrollx: Int = 0
    private var x: Float = 0.0f

    private var mButtonClickListener: OnButtonClickListener? = null
    private var crossType: String? = null

    fun getContext(): Context {
        return context
    }

    fun getPermissions(): List<PermissionBo> {
        return permissions
    }

    fun setPermissions(permissions: List<PermissionBo>){
        this.permissions = permissions
    }

    fun getMButtonClickListener(): OnButtonClickListener? {
        return mButtonClickListener
    }

    fun setMButtonClickListener(mButtonClickListener: OnButtonClickListener?) {
        this.mButtonClickListener = mButtonClickListener
    }

    fun getCrossType(): String? {
        return crossType
    }

    fun setCrossType(crossType: String?) {
        this.crossType = crossType
    }

    fun getReceiveBills(): List<ResDetailBillBo>{
        return receiveBills
    }

    /**
     * Only the reference is replaced and no refresh is triggered here, so rows change only after
     * one of the adapter's notify calls.
     */
    fun setReceiveBills(receiveBills: List<ResDetailBillBo>){
        this.receiveBills = receiveBills
    }


    override fun getGroupCount(): Int {
        return receiveBills.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed bill reports zero children, so only its header row is laid out. Toggling
        // isExpend changes the child count the next time the adapter is refreshed.
        return if(receiveBills[groupPosition].isExpend) receiveBills[groupPosition].items.size else 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    //返回HeaderViewHolder的布局
    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_header
    }

    //返回FooterViewHolder的布局
    override fun getFooterLayout(viewType: Int): Int {
        // Never inflated, because hasFooter returns false for every group.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_receive_detail_child
    }

    override fun onBindHeaderViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int
    ) {
        val bo = receiveBills[groupPosition]
        //设置单号
        holder.itemView.findViewById<TextView>(R.id.md_billNo).text = bo.billNo

        //设置是否展开图标
        if(bo.isExpend){
            holder.itemView.findViewById<ImageView>(R.id.md_fund)
                .setImageResource(R.drawable.md_icon_unfold)
        }else{
            holder.itemView.findViewById<ImageView>(R.id.md_fund)
                .setImageResource(R.drawable.md_icon_fold)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }


    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        val bo = receiveBills[groupPosition].items[childPosition]
        //Item_Name
        holder.itemView.findViewById<TextView>(R.id.md_itemName).text = bo.itemName
        //Barcode
        holder.itemView.findViewById<TextView>(R.id.md_barcode).text = bo.barCode
        //Capacity
        holder.itemView.findViewById<TextView>(R.id.md_capacity).text = bo.capacity
        //StockUnit
        holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_6).text = bo.stockUnit

        //Total_Qty
        if("1"==inbQtyVisiQP){
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_1).text =
                bo.totalQty
        }

        //Receive_Qty
        if("1"==devQtyVisiP){
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_3).text =
                bo.receiveQty
        }

        //Qty
        if("1"==inbQtyVisiSP){
            holder.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).text =
                bo.qty
        }else{
            // When the quantity flag is off, text_4 and text_6 are hidden instead of left empty.
            // text_6 also holds the stock unit set above, so it disappears as well.
            holder.itemView.findViewById<View>(R.id.md_item_adapter_text_4).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.md_item_adapter_text_6).visibility = View.INVISIBLE
        }

        // Resets the horizontal offset, because a recycled holder may still be scrolled open from
        // the row it showed before.
        holder.itemView.scrollTo(0, 0)

        // The listener captures the positions from this bind. Rows shifted by later inserts or
        // removals report the old positions until they are rebound.
        holder.itemView.findViewById<View>(R.id.md_receive_detail_delete).setOnClickListener { view ->
            mButtonClickListener?.onDeleteClick(view,groupPosition,childPosition)
        }
        //设置状态图标
        if("1" == bo.excessFlag){
            holder.itemView.findViewById<ImageView>(R.id.md_status_icon)
                .setImageResource(R.drawable.md_icon_added)
        }else{
            // compareTo ignores scale, so "0.00" counts as zero and gets the undone icon, while
            // "0.5" gets the done icon.
            if(BigDecimal(bo.totalQty).compareTo(BigDecimal.ZERO)>0){
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon)
                    .setImageResource(R.drawable.md_icon_done)
            }else{
                holder.itemView.findViewById<ImageView>(R.id.md_status_icon)
                    .setImageResource(R.drawable.md_icon_undone)
            }
        }


        // The swipe-to-delete touch handling is attached only for this cross type.
        if(crossType=="IB-0"){
            holder.itemView.setOnTouchListener { view, event ->
                val delete = holder.itemView.findViewById<LinearLayout>(R.id.md_receive_detail_delete)
                // The delete button's width is the furthest the row may scroll, and half of it is
                // the snap threshold.
                val deleteWidth = delete.width

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        Log.e("ACTION_DOWN", x.toString())
                        //scrollx：滑动view之前的距离
                        scrollx = holder.itemView.scrollX
                    }
                    MotionEvent.ACTION_MOVE -> {
                        //moveX: 滑动的偏移量，newScorllX：滑动后的距离
                        val moveX = x - event.rawX
                        val newScorllX = moveX + scrollx
                        Log.e("ACTION_MOVE", x.toString() + "-" + event.rawX + "+" + scrollx + "=" + newScorllX)
                        //这里进行左右滑动限制
                        if (newScorllX  > 0 && newScorllX <= deleteWidth) {
                            holder.itemView.scrollTo(newScorllX.toInt(), 0)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_UP", currentScrollx.toString())
                        // With a delete width of 200, a release at 120 is past 100, so the row
                        // snaps fully open to 200. A release at 80 snaps it closed.
                        if (currentScrollx > deleteWidth  / 2) {
                            //scrollTo滑向屏幕左边增大，右边减小
                            holder.itemView.scrollTo(deleteWidth, 0)
                        }else {
                            //复原
                            holder.itemView.scrollTo(0, 0)
                        }
                        // The gesture is consumed when the row was already open at press time or
                        // the offset changed during the drag, which keeps such swipes from also
                        // acting as a click. A plain tap on a closed row returns false.
                        return@setOnTouchListener scrollx > 0 || scrollx != currentScrollx
                    }
                    // A cancelled gesture snaps the row the same way a release does, so it is
                    // never left half open.
                    MotionEvent.ACTION_CANCEL -> {
                        currentScrollx = holder.itemView.scrollX
                        Log.e("ACTION_CANCEL", currentScrollx.toString())
                        if (currentScrollx > deleteWidth  / 2) {
                            //scrollTo滑向屏幕左边增大，右边减小
                            holder.itemView.scrollTo(deleteWidth, 0)
                        }else {
                            //复原
                            holder.itemView.scrollTo(0, 0)
                        }
                        return@setOnTouchListener scrollx > 0 || scrollx != currentScrollx
                    }
                }
                // ACTION_DOWN and ACTION_MOVE fall through to here and are not consumed, so the
                // row still receives normal clicks.
                return@setOnTouchListener false
            }
        }
    }


    //自定义点击事件接口(当前点击操作回调)
    interface OnButtonClickListener {
        fun onDeleteClick(view: View, groupPosition: Int, childPosition: Int)

        fun onCheckClick(view: View, groupPosition: Int, childPosition: Int)

    }
}
