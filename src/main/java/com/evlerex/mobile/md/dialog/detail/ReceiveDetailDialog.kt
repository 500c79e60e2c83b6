/*
 * A dialog fragment for entering or editing one goods-receipt line: quantity, price, batch number,
 * production and expiry dates, and storage group. On each resume, loadData fills the form from
 * item and from the preset qty/date1/date2 fields and chooses between an add form and a history
 * view. A confirm click is checked by onClick and then by checkPermission, which applies quantity,
 * price and shelf-life limits. Only then does reqConfirm post the form and broadcast the saved
 * result. Deletion is passed to an outside listener, and onDismiss clears the typed fields before
 * the dialog is reused.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.receive.ReceiveLoadBillEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.ResDetailBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus

class ReceiveDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Bill-level data (crossType, vendor, bill and batch ids) read by checkPermission and
     * reqConfirm; it must be assigned before a confirm click, or the lateinit access throws.
     */
    lateinit var itemInfo: ItemInfo

    /**
     * One-shot preset quantity: loadData copies it into the quantity field once and then sets it
     * back to null.
     */
    private var qty: String? = null

    /**
     * Preset production date as six digits in yyMMdd order; loadData adds "20" and dashes. Unlike
     * qty, it is not cleared, so it is applied again on every resume.
     */
    private var date1: String? = null

    private var date2: String? = null

    /**
     * Only exposed through its getter and setter; reqConfirm sends itemInfo.deliverNo, not this
     * field.
     */
    private var deliverNo: String? = null
    /**
     * When set, onDismiss calls requestFocuse on this activity.
     */
    private var mActivity: MdReceiveDetailActivity? = null
    private var mOnReceiveDetailDialogListener: OnReceiveDetailDialogListener? = null

    interface OnReceiveDetailDialogListener {
        /**
         * operBatchSeq is null when the shown item has no history record; itemId is always
         * item.itemId.
         */
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    fun getDate1(): String? {
        return date1
    }

    fun setDate1(date1: String?) {
        this.date1 = date1
    }

    fun getDate2(): String? {
        return date2
    }

    fun setDate2(date2: String?) {
        this.date2 = date2
    }

    fun getDeliverNo(): String? {
        return deliverNo
    }

    fun setDeliverNo(deliverNo: String?) {
        this.deliverNo = deliverNo
    }


    fun getQty(): String? {
        return qty
    }


    fun setQty(qty: String?) {
        this.qty = qty
    }

    fun getMActivity(): MdReceiveDetailActivity? {
        return mActivity
    }

    fun setMActivity(mActivity: MdReceiveDetailActivity?) {
        this.mActivity = mActivity
    }

    fun getMOnReceiveDetailDialogListener(): OnReceiveDetailDialogListener? {
        return mOnReceiveDetailDialogListener
    }

    fun setMOnReceiveDetailDialogListener(mOnReceiveDetailDialogListener: OnReceiveDetailDialogListener?) {
        this.mOnReceiveDetailDialogListener = mOnReceiveDetailDialogListener
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_receive_detail_pop, container, false)
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        // loadPermission runs before loadData, so the limits and flags it provides are already in
        // place for loadData and the checks that follow.
        loadData()
        // The resume task runs on a new plain thread, after the form has been filled on the
        // calling thread; kotlin.run only invokes the lambda.
        thread {
            kotlin.run { ReceiveDetailResumeTask(this).run() }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Focus returns to the activity first. The four fields are then cleared before
        // super.onDismiss, so a reused dialog does not show values typed for the previous item.
        // loadData refills the price and dates on the next resume.
        mActivity?.requestFocuse()
        mView.findViewById<EditText>(R.id.md_receive_edit_price).setText("")
        mView.findViewById<EditText>(R.id.md_receive_edit_pihao).setText("")
        mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setText("")
        mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setText("")
        super.onDismiss(dialog)
    }

    private fun initEvent() {

        // The history adapter is built here because loadData later fills it and only swaps its
        // data.
        adapter = PopHistoryAdapter(context!!, "receive")
        adapter.setOnChildClickListener(ChildClickListener(this))
        mView.findViewById<EditText>(R.id.md_receive_edit_price).setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_receive_edit_pihao).setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<ConstraintLayout>(R.id.md_receive_pop_head)?.setOnClickListener(ExitClickListener(this))

        mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setOnClickListener(this)

        //禁止系统键盘弹出
        if (MdGlobalDefines.width <= 480) {
            mView.findViewById<EditText>(R.id.md_receive_edit_price).showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_receive_edit_pihao).showSoftInputOnFocus = false
        }


        // The detail listener and adapter are assigned before baseInitEvent is called.
        mOnDetailListener = DetailEventListener(this)
        baseInitEvent()
    }


    /**
     * The quantity fields are parsed only when a confirm button reads them. If any of them is
     * empty or not a number, the "数量异常" toast is shown and the method returns before
     * super.onClick. The delete and date clicks do not need them.
     */
    override fun onClick(v: View?) {
        // Because the three values are lazy and joined by ||, they are parsed left to right and
        // only as far as needed. For example, a qty of 1000000 already exceeds 999999, so odd and
        // pcs are never read, the toast is shown, and the method returns before super.onClick.
        try {
            val qty by lazy { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()) }
            val odd by lazy { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()) }
            val pcs by lazy { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()) }
            when (v?.id) {
                R.id.md_part_confirm_btn -> {
                    //数量输入异常判断，最大999999
                    if (qty > BigDecimal(999999) || odd > BigDecimal(999999) || pcs > BigDecimal(999999)) {
                        Toasty.warning(context!!, "数量异常").show()
                        return
                    }
                    // Button 1 is visible only in the add form and sends operType "add"; button 2
                    // is visible only in the history view and sends "mod" (see loadData).
                    checkPermission("add", false)
                }
                R.id.md_part_confirm_btn_2 -> {
                    if (qty > BigDecimal(999999) || odd > BigDecimal(999999) || pcs > BigDecimal(999999)) {
                        Toasty.warning(context!!, "数量异常").show()
                        return
                    }
                    checkPermission("mod", false)
                }
                R.id.md_part_pop_delete_btn -> {
                    var title = "删除记录"
                    var msg = "确认删除该条收货记录？"
                    // With no operBatchSeq, the dialog asks to delete the whole item instead of
                    // one receipt record.
                    if (history?.operBatchSeq == null || history?.operBatchSeq!!.isBlank()) {
                        title = "删除商品"
                        msg = "确认删除本条商品信息？"
                    }
                    showMessageDialog2(title,
                            msg, {
                        if (null != mOnReceiveDetailDialogListener) {
                            mOnReceiveDetailDialogListener!!.onDeleteItem(history?.operBatchSeq?.toString(), item.itemId)
                        }
                        dialog.dismiss()
                    }, OnClickNoOp)

                }
                R.id.md_receive_edit_startDate -> {
                    // Each date picker gets its own field plus the other date field, shelfLifeDay
                    // and a start/end flag. The end picker mirrors this call with the fields
                    // swapped.
                    showDatePickerDialog2(context!!, mView.findViewById<EditText>(R.id.md_receive_edit_startDate), mView.findViewById<EditText>(R.id.md_receive_edit_endDate), "start",
                            item.shelfLifeDay, true)
                }
                R.id.md_receive_edit_endDate -> {
                    showDatePickerDialog2(context!!, mView.findViewById<EditText>(R.id.md_receive_edit_endDate), mView.findViewById<EditText>(R.id.md_receive_edit_startDate), "end",
                            item.shelfLifeDay, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数量异常").show()
            return
        }

        // Reached for every click that did not return early, including delete and date clicks.
        super.onClick(v)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            R.id.md_receive_edit_price -> {
                var scale = 4
                try {
                    // amtDigits being null or non-numeric throws here and leaves the default scale
                    // of 4.
                    scale = amtDigits!!.toInt()
                } catch (e: Exception) {
                }
                // With scale 4 and ROUND_HALF_UP, 12.34565 becomes 12.3457.
                var value = try {
                    BigDecimal(mView.findViewById<EditText>(R.id.md_receive_edit_price).text.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
                } catch (e: Exception) {
                    // An unparsable price is left as typed.
                    return super.onEditorAction(v, actionId, event)
                }
                mView.findViewById<EditText>(R.id.md_receive_edit_price).setText(value)
            }
        }
        return super.onEditorAction(v, actionId, event)
    }

    /**
     * isPassQty is true only on the second pass, after the user accepts a short delivery. Any
     * exception, such as a bad number or date or a null value hit by !!, ends in the "数据异常" toast
     * with no request sent.
     */
    private fun checkPermission(type: String, isPassQty: Boolean) {
        try {
            // item.totalQty is the amount already received, so the limits below apply to the
            // running total. For example, entering 30 with 50 already received checks 80.
            val price = BigDecimal(mView.findViewById<EditText>(R.id.md_receive_edit_price).text.toString())
            var itemPrice = BigDecimal(item.price)
            var (rateU, rateL) = Pair(BigDecimal.ONE, BigDecimal.ONE)
            val qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()) + BigDecimal(item.totalQty
                    ?: "0")

            // For IB-0 the price tolerances are percentages. A bilInboundPriU of "10" gives rateU
            // 1.1000, and a bilInboundPriL of "5" gives rateL 0.9500.
            if ("IB-0" == itemInfo.crossType) {
                rateU = rateU + BigDecimal(bilInboundPriU).divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)
                rateL = rateL - BigDecimal(bilInboundPriL).divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP)
            } else if ("IB-1" == itemInfo.crossType) {
                // For IB-1 the tolerances are added as fractions, with no division by 100.
                rateU = rateU + BigDecimal(bilPoGrnPriU)
                rateL = rateL - BigDecimal(bilPoGrnPriL)
                //最小
                val minQty = BigDecimal(item.qty ?: "0") * (BigDecimal.ONE - BigDecimal(bilGrnQtyL))
                //最大
                val maxQty = BigDecimal(item.qty ?: "0") * (BigDecimal.ONE + BigDecimal(bilGrnQtyU))
                // Example: item.qty 100, bilGrnQtyL 0.1 and bilGrnQtyU 0.2 give minQty 90.0 and
                // maxQty 120.0, so a total of 85 is refused here.
                if (qty < minQty) {
                    Toasty.warning(context!!, "最小收货数量为：$minQty").show()
                    return
                } else if (qty > maxQty) {
                    // Going over the maximum is allowed only when both the item's group code and
                    // the parameter string exist and the string contains the code. String.contains
                    // matches any substring.
                    if (item.groupStruCode == null || null == bilGrnQtyUValueParam) {
                        Toasty.warning(context!!, "申请数量:[$qty] 最大数量:[$maxQty]\n bilGrnQtyUValueParam:[$bilGrnQtyUValueParam] item.groupStruCode:[${item.groupStruCode}]\n门店收货数量控制配置信息有误").show()
                        return
                    } else if (!bilGrnQtyUValueParam!!.contains(item.groupStruCode!!)) {
                        Toasty.warning(context!!, "最大收货数量为：$maxQty").show()
                        return
                    }

                }
            }
            // This applies to every crossType. Choosing yes calls back with isPassQty true, which
            // skips only this prompt; all earlier checks run again.
            if (qty < BigDecimal(item.qty ?: "0") && !isPassQty) {
                showMessageDialog2("提示", "收货数量低于应收数量[${item.qty
                        ?: "0"}]，是否确认？", {
                    checkPermission(type, true)
                }, CheckPermissionTask(this), "QTY")
                return
            }
            //价格上下限控制
            val priceU = (itemPrice * rateU).setScale(4, BigDecimal.ROUND_HALF_UP)
            val priceL = (itemPrice * rateL).setScale(4, BigDecimal.ROUND_HALF_UP)

            if (priceL > price || price > priceU) {
                showMessageDialog2("提示", "收货价格不在允许范围内[$priceL]-[$priceU],请修改", CheckPermissionNoOp, CheckPermissionNoOpAlt, "PRICE")
                return
            }
            //检测临保期是否可进货
            if ("1" == ctrlInDate) {
                if ("P" == item.isInputYield || "A" == item.isInputYield) {
                    if (mView.findViewById<EditText>(R.id.md_receive_edit_endDate).text.isNullOrBlank()) {
                        Toasty.warning(context!!, "请维护日期").show()
                        return
                    }

                    val curr = Calendar.getInstance()
                    // The end date must be in yyyy-MM-dd form; any other text throws a
                    // ParseException and is caught below.
                    val dateT = SimpleDateFormat("yyyy-MM-dd").parse(mView.findViewById<EditText>(R.id.md_receive_edit_endDate).text.toString())
                    curr.time = dateT
                    val days = differentDays(curr)
                    // A parameter below 1 is a share of the shelf life. For example, shelfLifeDay
                    // 365 × 0.3 = 109.5, so a days value of 109 or less is blocked. A parameter of
                    // 1 or more is compared as a day count directly.
                    if (ctrlInDateParm!!.toBigDecimal() < BigDecimal.ONE) {
                        if (BigDecimal(item.shelfLifeDay ?: "0") * ctrlInDateParm!!.toBigDecimal() >= BigDecimal(days)) {
                            Toasty.warning(context!!, "临保商品，不可进货").show()
                            return
                        }
                    } else {
                        if (ctrlInDateParm!!.toBigDecimal() >= BigDecimal(days)) {
                            Toasty.warning(context!!, "临保商品，不可进货").show()
                            return
                        }
                    }
                }
            }
            reqConfirm(type)
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数据异常，无法操作:[${e.message}]").show()
            return
        }
    }

    fun loadData() {
        // baseLoadData runs first; the fields set below then override anything it placed in the
        // same views.
        baseLoadData(item.qty)
        if (null != qty) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(qty)
            qty = null
        }
        // An empty free-quantity field falls back to "0".
        if (null != item.orderFreeQty) {
            mView.findViewById<EditText>(R.id.md_part_edit_free_qty).setText(item.orderFreeQty)
        } else {
            mView.findViewById<EditText>(R.id.md_part_edit_free_qty).setText("0")
        }
        if (null != date1) {
            // Dashes are inserted when the builder holds 4 and 7 characters, so a yyMMdd value
            // becomes 20yy-MM-dd.
            val date1 = "20$date1"
            val sb = StringBuffer()
            date1?.forEachIndexed { index, c ->
                when (sb.length) {
                    4 -> sb.append("-")
                    7 -> sb.append("-")
                }
                sb.append(c.toString())
            }
            mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setText(sb)
        }
        if (null != date2) {
            val date2 = "20$date2"
            val sb = StringBuilder()
            date2?.forEachIndexed { index, c ->
                when (sb.length) {
                    4 -> sb.append("-")
                    7 -> sb.append("-")
                }
                sb.append(c.toString())
            }
            mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setText(sb)
        }


        val StorageAdapter = StorageAdapter(MdGlobalDefines.storages, LayoutInflater.from(context), mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock))
        // A limit of one selection is what lets reqConfirm read a single storage group.
        mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).maxSelectCount = 1// 只能选择一个
        mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).adapter = StorageAdapter


        // These assignments fill the start and end fields from the item only when the caller
        // passed no date for that field.
        if (null == date1) mView.findViewById<EditText>(R.id.md_receive_edit_startDate).setText(item.yielddate ?: "")
        // The start and end date fields are shown only when ctrlInDate is "1" and isInputYield is
        // P or A; they are hidden in every other case.
        if (null == date2) mView.findViewById<EditText>(R.id.md_receive_edit_endDate).setText(item.indate ?: "")
        if ("1" == ctrlInDate) {
            if ("P" == item.isInputYield || "A" == item.isInputYield) {
                mView.findViewById<TextView>(R.id.md_receive_text_startDate).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.md_receive_text_endDate).visibility = View.VISIBLE
                mView.findViewById<EditText>(R.id.md_receive_edit_startDate).visibility = View.VISIBLE
                mView.findViewById<EditText>(R.id.md_receive_edit_endDate).visibility = View.VISIBLE
            } else {
                mView.findViewById<TextView>(R.id.md_receive_text_startDate).visibility = View.GONE
                mView.findViewById<TextView>(R.id.md_receive_text_endDate).visibility = View.GONE
                mView.findViewById<EditText>(R.id.md_receive_edit_startDate).visibility = View.GONE
                mView.findViewById<EditText>(R.id.md_receive_edit_endDate).visibility = View.GONE
            }
        } else {
            mView.findViewById<TextView>(R.id.md_receive_text_startDate).visibility = View.GONE
            mView.findViewById<TextView>(R.id.md_receive_text_endDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_receive_edit_startDate).visibility = View.GONE
            mView.findViewById<EditText>(R.id.md_receive_edit_endDate).visibility = View.GONE
        }

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName

        mView.findViewById<TextView>(R.id.md_receive_pop_barcode)?.text = item.barCode
        if (null != item.capacity && !item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (null != item.model && !item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }


        var qtyText = "到货数量(${item.stockUnit})"
        mView.findViewById<TextView>(R.id.md_part_text_qty).text = qtyText

        var odd = "零数(${item.stockUnit})"
        mView.findViewById<TextView>(R.id.md_part_text_odd).text = odd

        // The shown price uses amtDigits decimal places, or 4 when amtDigits is missing or not an
        // integer, matching the rounding in onEditorAction.
        var itemPrice = BigDecimal(item.price)
        var price = ""
        try {
            price = itemPrice.setScale(amtDigits!!.toInt(), BigDecimal.ROUND_HALF_UP).toString()
        } catch (e: Exception) {
            price = itemPrice.setScale(4, BigDecimal.ROUND_HALF_UP).toString()
        }


        mView.findViewById<EditText>(R.id.md_receive_edit_price).setText(price)

        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "收货记录"
        // An item with history opens in record view: the history list and the modify and delete
        // buttons are shown, and the form is hidden. Otherwise the empty form is shown with the
        // first storage group preselected.
        if (null != item.history && !item.history.isNullOrEmpty()) {
            adapter.history = item.history
            adapter.notifyDataChanged()

            mView.findViewById<View>(R.id.md_receive_pop_form).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        } else {
            mView.findViewById<View>(R.id.md_receive_pop_form).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).adapter.setSelectedList(0)
        }

    }


    private fun reqConfirm(operType: String) {
        var storageGroupBo = StorageGroupBo()
        // storageGroupBo keeps its empty default when there are no storages or nothing is
        // selected. Its group fields are then sent as null, since the `?: null` does not change
        // them.
        val selects = mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).selectedList
        if (MdGlobalDefines.storages.size != 0) {
            // With maxSelectCount 1 there is at most one entry; the loop keeps the last one.
            selects.forEach {
                val select = it
                storageGroupBo = mView.findViewById<TagFlowLayout>(R.id.md_receive_tag_stock).adapter.getItem(select) as StorageGroupBo
            }
        }

        // The body combines bill data from itemInfo, line data from item, the batch sequence from
        // history (null for a new line), and the current text of each field as typed.
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = storeId
        params["terminalId"] = androidIdSecure
        params["crossType"] = itemInfo.crossType
        params["vendId"] = itemInfo.vendId
        params["vendName"] = itemInfo.vendName
        params["billId"] = itemInfo.billId
        params["billNo"] = itemInfo.billNo
        params["deliverNo"] = itemInfo.deliverNo
        params["operBatchId"] = itemInfo.operBatchId
        params["operBatchSeq"] = history?.operBatchSeq
        params["operType"] = operType
        params["itemId"] = item.itemId
        params["price"] = mView.findViewById<EditText>(R.id.md_receive_edit_price).text.toString()
        params["batchNo"] = mView.findViewById<EditText>(R.id.md_receive_edit_pihao).text.toString()
        params["yieldDate"] = mView.findViewById<EditText>(R.id.md_receive_edit_startDate).text.toString()
        params["inDate"] = mView.findViewById<EditText>(R.id.md_receive_edit_endDate).text.toString()
        params["storageGroup"] = storageGroupBo.storageGroup ?: null
        params["storageGroupName"] = storageGroupBo.storageGroupName ?: null
        params["stockType"] = stockType
        params["stockTypeName"] = stockTypeName
        params["orderFreeQty"] = item.orderFreeQty
        params["freeQty"] = mView.findViewById<EditText>(R.id.md_part_edit_free_qty).text.toString()
        params["odd"] = mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
        params["pcs"] = mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
        params["qty"] = mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
        params["excessFlag"] = item.excessFlag
        params["operator"] = personName

        params["version"] = "1"
        params["termType"] = "M"
        params["modelId"] = tag
        params["personId"] = personId


        // The request is tagged with this dialog, so OkGo can cancel it by tag. The token is sent
        // as the Authorization header.
        OkGo.post<Any>(appInfo.appUrl + "/" + appInfo.app + "/mobile/im/save").tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBo>>(context!!, object : TypeReference<V3Response<ResDetailBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                        super.onSuccess(response)
                        val resData = response?.body()?.returnObject
                        // Success requires both a non-null returnObject and result "SUCCESS";
                        // otherwise the server's returnTag is shown and the dialog stays open.
                        if (null == resData || response?.body()?.result != "SUCCESS") {
                            Toasty.warning(context!!, "${response?.body()?.returnTag ?: ""}").show()
                            return
                        }
                        // The dialog is closed before the saved line is posted on EventBus as a
                        // ReceiveLoadBillEvent for subscribers to reload from.
                        dialog.dismiss()
                        EventBus.getDefault().post(ReceiveLoadBillEvent(response?.body()?.returnObject!!))

                    }
                })
    }

    fun hideSoftInput() {
        // Does nothing if no view in the activity has focus or the focused view has no window
        // token. activity!! throws if the fragment is detached.
        val view = activity!!.currentFocus
        if (view != null) {
            val binder = view.windowToken
            if (binder != null) {
                val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
                if (imm.isActive) imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
