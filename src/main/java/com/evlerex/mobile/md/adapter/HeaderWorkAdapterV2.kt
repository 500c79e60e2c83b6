/*
 * Shows one card per operation bill in a ViewPager, inflating md_part_order_work for each page and
 * filling it according to the bill's businessType. Bills are only appended, through addLateBill,
 * which grows mData and a parallel mViews list together so that a page position indexes both.
 * instantiateItem inflates and binds a page, then stores its CardView in mViews so the CardAdapter
 * side (getCardViewAt, getBaseElevation) can reach live cards; destroyItem empties that slot
 * again. Taps on a card's button either start a detail activity with extras copied from the bill
 * or, for some check states, are passed to mOnItemClickListener.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.checkV2.MdCheckV2DetailActivity
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity
import com.evlerex.mobile.md.activity.print.MdPrintDetailActivity
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter

/**
 * Serves both as the pager's PagerAdapter and as a CardAdapter, so code holding it as a
 * CardAdapter can ask for the attached cards and their base elevation.
 */
class HeaderWorkAdapterV2(val context: Context) : PagerAdapter(), CardAdapter {

    /**
     * Holds one slot per bill in mData: the CardView of a page while it is attached, null before
     * it is instantiated and after it is destroyed.
     */
    private val mViews: MutableList<CardView?> = ArrayList()
    private val mData: MutableList<OperationBillBo> = ArrayList()
    /**
     * Stays zero until the first page is instantiated, then keeps that card's layout elevation for
     * every later page.
     */
    private var mBaseElevation: Float = 0.toFloat()
    /**
     * Starts as "1", so type "1" amounts show until a permission entry says otherwise; the value
     * is kept across binds, so a value found once stays in force for later cards, and a bind that
     * finds no matching entry keeps the previous one.
     */
    private var inbAmtVisiP = "1"

    /**
     * Used only by businessType "3" cards in status "40" or "41"; while it is null, tapping those
     * buttons does nothing.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Appends a null view slot together with the bill so mViews and mData keep the same length;
     * getCount reports the new size.
     */
    fun addLateBill(bill: OperationBillBo) {
        mViews.add(null)
        mData.add(bill)
    }

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    /**
     * Returns null for a page that is not currently instantiated and throws for a position outside
     * 0 until the bill count.
     */
    override fun getCardViewAt(position: Int): CardView? {
        return mViews[position]
    }

    override fun getCount(): Int {
        return mData.size
    }

