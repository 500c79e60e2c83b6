/*
 * Pages through work bills as swipeable cards and implements the card interface by exposing each
 * page's CardView and a base elevation. addLateBill appends a bill together with an empty view
 * slot, keeping mViews and mData the same length. instantiateItem inflates and binds a card and
 * fills its slot, and destroyItem empties it again. Each card's button hands its bill to
 * mOnItemClickListener.
 */
package com.evlerex.mobile.md.adapter.rtnpack

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter

class RtnPackHeaderWorkAdapter : PagerAdapter(), CardAdapter {
    /**
     * Indexed like mData; a slot stays null while its page is not instantiated, so getCardViewAt
     * can return null.
     */
    private var mViews: MutableList<CardView?> = ArrayList()
    private var mData: MutableList<OperationBillBo> = ArrayList()
    private var mBaseElevation: Float = 0.toFloat()
    private var inbAmtVisiP: String = "1"
    var mOnItemClickListener: OnItemClickListener? = null

    fun addLateBill(bill: OperationBillBo) {
        mViews.add(null)
        mData.add(bill)
    }

    /**
     * Replaces both lists together so their lengths still match; neither this nor addLateBill
     * calls notifyDataSetChanged.
     */
    fun clearBill() {
        mViews = ArrayList()
        mData = ArrayList()
    }

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    override fun getCardViewAt(position: Int): CardView? {
        return mViews[position]
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.md_adapter_rtn_pack_order_child, container, false)
        container.addView(view)
        bind(mData[position], view, position, mData.size)
        val cardView = view.findViewById<CardView>(R.id.md_cardView)
        // The first inflated card's elevation becomes the base for all later cards, and the max
        // elevation is set to eight times it, e.g. a base of 2 gives a max of 16.
        if (mBaseElevation == 0f) {
            mBaseElevation = cardView.cardElevation
        }
        cardView.maxCardElevation = mBaseElevation * 8
        mViews[position] = cardView

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        mViews[position] = null
    }


    private fun bind(bill: OperationBillBo, view: View, position: Int, totalSize: Int) {
        var name = ""
        val md_businessName = view.findViewById<TextView>(R.id.md_businessName)
        md_businessName?.text = bill.businessName

        view.findViewById<TextView>(R.id.md_operBatchNo)?.text = bill.operBatchNo
        view.findViewById<TextView>(R.id.md_statusName)?.text = bill.statusName
        view.findViewById<TextView>(R.id.md_purchasing_group)?.text = bill.deptName ?: ""

        view.findViewById<TextView>(R.id.md_rtn_pack_d_vendor)?.text = "${bill.vendorName}(${bill.vendorCode})"//供应商

        view.findViewById<TextView>(R.id.md_createdDate)?.text = bill.createdDate
        if (bill.itemName != null) {
            // Names over seven characters are cut to their first six plus "..", so an
            // eight-character name shows six characters and the dots, while a seven-character name
            // is shown whole.
            name = if (bill.itemName!!.length > 7)
                bill.itemName!!.substring(0, 6) + ".."
            else
                bill.itemName
        }

        view.findViewById<TextView>(R.id.md_itemName)?.text = name
        view.findViewById<TextView>(R.id.md_item_qty)?.text = "等${bill.count}种商品"
        view.findViewById<Button>(R.id.md_part_order_btn)?.text = "继续装箱"
        view.findViewById<Button>(R.id.md_part_order_btn)?.setOnClickListener {
            mOnItemClickListener?.onItemClick(bill)
        }
        view.findViewById<TextView>(R.id.md_rtn_pack_work_page)?.visibility = View.VISIBLE
        // The page label counts from one, e.g. the first of three bills shows "1/3".
        view.findViewById<TextView>(R.id.md_rtn_pack_work_page)?.text = "${position + 1}/${totalSize}"
    }

    interface OnItemClickListener {
        fun onItemClick(bill: OperationBillBo)
    }
}
