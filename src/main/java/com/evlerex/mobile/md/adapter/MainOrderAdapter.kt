/*
 * Shows bills in a RecyclerView, grouped by a header row per ResLastBill. Each entry in billBos is
 * one group: it always has a header, it has its bills as child rows while isExpend is set, and it
 * has a footer only when it is expanded and isAll is false. Headers show the business name and a
 * fold icon, plus a title block on the first group only. Child rows reuse one layout, filled
 * differently for each businessType, and the row's button opens an ARouter route that gets the
 * bill's operBatchId and status. Nothing here calls a notify method, so changes to billBos or to
 * isExpend appear only after the caller refreshes the adapter.
 */
package com.evlerex.mobile.md.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.module.ResLastBill

class MainOrderAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {
    /**
     * Groups come from this list in order, so index i is group position i. It is public and
     * mutable, and every count and bind reads it directly.
     */
    var billBos = ArrayList<ResLastBill>()
    override fun getGroupCount(): Int {
        return billBos.size
    }

    /**
     * Child rows come from bills only when the group is expanded and bills is non-null. For
     * example, an expanded group with 3 bills gives 3 rows, and a collapsed one gives 0 even if it
     * holds bills.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val bill = billBos[groupPosition]
        if (bill.isExpend && bill.bills != null) {
            return bill.bills!!.size
        }
        return 0
    }

    /**
     * Every group gets a header, so a collapsed group or a group with no bills still takes up one
     * row.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    /**
     * A footer shows only for an expanded group whose isAll is false. An isAll group never gets a
     * footer, and a collapsed group gets none either way.
     */
    override fun hasFooter(groupPosition: Int): Boolean {
        val bill = billBos[groupPosition]
        return if (bill.isAll) {
            false
        } else {
            bill.isExpend
        }
    }