    /**
     * instantiateItem returns the page's root view itself as the key object, so comparing the view
     * with the key is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Inflates a fresh page, attaches it, fills it from the bill at this position, and records its
     * card for getCardViewAt.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 给每个page分配到对应的布局
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.md_part_order_work, container, false)
        // The layout is inflated with attachToRoot false, so the page must be added to the
        // container here.
        container.addView(view)


        bind(mData[position], view, position)

        val cardView = view.findViewById<View>(R.id.md_part_work_cardView) as CardView


        // Only the first card sets the base; for example, a layout elevation of 4 gives a base of
        // 4 and a maximum card elevation of 32 on every page.
        if (mBaseElevation == 0f) {
            mBaseElevation = cardView.cardElevation
        }

        // Lets the card's elevation be raised up to eight times the base, for example by a caller
        // that reads getBaseElevation.
        cardView.maxCardElevation = mBaseElevation * 8
        mViews[position] = cardView
        return view
    }

    /**
     * Clears the slot so getCardViewAt stops returning a card that is no longer in the pager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        mViews[position] = null

    }

    /**
     * Sets the fields every card shares, resets both main text colours to dark grey, then fills
     * the rest by businessType; an unknown type leaves the other fields and the button as the
     * layout defines them, with no click listener.
     */
    private fun bind(bill: OperationBillBo, view: View, position: Int) {
        view.findViewById<TextView>(R.id.md_statusName).text = bill.statusName
        view.findViewById<TextView>(R.id.md_operBatchNo).text = bill.operBatchNo
        view.findViewById<TextView>(R.id.md_businessName).text = "批次号"
        view.findViewById<TextView>(R.id.md_itemName).text = bill.itemName
        view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#333333"))
        view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#333333"))

        when (bill.businessType) {
            "1" -> {
                // The first permission entry whose regkey and valuename both match sets the
                // visibility flag, and the loop stops there.
                for (item in MdGlobalDefines.permissions) {
                    if (item.regkey == "Bil-Inbound" && item.valuename == "Dev-Pri-Visi-P") {
                        inbAmtVisiP = item.regvalue
                        break
                    }
                }
                // Names longer than 14 characters are cut to 12 plus "...", so a 20-character name
                // becomes 15 characters, while a name of 14 characters stays whole.
                val vendName =
                        if (bill.vendName.length > 14) {
                            bill.vendName.substring(0, 12) + "..."
                        } else {
                            bill.vendName
                        }
                view.findViewById<TextView>(R.id.md_vendName).text = vendName
                view.findViewById<TextView>(R.id.md_createdDate).text = bill.createdDate
                view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.qty + "件商品"

                // Amounts show only for the value "1"; otherwise the label is hidden and the
                // amount field keeps the layout's default text.
                if ("1" == inbAmtVisiP) {
                    view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.amt
                } else {
                    view.findViewById<TextView>(R.id.md_adapter_main_text_1).visibility = View.INVISIBLE
                }
                //查看详情 收货 特殊 需要带参数
                view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                // Bill type "11" opens the receive detail and "12" the out detail, which also gets
                // crossType; any other bill type leaves the button without a listener.
                if (bill.billType == "11") {
                    view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                        val intent = Intent(context, MdReceiveDetailActivity::class.java)
                        intent.putExtra("operBatchId", bill.operBatchId)
                        intent.putExtra("vendId", bill.vendId)
                        intent.putExtra("status", bill.status)
                        intent.putExtra("hasPo", true)
                        context.startActivity(intent)
                    }
                } else if (bill.billType == "12") {
                    view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                        val intent = Intent(context, MdOutDetailActivity::class.java)
                        intent.putExtra("operBatchId", bill.operBatchId)
                        intent.putExtra("vendId", bill.vendId)
                        intent.putExtra("status", bill.status)
                        intent.putExtra("crossType", bill.crossType)
                        intent.putExtra("hasPo", true)
                        context.startActivity(intent)
                    }
                }

            }
            "2" -> {
                // Print cards show the title, operation time and item count, and show qty as the
                // print quantity.
                view.findViewById<TextView>(R.id.md_vendName).text = bill.title
                view.findViewById<TextView>(R.id.md_createdDate).text = bill.operTime
                view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.count + "件商品"
                view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "打印数量："
                view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.qty
                view.findViewById<Button>(R.id.md_part_work_btn).text = "继续添加"
                // The page indicator is one-based; position 1 of 5 bills shows "2/5".
                view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                //查看详情 打印 特殊 需要带参数
                view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                    val intent = Intent(context, MdPrintDetailActivity::class.java)
                    intent.putExtra("operBatchId", bill.operBatchId)
                    intent.putExtra("title", bill.title)
                    intent.putExtra("status", bill.status)
                    context.startActivity(intent)
                }
            }
            "3" -> {
                // Check cards use the check's own title and time fields, and show its progress as
                // the main figure.
                view.findViewById<TextView>(R.id.md_vendName).text = bill.tackTitle
                view.findViewById<TextView>(R.id.md_createdDate).text = bill.tackTime
                view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.qty + "件商品"
                view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "进度："
                view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.progress
                view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                // The status decides the button: "40" and "41" pass the bill to the listener and
                // "10" reopens the check; any other status keeps the layout's button text and
                // visibility, with no listener.
                if (bill.status == "40") {
                    view.findViewById<Button>(R.id.md_part_work_btn).text = "查看单据状态"
                    view.findViewById<Button>(R.id.md_part_work_btn).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                        mOnItemClickListener?.onItemClick(bill)
                    }
                } else if (bill.status == "10") {
                    view.findViewById<Button>(R.id.md_part_work_btn).text = "继续操作"
                    view.findViewById<Button>(R.id.md_part_work_btn).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                        val intent = Intent(context, MdCheckV2DetailActivity::class.java)
                        // The check screen takes different keys: the local batch id, the order id
                        // as tackId and the batch number as tackNo.
                        intent.putExtra("localOperBatchId", bill.operBatchId)
                        intent.putExtra("tackId", bill.orderId)
                        intent.putExtra("tackTitle", bill.tackTitle)
                        intent.putExtra("tackNo", bill.operBatchNo)
                        context.startActivity(intent)
                    }
                } else if (bill.status == "41") {
                    view.findViewById<Button>(R.id.md_part_work_btn).text = "查看单据状态"
                    view.findViewById<Button>(R.id.md_part_work_btn).visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                        mOnItemClickListener?.onItemClick(bill)
                    }
                }

            }
            "4" -> {
                // Stock cards follow the print layout but open the stock detail with the same
                // three extras.
                view.findViewById<TextView>(R.id.md_vendName).text = bill.title
                view.findViewById<TextView>(R.id.md_createdDate).text = bill.operTime
                view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.count + "件商品"
                view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "排面数量："
                view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.qty
                view.findViewById<Button>(R.id.md_part_work_btn).text = "继续检查"
                view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                    val intent = Intent(context, MdStockDetailActivity::class.java)
                    intent.putExtra("operBatchId", bill.operBatchId)
                    intent.putExtra("title", bill.title)
                    intent.putExtra("status", bill.status)
                    context.startActivity(intent)
                }
            }
            "5" -> {
                view.findViewById<TextView>(R.id.md_vendName).text = bill.title
                view.findViewById<TextView>(R.id.md_createdDate).text = bill.operTime
                view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.count + "件商品"
                view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "损溢数量："
                view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.qty
                view.findViewById<Button>(R.id.md_part_work_btn).text = "继续添加";
                // A bill type of "Out" colours both main texts red and any other type green; the
                // reset at the start of bind only matters for other business types.
                if (bill.billType == "Out") {
                    view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#C74C4C"))
                    view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#C74C4C"))
                } else {
                    view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#398408"))
                    view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#398408"))
                }
                //查看详情 损溢 特殊 需要带参数
                view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                    val intent = Intent(context, MdLossDetailActivity::class.java)
                    intent.putExtra("operBatchId", bill.operBatchId)
                    intent.putExtra("title", bill.title)
                    intent.putExtra("status", bill.status)
                    // The loss type is taken from dyn1 and the reason from reason.
                    intent.putExtra("lossType", bill.dyn1)
                    intent.putExtra("lossReason", bill.reason)
                    context.startActivity(intent)
                }
            }
            "7" -> {
                // Return cards branch on billType; any other billType leaves only the shared
                // fields filled and the button without a listener.
                when (bill.billType) {
                    "71" -> {
                        // 进入退货详情
                        view.findViewById<TextView>(R.id.md_vendName).text = bill.vendName
                        view.findViewById<TextView>(R.id.md_createdDate).text = bill.createdDate
                        view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.qty + "件商品"
                        view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "￥"
                        view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.amt
                        view.findViewById<Button>(R.id.md_part_work_btn).text = "继续添加"
                        view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                        view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                            // Returns take crossType from type02, unlike the "12" out case, which
                            // reads crossType.
                            val intent = Intent(context, MdRtnDetailActivity::class.java)
                            intent.putExtra("operBatchId", bill.operBatchId)
                            intent.putExtra("status", bill.status)
                            intent.putExtra("hasPo", true)
                            intent.putExtra("crossType", bill.type02)
                            context.startActivity(intent)
                        }
                    }
                    "72" -> {
                        // Replenish cards show the title in the vendor field but otherwise match
                        // the return card.
                        view.findViewById<TextView>(R.id.md_vendName).text = bill.title
                        view.findViewById<TextView>(R.id.md_createdDate).text = bill.createdDate
                        view.findViewById<TextView>(R.id.md_qty).text = "等" + bill.qty + "件商品"
                        view.findViewById<TextView>(R.id.md_adapter_main_text_1).text = "￥"
                        view.findViewById<TextView>(R.id.md_adapter_main_text_2).text = bill.amt
                        view.findViewById<Button>(R.id.md_part_work_btn).text = "继续添加"
                        view.findViewById<TextView>(R.id.md_page).text = (position + 1).toString() + "/" + mData.size
                        view.findViewById<Button>(R.id.md_part_work_btn).setOnClickListener {
                            val intent = Intent(context, MdReplenishDetailActivity::class.java)
                            intent.putExtra("operBatchId", bill.operBatchId)
                            intent.putExtra("status", bill.status)
                            intent.putExtra("hasPo", true)
                            intent.putExtra("crossType", bill.type02)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

    }

    /**
     * Receives the bill of a check card whose button is tapped in status "40" or "41".
     */
    interface OnItemClickListener {
        fun onItemClick(bill: OperationBillBo)
    }
}
