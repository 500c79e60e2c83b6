/*
 * Feeds a swipeable pager of work cards, one per OperationBillBo, where each card summarizes a
 * pending bill and its button opens the matching detail screen through ARouter. Bills are appended
 * with addLateBill, and the pager then calls getCount, instantiateItem and destroyItem as pages
 * come into and out of range. instantiateItem inflates a fresh card layout, fills it through bind
 * and records the CardView so the card-paging helper can read it with getCardViewAt and
 * getBaseElevation. bind picks the fields, labels, colors and button target by the bill's
 * businessType and, for some types, by its billType or status. The permission list is read only
 * while binding type "1" bills, to decide whether the amount is shown.
 */
package com.evlerex.mobile.md.adapter

import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.OperationBillBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.util.cardpage.CardAdapter

class HeaderWorkAdapter(val permissions: List<PermissionBo>) : PagerAdapter(), CardAdapter {

    /**
     * Index-aligned with mData: slot i holds the CardView of page i while that page is
     * instantiated and null otherwise, so getCardViewAt can return null for pages the pager has
     * not built yet or has already destroyed.
     */
    private val mViews: MutableList<CardView?>
    /**
     * Bills in page order; its size is both the page count and the total in each card's "n/total"
     * page label.
     */
    private val mData: MutableList<OperationBillBo>
    /**
     * Receives clicks only from type "3" cards whose status is "41"; while it is null those clicks
     * do nothing because of the safe call.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Stays 0 until the first card is inflated, then holds that card's elevation, which
     * getBaseElevation reports to the paging helper.
     */
    private var mBaseElevation: Float = 0.toFloat()
    private val mPermissions: List<PermissionBo>
    /**
     * Amount visibility flag read by type "1" cards; it starts as "1" and is overwritten with
     * regvalue when a matching permission is found, and that value stays in the field for later
     * binds.
     */
    private var inbAmtVisiP = "1"

    init {
        mData = ArrayList()
        mViews = ArrayList()
        mPermissions = permissions
    }

    /**
     * Adds a null placeholder to mViews together with the bill so both lists keep the same length,
     * and a later instantiateItem can store into mViews[position] without going out of range. The
     * new bill counts toward getCount the next time the pager reads it.
     */
    fun addLateBill(bill: OperationBillBo) {
        mViews.add(null)
        mData.add(bill)
    }

    override fun getBaseElevation(): Float {
        return mBaseElevation
    }

    /**
     * Returns null for any page that is not currently instantiated; a position at or beyond the
     * bill count throws, since the list is indexed directly.
     */
    override fun getCardViewAt(position: Int): CardView? {
        return mViews[position]
    }

    /**
     * Counts bills, not built views, so the pager may ask for pages whose mViews slot is still
     * null.
     */
    override fun getCount(): Int {
        return mData.size
    }