    /**
     * Each of the three layout methods ignores viewType, so all headers, children and footers
     * share one layout per kind.
     */
    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_main_order_header
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_order_child
    }

    override fun getFooterLayout(viewType: Int): Int {
        return R.layout.md_main_order_foot
    }

    /**
     * This runs for every header, including recycled ones, so each view it touches is set on both
     * sides of its condition.
     */
    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        val bill = billBos[groupPosition]
        // Only the first group shows the title block. The else branch is needed because a recycled
        // header may come from group 0 with the block still visible.
        if (groupPosition == 0) {
            holder!!.itemView.findViewById<ConstraintLayout>(R.id.md_main_title_1).visibility = View.VISIBLE
        } else {
            holder!!.itemView.findViewById<ConstraintLayout>(R.id.md_main_title_1).visibility = View.GONE
        }
        holder!!.itemView.findViewById<TextView>(R.id.md_main_business_type_name).setText(bill.businessName)
        // The icon follows isExpend at bind time, so after toggling isExpend the header must be
        // bound again to change its icon.
        if (bill.isExpend) {
            holder!!.itemView.findViewById<ImageView>(R.id.md_main_fold).setImageResource(R.drawable.md_icon_unfold)
        } else {
            holder!!.itemView.findViewById<ImageView>(R.id.md_main_fold).setImageResource(R.drawable.md_icon_fold)
        }
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // The library asks for child positions below getChildrenCount, which is nonzero only when
        // bills is non-null, so the non-null assertion relies on that count.
        val bo = billBos[groupPosition].bills!![childPosition]

        holder!!.itemView.findViewById<TextView>(R.id.md_statusName).setText(bo.statusName)
        holder!!.itemView.findViewById<TextView>(R.id.md_businessName).setText(bo.businessName)
        holder!!.itemView.findViewById<TextView>(R.id.md_operBatchNo).setText(bo.operBatchNo)
        holder!!.itemView.findViewById<TextView>(R.id.md_itemName).setText(bo.itemName)
        // Both value texts are reset to the default color on every bind because branch "5"
        // recolors them. Without this, a recycled row would keep that color for other business
        // types.
        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#333333"))
        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#333333"))
        // The button is made visible on every bind before any branch runs. Only the fallback
        // branch hides it again.
        var button = holder!!.itemView.findViewById<Button>(R.id.md_part_order_btn)
        button.visibility = View.VISIBLE
        // Each branch fills the same views: the title and date, a label and value pair, the
        // item-count line, and the button's text and listener. Only the data fields chosen for
        // each view differ.
        when (bo.businessType) {
            "1" -> {
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.vendName)
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.createdDate)
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("￥")
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.amt)
                // The count line wraps qty in fixed text. For example, qty "3" gives "等3件商品".
                var count = "等" + bo.qty+ "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                // Status "10" picks the first button label and any other status picks the second.
                // Branches 2 to 7 repeat this check with their own first label.
                if (bo.status.equals("10")) {
                    button.setText("继续作业")
                } else {
                    button.setText("查看单据")
                }
                // Only billType "11" and "12" get a click listener here; any other billType clears
                // the listener from the row's previous use.
                if (bo.billType.equals("11")) {
                    // The lambda captures this bind's bo, so a click opens the bill shown in the
                    // row at the time it was bound.
                    button.setOnClickListener {
                        ARouter.getInstance().build("/md/receiveDetail")
                                .withString("operBatchId", bo.operBatchId)
                                .withString("vendId", bo.vendId)
                                .withString("status", bo.status)
                                .withBoolean("hasPo", true)
                                .navigation()
                    }
                } else if (bo.billType.equals("12")) {
                    button.setOnClickListener {
                        ARouter.getInstance().build("/md/outDetail")
                                .withString("operBatchId", bo.operBatchId)
                                .withString("vendId", bo.vendId)
                                .withString("status", bo.status)
                                .withString("crossType", bo.crossType)
                                .withBoolean("hasPo", true)
                                .navigation()
                    }
                } else {
                    button.setOnClickListener(null)
                }
            }
            "2" -> {
                // Type "2" shows title and operTime, puts qty in the value text and uses count
                // rather than qty in the count line.
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.title)
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.operTime)
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("打印数量：")
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.qty)
                var count = "等" + bo.count + "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                if (bo.status.equals("10")) {
                    button.setText("继续添加")
                } else {
                    button.setText("查看单据")
                }
                // The listener is set without a condition here, which replaces any listener left
                // by the row's earlier use.
                button.setOnClickListener {
                    ARouter.getInstance().build("/md/printDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .navigation()
                }
            }
            "3" -> {
                // Type "3" reads its title and time from tackTitle and tackTime, shows progress as
                // the value, and uses qty for the count line.
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.tackTitle)
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.tackTime)
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("进度：")
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.progress)
                if (bo.status.equals("10")) {
                    button.setText("继续盘点")
                } else {
                    button.setText("查看单据")
                }
                var count = "等" + bo.qty + "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                // The bill's orderId is passed under the key tackId.
                button.setOnClickListener {
                    ARouter.getInstance().build("/md/checkDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("tackId", bo.orderId)
                            .withString("status", bo.status)
                            .navigation()
                }
            }
            "4" -> {
                // Type "4" fills the views like type "2" but with its own label, button text and
                // route.
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.title)
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.operTime)
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("排面数量：")
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.qty)
                var count = "等" + bo.count + "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                if (bo.status.equals("10")) {
                    button.setText("继续检查")
                } else {
                    button.setText("查看单据")
                }
                button.setOnClickListener {
                    ARouter.getInstance().build("/md/stockDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .navigation()
                }
            }
            "5" -> {
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.title)
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.operTime)
                // Only billType "Out" takes the first label and color. Any other value, including
                // null, takes the else branch.
                if (bo.billType.equals("Out")) {
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("损坏数量：")
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.qty)
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#C74C4C"))
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#C74C4C"))
                } else {
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("溢出数量：")
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.qty)
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setTextColor(Color.parseColor("#398408"))
                    holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setTextColor(Color.parseColor("#398408"))
                }
                var count = "等" + bo.count + "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                if (bo.status.equals("10")) {
                    button.setText("继续添加")
                } else {
                    button.setText("查看单据")
                }
                // billType and reason are passed on as lossType and lossReason, so the detail
                // screen gets the same value that chose the label above.
                button.setOnClickListener {
                    ARouter.getInstance().build("/md/lossDetail")
                            .withString("operBatchId", bo.operBatchId)
                            .withString("title", bo.title)
                            .withString("status", bo.status)
                            .withString("lossType", bo.billType)
                            .withString("lossReason", bo.reason)
                            .navigation()
                }
            }
            "7" -> {
                // A null billType, or one other than "71" or "72", clears the texts and click
                // listener so the recycled row keeps nothing from whatever it showed before.
                when (bo.billType) {
                    "71" -> {
                        // For "71", type02 is passed under the key crossType, as branch "1" does
                        // with crossType for billType "12".
                        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.title)
                        holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.operTime)
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("￥")
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.amt)
                        var count = "等" + bo.count + "件商品"
                        holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                        if (bo.status.equals("10")) {
                            button.setText("继续添加")
                        } else {
                            button.setText("查看单据")
                        }
                        button.setOnClickListener {
                            ARouter.getInstance().build("/md/rtnDetail")
                                    .withString("operBatchId", bo.operBatchId)
                                    .withString("title", bo.title)
                                    .withString("status", bo.status)
                                    .withString("crossType", bo.type02)
                                    .withBoolean("hasPo", true)
                                    .navigation()
                        }
                    }
                    "72" -> {
                        // Only "72" replaces the business name set earlier in this bind with
                        // billTypeName. The next bind rewrites that text with businessName, so a
                        // recycled row does not keep it.
                        holder!!.itemView.findViewById<TextView>(R.id.md_businessName).setText(bo.billTypeName)
                        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.title)
                        holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.operTime)
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("￥")
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.amt)
                        var count = "等" + bo.count + "件商品"
                        holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                        if (bo.status.equals("10")) {
                            button.setText("继续添加")
                        } else {
                            button.setText("查看单据")
                        }
                        button.setOnClickListener {
                            ARouter.getInstance().build("/md/replenishDetail")
                                    .withString("operBatchId", bo.operBatchId)
                                    .withString("title", bo.title)
                                    .withString("status", bo.status)
                                    .withString("crossType", bo.type02)
                                    .withBoolean("hasPo", true)
                                    .navigation()
                        }
                    }
                    else -> {
                        // The button text is not cleared here, so it keeps the label from the
                        // row's earlier bind, but with no listener attached.
                        holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText("")
                        holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText("")
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("")
                        holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText("")
                        holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText("")
                        button.setOnClickListener(null)
                    }
                }
            }
            else -> {
                // Unknown business type: show the bill but hide the action button
                holder!!.itemView.findViewById<TextView>(R.id.md_vendName).setText(bo.vendName)
                // The fallback fills the same fields as type "1", from vendName, createdDate, amt
                // and qty.
                holder!!.itemView.findViewById<TextView>(R.id.md_createdDate).setText(bo.createdDate)
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_1).setText("￥")
                holder!!.itemView.findViewById<TextView>(R.id.md_adapter_main_text_2).setText(bo.amt)
                var count = "等" + bo.qty + "件商品"
                holder!!.itemView.findViewById<TextView>(R.id.md_item_adapter_text_5).setText(count)
                if (bo.status.equals("10")) {
                    button.setText("继续作业")
                } else {
                    button.setText("查看单据")
                }
                // Only this branch hides the button; every bind makes it visible again first, so a
                // recycled row that once showed an unknown business type shows it for known types.
                button.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing is bound, so the footer shows only what md_main_order_foot itself contains. No data
     * from the group reaches it.
     */
    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }
}