    /**
     * A new layout is inflated for each page, so every field that bind leaves untouched keeps its
     * layout default rather than a value from another bill. The inflated root itself is returned
     * as the page key, which isViewFromObject and destroyItem rely on.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.md_part_order_work, container, false)

        container.addView(view)
        this.bind(mData[position], view, position)
        val cardView = view.findViewById<CardView>(R.id.md_part_work_cardView)

        // Elevation is captured only once, from the first card created, and every later card
        // reuses it as its base.
        if (mBaseElevation == 0f) {
            mBaseElevation = cardView.cardElevation
        }

        // maxCardElevation is the ceiling CardView reserves shadow space for; with a base of 4 the
        // ceiling is 32, so cards can be raised up to eight times the base without exceeding it.
        cardView.maxCardElevation = mBaseElevation * 8
        // Records the card so getCardViewAt can reach it until destroyItem clears the slot.
        mViews[position] = cardView
        return view
    }

    /**
     * `object` is the view that instantiateItem returned, so the cast to View holds; clearing the
     * slot keeps getCardViewAt from handing out a detached card.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        mViews[position] = null
    }

    /**
     * Fills one card from bo. The status name, bill number, item name, a fixed batch label and a
     * shared color for both main texts are set for every bill, so only type "5" has to override
     * the colors. Everything else depends on businessType; a type not listed below gets only these
     * common fields, with no page label and no button listener.
     */
    private fun bind(bo: OperationBillBo, view: View, position: Int) {
        // 共通控件
        // 标题名称
        val statusName = view.findViewById<TextView>(R.id.md_statusName)
        statusName.text = bo.statusName
        // 单据号
        val operBatchNo = view.findViewById<TextView>(R.id.md_operBatchNo)
        operBatchNo.text = bo.operBatchNo
        // 批次号
        val businessName = view.findViewById<TextView>(R.id.md_businessName)
        businessName.setText("批次号")
        // 商品名称
        val itemName = view.findViewById<TextView>(R.id.md_itemName)
        itemName.text = bo.itemName
        // 金额字体颜色
        view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#333333"))
        // 金额字体颜色
        view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#333333"))

        // Each branch sets the vendor or title line, the date, the "等N件商品" count line, the main
        // texts, the page label and the button action. The page label is position + 1 over the
        // bill count, so position 2 of 5 bills shows "3/5".
        when (bo.businessType) {
        // 收货，退货
            "1" -> {
                // 获取收货金额可见性
                for (permissionBo in mPermissions) {
                    // Scans the permissions for the inbound price-visibility entry by regkey and
                    // valuename; the first match wins, and its regvalue decides below whether the
                    // amount is shown.
                    if ("Bil-Inbound" == permissionBo.regkey && "Dev-Pri-Visi-P" == permissionBo.valuename) {
                        inbAmtVisiP = permissionBo.regvalue
                        break
                    }
                }
                // 供应商名称
                val vendName = view.findViewById<TextView>(R.id.md_vendName)
                vendName.text = bo.vendName
                // 创建日期
                val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                createdDate.text = bo.createdDate
                // 显示商品数量或者总额
                val qty =
                        "等" + bo.qty + "件商品"
                val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                qtyTxt.text = qty

                // Only the exact value "1" puts the amount into main text 2. Any other regvalue
                // hides main text 1 with INVISIBLE, which keeps its space in the layout, while
                // main text 2 keeps its layout default.
                if ("1" == inbAmtVisiP) {
                    // 显示总额
                    val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                    mainTextView2.text = bo.amt
                } else {
                    //主文本1(只显示商品数量)
                    val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                    mainTextView1.visibility = View.INVISIBLE
                }

                // 显示页码
                val page = view.findViewById<TextView>(R.id.md_page)
                page.text = (position + 1).toString() + "/" + mData.size

                // Only billType "11" and "12" get a button listener; any other billType leaves the
                // button with no action. In every case the button keeps its layout text, since
                // this branch never sets it.
                if (bo.billType == "11") {
                    // 收货单
                    val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                    workBtn.setOnClickListener {
                        // 收货跳转
                        ARouter.getInstance().build("/md/receiveDetail")
                                .withString("operBatchId", bo.operBatchId)
                                .withString("vendId", bo.vendId)
                                .withString("status", bo.status)
                                .withBoolean("hasPo", true)
                                .navigation()
                    }
                } else if (bo.billType == "12") {
                    // 退货单
                    val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                    workBtn.setOnClickListener {
                        // 退货跳转
                        ARouter.getInstance().build("/md/outDetail")
                                .withString("operBatchId", bo.operBatchId)
                                .withString("vendId", bo.vendId)
                                .withString("status", bo.status)
                                .withString("crossType", bo.crossType) // 部门类型
                                .withBoolean("hasPo", true)
                                .navigation()
                    }
                }
            }
        // 打标
            "2" -> {
                // 批次名
                val vendName = view.findViewById<TextView>(R.id.md_vendName)
                vendName.text = bo.title
                // 创建日期
                val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                createdDate.text = bo.operTime
                // 显示商品数量
                val qty =
                        "等" + bo.count + "件商品"
                val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                qtyTxt.text = qty
                //主文本1
                val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                mainTextView1.text = "打印数量："

                //主文本2
                val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                mainTextView2.text = bo.qty

                // 继续添加
                val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                workBtn.text = "继续添加"

                // 显示页码
                val page = view.findViewById<TextView>(R.id.md_page)
                page.text = (position + 1).toString() + "/" + mData.size

                // This looks up the same button id as the text assignment above, so the text and
                // the listener end up on one button.
                val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                workButton.setOnClickListener {
                    // 打标明细
                    ARouter.getInstance().build("/md/printDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .navigation()
                }
            }
        // 盘点
            "3" -> {
                // 盘点名称
                val vendName = view.findViewById<TextView>(R.id.md_vendName)
                vendName.text = bo.tackTitle
                // 创建日期
                val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                createdDate.text = bo.tackTime
                // 显示商品数量
                val qty = "等" + bo.qty +
                        "件商品"
                val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                qtyTxt.text = qty
                //主文本1
                val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                mainTextView1.text = "进度："

                //主文本2
                val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                mainTextView2.text = bo.progress

                // 显示页码
                val page = view.findViewById<TextView>(R.id.md_page)
                page.text = (position + 1).toString() + "/" + mData.size

                // Status picks the button state. "40" removes the button with GONE; "10" and "41"
                // make it visible with their own text and action. Any other status leaves the
                // layout's button untouched and without a listener.
                if (bo.status == "40") {
                    // 已结案
                    val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                    workBtn.visibility = View.GONE
                } else if (bo.status == "10") {
                    val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                    workBtn.text = "继续操作"
                    workBtn.visibility = View.VISIBLE
                    val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                    // The tackId extra is filled from bo.orderId.
                    workButton.setOnClickListener {
                        // 未结案
                        ARouter.getInstance().build("/md/checkDetail")
                                .withString("operBatchId", bo.operBatchId)
                                .withString("tackId", bo.orderId)
                                .navigation()
                    }
                } else if (bo.status == "41") {
                    // 结案中
                    val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                    workBtn.text = "查看单据状态"
                    workBtn.visibility = View.VISIBLE
                    val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                    workButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Hands the bill to the host instead of navigating; nothing happens if
                            // no listener has been set.
                            mOnItemClickListener?.onItemClick(bo)
                        }
                    })
                }
            }
        // 排面
            "4" -> {
                // 批次名
                val vendName = view.findViewById<TextView>(R.id.md_vendName)
                vendName.text = bo.title
                // 创建日期
                val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                createdDate.text = bo.operTime
                // 显示商品数量
                val qty =
                        "等" + bo.count + "件商品"
                val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                qtyTxt.text = qty
                //主文本1
                val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                mainTextView1.text = "排面数量："

                //主文本2
                val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                mainTextView2.text = bo.qty

                // 继续检查
                val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                workBtn.text = "继续检查"

                // 显示页码
                val page = view.findViewById<TextView>(R.id.md_page)
                page.text = (position + 1).toString() + "/" + mData.size

                val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                workButton.setOnClickListener {
                    // 排面检查
                    ARouter.getInstance().build("/md/stockDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .navigation()
                }
            }
        // 报损溢报
            "5" -> {
                // 批次名
                val vendName = view.findViewById<TextView>(R.id.md_vendName)
                vendName.text = bo.title
                // 创建日期
                val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                createdDate.text = bo.operTime
                // 显示商品数量
                val qty =
                        "等" + bo.count + "件商品"
                val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                qtyTxt.text = qty
                //主文本1
                val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                mainTextView1.text = "损溢数量："

                //主文本2
                val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                mainTextView2.text = bo.qty

                // 继续添加
                val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                workBtn.text = "继续添加"

                // Only the exact billType "Out" takes the first color pair, and every other value
                // takes the second. The same billType is passed on as the lossType extra when the
                // button is pressed.
                if (bo.billType == "Out") {
                    // 损溢颜色为红色
                    view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#C74C4C"))
                    view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#C74C4C"))
                } else {
                    // 损溢颜色为绿色
                    view.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#398408"))
                    view.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#398408"))
                }

                // 显示页码
                val page = view.findViewById<TextView>(R.id.md_page)
                page.text = (position + 1).toString() + "/" + mData.size

                val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                workButton.setOnClickListener {
                    // 损溢明细
                    ARouter.getInstance().build("/md/lossDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .withString("lossType", bo.billType)
                            .withString("lossReason", bo.reason)
                            .navigation()
                }
            }
        // 商品部操作
            "7" -> {
                // Only billType "71" and "72" fill the card. Other billTypes under type "7" leave
                // it with just the common fields, no page label and no listener.
                when (bo.billType) {
                    // 退货单
                    "71" -> {
                        // 供应商名称
                        val vendName = view.findViewById<TextView>(R.id.md_vendName)
                        vendName.text = bo.vendName
                        // 创建日期
                        val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                        createdDate.text = bo.createdDate
                        // 显示商品数量
                        val qty =
                                "等" + bo.qty + "件商品"
                        val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                        qtyTxt.text = qty
                        //主文本1
                        val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                        mainTextView1.text = "￥"

                        //主文本2
                        val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                        mainTextView2.text = bo.amt

                        // 继续添加
                        val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                        workBtn.text = "继续添加"

                        // 显示页码
                        val page = view.findViewById<TextView>(R.id.md_page)
                        page.text = (position + 1).toString() + "/" + mData.size

                        val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                        // crossType is taken from bo.type02 here, as in the "72" branch, not from
                        // bo.crossType as in type "1".
                        workButton.setOnClickListener {
                            // 退货跳转
                            ARouter.getInstance().build("/md/rtnDetail")
                                    .withString("operBatchId", bo.operBatchId)
                                    .withString("status", bo.status)
                                    .withBoolean("hasPo", true)
                                    .withString("crossType", bo.type02)
                                    .navigation()
                        }
                    }
                // 补货单
                    "72" -> {
                        // 批次名
                        val vendName = view.findViewById<TextView>(R.id.md_vendName)
                        vendName.text = bo.title
                        // 创建日期
                        val createdDate = view.findViewById<TextView>(R.id.md_createdDate)
                        createdDate.text = bo.createdDate
                        // 显示商品数量
                        val qty =
                                "等" + bo.qty + "件商品"
                        val qtyTxt = view.findViewById<TextView>(R.id.md_qty)
                        qtyTxt.text = qty
                        //主文本1
                        val mainTextView1 = view.findViewById<TextView>(R.id.md_adapter_main_text_1)
                        mainTextView1.text = "￥"

                        //主文本2
                        val mainTextView2 = view.findViewById<TextView>(R.id.md_adapter_main_text_2)
                        mainTextView2.text = bo.amt

                        // 继续添加
                        val workBtn = view.findViewById<Button>(R.id.md_part_work_btn)
                        workBtn.text = "继续添加"

                        // 显示页码
                        val page = view.findViewById<TextView>(R.id.md_page)
                        page.text = (position + 1).toString() + "/" + mData.size

                        val workButton = view.findViewById<Button>(R.id.md_part_work_btn)
                        workButton.setOnClickListener {
                            // 补货明细
                            ARouter.getInstance().build("/md/replenishDetail")
                                    .withString("operBatchId", bo.operBatchId)
                                    .withString("status", bo.status)
                                    .withBoolean("hasPo", true)
                                    .withString("crossType", bo.type02)
                                    .navigation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages are keyed by their own root view, so an identity comparison matches each view to the
     * key that instantiateItem returned for it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    // 单据单击回调
    interface OnItemClickListener {
        // 单据单击事件
        fun onItemClick(bill: OperationBillBo)
    }
}
