/*
 * Collects and submits one receiving line for a goods-receipt bill: arrived and free quantity,
 * price, batch number, production and expiry dates, and storage group. On each resume, loadData
 * refills the form from item, plus the one-shot qty, date1 and date2 prefills. When the item
 * already has records, a record list is shown first, and tapping a record reveals the edit form. A
 * confirm click passes through checkPermission, which checks quantity, price and shelf-life rules
 * before reqConfirm posts a JSON body to the save endpoint. On success the dialog closes and a
 * ReceiveLoadBillEvent is posted; delete is handed to mOnReceiveDetailDialogListener after a
 * confirmation prompt.
 */
package com.evlerex.mobile.md.fragment.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.receive.MdReceiveDetailActivity
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.receive.ReceiveLoadBillEvent
import com.evlerex.mobile.md.module.ItemInfo
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.StorageGroupBo

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.md_receive_detail_pop.view.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class ReceiveDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Quantity to put in the qty field on the next loadData; it is cleared there, so it applies to
     * one showing only.
     */
    var qty: String? = null
    /**
     * Production date as digits without century; loadData prefixes "20" and inserts dashes. It is
     * not cleared after use.
     */
    var date1: String? = null
    var date2: String? = null

    /**
     * Receives delete requests from the delete button after the user confirms; nothing is deleted
     * when it is null.
     */
    var mOnReceiveDetailDialogListener: OnReceiveDetailDialogListener? = null

    public interface OnReceiveDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    /**
     * Asked to take focus back when the dialog is dismissed.
     */
    var mActivity: MdReceiveDetailActivity? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view must exist before initEvent, because every listener there is attached through
        // mView.
        mView = inflater.inflate(R.layout.md_receive_detail_pop, container, false)
        initEvent()
        return mView
    }

    /**
     * Permissions are loaded before loadData, and the form is refilled on every resume, so unsaved
     * edits are replaced by item values.
     */
    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
        // runOnUiThread called from a worker thread posts the hide as a separate UI task, so it
        // runs after onResume has returned.
        thread {
            activity?.runOnUiThread {
                hideSoftInput()
            }
        }

    }

    /**
     * Read by checkPermission and reqConfirm; it must be assigned before a confirm click, or the
     * access fails and checkPermission shows the data-error toast.
     */
    lateinit var itemInfo: ItemInfo

    /**
     * Clears price, batch and both dates so they do not carry over to the next showing of the
     * dialog.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        mView.md_receive_edit_price.setText("")
        mView.md_receive_edit_pihao.setText("")
        mView.md_receive_edit_startDate.setText("")
        mView.md_receive_edit_endDate.setText("")
        super.onDismiss(dialog)
    }

    private fun initEvent() {
        // The history list adapter is built here once per view; loadData later fills it with
        // item.history.
        adapter = PopHistoryAdapter(
                context!!,
                "receive"
        )
        // 点击收货记录后显示编辑表单
        adapter!!.setOnChildClickListener { _, _, _, _ ->
            mView.md_receive_pop_form.visibility = View.VISIBLE
            mView.md_part_pop_foot.visibility = View.VISIBLE
            mView.md_part_pop_history.visibility = View.GONE
            mView.md_scrollview.visibility = View.VISIBLE
        }

        mView.md_receive_edit_price.setOnEditorActionListener(this)
        mView.md_receive_edit_pihao.setOnEditorActionListener(this)
        mView.md_receive_edit_startDate.setOnClickListener(this)
        mView.md_receive_edit_endDate.setOnClickListener(this)
        mView.md_part_confirm_btn.setOnClickListener(this)
        mView.md_part_confirm_btn_2.setOnClickListener(this)
        mView.md_part_pop_delete_btn.setOnClickListener(this)
        mView.md_receive_pop_head?.setOnClickListener {
            hideSoftInput()
        }
        mView.md_receive_edit_startDate.setOnClickListener(this)

        mView.md_receive_edit_endDate.setOnClickListener(this)
        // On screens 480 pixels wide or narrower, focusing price or batch does not pop the soft
        // keyboard.
        if (GlobalDefines.width <= 480) {
            mView.md_receive_edit_price.showSoftInputOnFocus = false
            mView.md_receive_edit_pihao.showSoftInputOnFocus = false
        }
        // Must be set before baseInitEvent runs.
        mOnDetailListener = ReceiveDetailDialogInitEvent3(this)

        super.baseInitEvent()

    }

    /**
     * For the confirm buttons, a rejected quantity returns before super.onClick; all other clicks,
     * including successful confirms, also reach super.onClick.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Each date field opens the picker together with its partner field and the item's
            // shelf-life days, so one date can be tied to the other.
            R.id.md_receive_edit_startDate -> showDatePickerDialog(context!!,
                    mView.md_receive_edit_startDate,
                    mView.md_receive_edit_endDate,
                    "start",
                    item.shelfLifeDay,
                    true
            )
            R.id.md_receive_edit_endDate -> showDatePickerDialog(context!!,
                    mView.md_receive_edit_endDate,
                    mView.md_receive_edit_startDate,
                    "end",
                    item.shelfLifeDay,
                    false
            )
            R.id.md_part_confirm_btn -> {
                // Any of the three quantity texts longer than six characters, for example
                // "1000000", is refused before validation starts.
                if (mView.md_part_edit_qty.text.length > 6 || mView.md_part_edit_odd.text.length > 6 || mView.md_part_edit_pcs.text.length > 6) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                val operType = "add"
                // "add" creates a new record when the item has none; "mod" is used from the edit
                // form opened from an existing record.
                checkPermission(operType, false)
            }
            R.id.md_part_confirm_btn_2 -> {
                if (mView.md_part_edit_qty.text.length > 6 || mView.md_part_edit_odd.text.length > 6 || mView.md_part_edit_pcs.text.length > 6) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                val operType = "mod"
                checkPermission(operType, false)
            }
            R.id.md_part_pop_delete_btn -> {
                var tip = ""
                var title = ""
                // A blank operBatchSeq means no stored record is selected, so the whole item line
                // is offered for deletion instead of one record.
                if (history?.operBatchSeq.isNullOrBlank()) {
                    tip = "确认删除本条商品信息？"
                    title = "删除商品"
                } else {
                    tip = "确认删除该条收货记录？"
                    title = "删除记录"
                }

                showMessageDialog2(title, tip, {
                    if (mOnReceiveDetailDialogListener != null) {
                        mOnReceiveDetailDialogListener?.onDeleteItem(
                                history?.operBatchSeq,
                                item.itemId
                        )
                    }
                    // The dialog is closed after the listener call, whether or not a listener is
                    // set.
                    dialog.dismiss()
                }, {})
            }
        }
        super.onClick(v)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            R.id.md_receive_edit_price -> {
                // The rounding scale falls back to 4 when amtDigits is null or not an integer.
                var scale = 4
                try {
                    scale = amtDigits!!.toInt()
                } catch (e: Exception) {
                }
                val price = mView.md_receive_edit_price.text.toString()
                // An empty or non-numeric price is left as typed.
                try {
                    // Example: with amtDigits "2", "3.456" becomes "3.46" (HALF_UP rounding).
                    val newPrice = BigDecimal(price).setScale(scale, BigDecimal.ROUND_HALF_UP).toString()
                    mView.md_receive_edit_price.setText(newPrice)
                } catch (e: NumberFormatException) {
                }
            }
        }
        return super.onEditorAction(v, actionId, event)
    }

    @SuppressLint("SimpleDateFormat")
    private fun checkPermission(operType: String, isPassQty: Boolean) {
        try {
            val price = BigDecimal(mView.md_receive_edit_price.text.toString())
            val itemPrice = BigDecimal(item.price)
            var maxPrice = BigDecimal.ONE
            var minPrice = BigDecimal.ONE
            // The total counts what was already received. Example: typing 5 with item.totalQty "3"
            // gives 8; a null totalQty counts as 0.
            val totalQty = BigDecimal(mView.md_part_edit_qty.text.toString())
                    .add(BigDecimal(item.totalQty ?: "0"))

            if ("IB-0" == itemInfo.crossType) {
                // For IB-0 the upper and lower price bounds are percentages, so they are divided
                // by 100 to four places, rounding HALF_UP. Example: a
                // bound of 10 gives a factor of 1.1000 and 0.9000.
                maxPrice = maxPrice.add(BigDecimal(bilInboundPriU).divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP))
                minPrice = minPrice.subtract(BigDecimal(bilInboundPriL).divide(BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP))
            } else if ("IB-1" == itemInfo.crossType) {
                // For IB-1 the bound values are added as they stand, so a value of 0.1 gives a
                // factor of 1.1.
                maxPrice = maxPrice.add(BigDecimal(bilPoGrnPriU))
                minPrice = minPrice.subtract(BigDecimal(bilPoGrnPriL))
                // Example: item.qty 100 with bilGrnQtyL 0.05 gives a minimum of 95; with
                // bilGrnQtyU 0.1 the maximum is 110.
                val minQty = BigDecimal(item.qty ?: "0").multiply(
                        BigDecimal.ONE.subtract(
                                BigDecimal(
                                        bilGrnQtyL
                                )
                        )
                )
                val maxQty = BigDecimal(item.qty ?: "0").multiply(
                        BigDecimal.ONE.add(
                                BigDecimal(
                                        bilGrnQtyU
                                )
                        )
                )

                if (totalQty < minQty) {
                    Toasty.warning(context!!, "最小收货数量为：$minQty").show()
                    return
                }
                if (totalQty > maxQty) {
                    // Exceeding the maximum is allowed only when the item's groupStruCode occurs
                    // as a substring of bilGrnQtyUValueParam. If either value is null, a
                    // diagnostic toast is shown and the save stops.
                    if (item.groupStruCode != null && bilGrnQtyUValueParam != null) {
                        if (!bilGrnQtyUValueParam!!.contains(item.groupStruCode!!)) {
                            Toasty.warning(context!!, "最大收货数量为：$maxQty").show()
                            return
                        }
                    } else {
                        Toasty.warning(
                                context!!,
                                "申请数量:[$totalQty] 最大数量:[$maxQty]\n bilGrnQtyUValueParam:[$bilGrnQtyUValueParam] item.groupStruCode:[${item.groupStruCode}]\n门店收货数量控制配置信息有误"
                        )
                                .show()
                        return
                    }
                }
            }
            // This applies to every cross type. Choosing yes re-runs all checks with isPassQty
            // set, and choosing no returns focus to the qty field.
            if (totalQty < BigDecimal(item.qty ?: "0") && !isPassQty) {
                showMessageDialog2("提示", "收货数量低于应收数量[${item.qty ?: "0"}]，是否确认？", {
                    checkPermission(operType, true)
                }, {
                    mView.md_part_edit_qty.requestFocus()
                })
                return
            }
            // Example: item price 10 with factors 1.1 and 0.9 gives bounds of 11.0000 and 9.0000.
            val maxPrice1 = itemPrice.multiply(maxPrice).setScale(4, BigDecimal.ROUND_HALF_UP)
            val minPrice1 = itemPrice.multiply(minPrice).setScale(4, BigDecimal.ROUND_HALF_UP)
            if (
                    minPrice1 > price
                    || price > maxPrice1) {
                // An out-of-range price does not stop the save. The field is reset to item.price,
                // and reqConfirm then sends that value.
                mView.md_receive_edit_price.setText(item.price)
            }
            // Only "1" turns on the expiry check; a blank expiry date stops the save.
            if ("1" == ctrlInDate) {
                if (mView.md_receive_edit_endDate.text.isNullOrBlank()) {
                    Toasty.warning(context!!, "请维护日期").show()
                    return
                }
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                calendar.time = sdf.parse(mView.md_receive_edit_endDate.text.toString())
                // waitDays is whatever differentDays returns for the entered expiry date.
                val waitDays = differentDays(calendar).toBigDecimal()
                val daysPercent = ctrlInDateParm.toBigDecimal()
                val totalDays = (item.shelfLifeDay ?: "0").toBigDecimal()
                // A parameter below 1 is read as a fraction of shelf life. Example: 365 days × 0.3
                // = 109.5, so 109 remaining days is blocked. A parameter of 1 or more is a fixed
                // day count.
                if (daysPercent < BigDecimal.ONE) {
                    if (totalDays.multiply(daysPercent) >= waitDays) {
                        Toasty.warning(context!!, "临保商品，不可进货").show()
                        return
                    }
                } else {
                    if (daysPercent >= waitDays) {
                        Toasty.warning(context!!, "临保商品，不可进货").show()
                        return
                    }
                }            }
            reqConfirm(operType)
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(context!!, "数据异常，无法操作:[${e?.message}]").show()
        }
    }

    fun loadData() {
        // The base load runs first, so the one-shot qty prefill below overrides what it put in the
        // quantity field.
        super.baseLoadData(item.qty)
        if (qty != null) {
            mView.md_part_edit_qty.setText(qty)
            qty = null
        }
        if (item.orderFreeQty != null) {
            mView.md_part_edit_free_qty.setText(item.orderFreeQty)
        } else {
            mView.md_part_edit_free_qty.setText("0")
        }

        if (date1 != null) {
            // Example: "240315" becomes "20240315". A dash is added when the builder holds 4 or 7
            // characters, giving "2024-03-15".
            val date1 = "20$date1"
            val sb = StringBuffer()
            for (char in date1!!) {
                when (sb.length) {
                    4 -> sb.append("-")
                    7 -> sb.append("-")
                }
                sb.append(char.toString())
            }
            mView.md_receive_edit_startDate.setText(sb)
        }
        if (date2 != null) {
            val date2 = "20$date2"
            val sb = StringBuilder()
            for (char in date2!!) {
                when (sb.length) {
                    4 -> sb.append("-")
                    7 -> sb.append("-")
                }
                sb.append(char.toString())
            }
            mView.md_receive_edit_endDate.setText(sb)

        }
        // A new single-selection storage adapter is built on every load from the shared
        // GlobalDefines.storages list.
        val storageAdapter = StorageAdapter(
                GlobalDefines.storages,
                LayoutInflater.from(context),
                mView.md_receive_tag_stock
        )
        mView.md_receive_tag_stock.maxSelectCount = 1
        mView.md_receive_tag_stock.adapter = storageAdapter
        // The item's stored dates fill the fields only where no scanned date was given.
        if (date1 == null) mView.md_receive_edit_startDate.setText(item.yielddate ?: "")
        if (date2 == null) mView.md_receive_edit_endDate.setText(item.indate ?: "")
        // Only "0" hides the date rows; any other value, including null, shows them.
        if ("0" == ctrlInDate) {
            mView.md_receive_text_startDate.visibility = View.GONE
            mView.md_receive_text_endDate.visibility = View.GONE
            mView.md_receive_edit_startDate.visibility = View.GONE
            mView.md_receive_edit_endDate.visibility = View.GONE
        } else {
            mView.md_receive_text_startDate.visibility = View.VISIBLE
            mView.md_receive_text_endDate.visibility = View.VISIBLE
            mView.md_receive_edit_startDate.visibility = View.VISIBLE
            mView.md_receive_edit_endDate.visibility = View.VISIBLE
        }
        mView.md_part_pop_title_itemName.text = item.itemName
        // 部分布局中没有条码控件
        mView.md_receive_pop_barcode?.text = item.barCode
        if (item.capacity.isNullOrBlank()) {
            mView.md_tag_1.visibility = View.GONE
        } else {
            mView.md_tag_1.text = item.capacity
            mView.md_tag_1.visibility = View.VISIBLE
        }

        if (item.model.isNullOrBlank() == true) {
            mView.md_tag_2.visibility = View.GONE
        } else {
            mView.md_tag_2.text = item.model
            mView.md_tag_2.visibility = View.VISIBLE
        }
        mView.md_part_text_qty.text = "到货数量(" + item.stockUnit + ")"
        mView.md_part_text_odd.text = "零数(" + (item.stockUnit) + ")"
        // The displayed price uses the amtDigits scale, or 4 places when amtDigits is missing or
        // not numeric.
        val price = BigDecimal(item.price)
        var realPrice: String

        try {
            realPrice = price.setScale(amtDigits!!.toInt(), BigDecimal.ROUND_HALF_UP).toString()
        } catch (e: Exception) {
            realPrice = price.setScale(4, BigDecimal.ROUND_HALF_UP).toString()
        }
        mView.md_receive_edit_price.setText(realPrice)
        mView.md_pop_history_title.text = "收货记录"
        // With no records, the form opens directly in add mode and the first storage group is
        // preselected. Otherwise the record list is shown with the modify and delete buttons, and
        // the form stays hidden until a record is tapped.
        if (item.history.isNullOrEmpty()) {
            mView.md_receive_pop_form.visibility = View.VISIBLE
            mView.md_part_pop_foot.visibility = View.VISIBLE
            mView.md_part_pop_history.visibility = View.GONE
            mView.md_part_confirm_btn.visibility = View.VISIBLE
            mView.md_part_confirm_btn_2.visibility = View.GONE
            mView.md_part_pop_delete_btn.visibility = View.GONE
            mView.md_scrollview.visibility = View.VISIBLE


            mView.md_receive_tag_stock.adapter.setSelectedList(0)

        } else {
            adapter!!.history = item.history
            adapter!!.notifyDataChanged()
            mView.md_receive_pop_form.visibility = View.GONE
            mView.md_part_pop_foot.visibility = View.GONE
            mView.md_part_pop_history.visibility = View.VISIBLE
            mView.md_part_confirm_btn.visibility = View.GONE
            mView.md_part_confirm_btn_2.visibility = View.VISIBLE
            mView.md_part_pop_delete_btn.visibility = View.VISIBLE
            mView.md_scrollview.visibility = View.GONE

        }
    }

    private fun reqConfirm(
            operType: String
    ) {
        // With maxSelectCount 1 the loop picks the single selected group. With no storages or no
        // selection, a default-constructed StorageGroupBo is sent.
        val set = mView.md_receive_tag_stock.getSelectedList()

        var storage = StorageGroupBo()
        if (GlobalDefines.storages.size != 0) {
            for (index in set) {
                storage = mView.md_receive_tag_stock.adapter.getItem(index) as StorageGroupBo
            }
        }

        // The body mixes session values from the base dialog, bill data from itemInfo, the
        // selected record's operBatchSeq (null for a new line) and the current form texts as
        // typed.
        val json = JSONObject()
        json["beId"] = beId
        json["storeId"] = storeId
        json["terminalId"] = androidIdSecure
        json["crossType"] = itemInfo.crossType
        json["vendId"] = itemInfo.vendId
        json["vendName"] = itemInfo.vendName
        json["billId"] = itemInfo.billId
        json["billNo"] = itemInfo.billNo
        json["deliverNo"] = itemInfo.deliverNo
        json["operBatchId"] = itemInfo.operBatchId
        json["operBatchSeq"] = history?.operBatchSeq
        json["operType"] = operType
        json["itemId"] = item.itemId
        json["price"] = mView.md_receive_edit_price.text.toString()
        json["batchNo"] = mView.md_receive_edit_pihao.text.toString()
        json["yieldDate"] = mView.md_receive_edit_startDate.text.toString()
        json["inDate"] = mView.md_receive_edit_endDate.text.toString()
        json["storageGroup"] = storage.storageGroup
        json["storageGroupName"] = storage.storageGroupName
        json["stockType"] = stockType
        json["stockTypeName"] = stockTypeName
        json["orderFreeQty"] = item.orderFreeQty
        json.put("freeQty", mView.md_part_edit_free_qty.text.toString())
        json["odd"] = mView.md_part_edit_odd.text.toString()
        json["pcs"] = mView.md_part_edit_pcs.text.toString()
        json["qty"] = mView.md_part_edit_qty.text.toString()
        json["excessFlag"] = item.excessFlag
        json["operator"] = personName
        json.put("version", "1")
        json.put("termType", "M")
        json["modelId"] = tag
        json["personId"] = personId
        // The request is tagged with this dialog and carries token in the Authorization header;
        // JsonCallback2 drives loadingDialog.
        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/im/save"
        Log.w("http ->", "$url:$json")
        OkGo.post<V3Response<ResDetailBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(object :
                        JsonCallback2<V3Response<ResDetailBo>>(
                                activity!!,
                                object : TypeToken<V3Response<ResDetailBo>>() {}.type,
                                loadingDialog
                        ) {
                    override fun onSuccess(
                            receiveObjectBoV3Response: V3Response<ResDetailBo>,
                            call: Call,
                            response: Response
                    ) {
                        // Only the result "SUCCESS" closes the dialog and broadcasts the returned
                        // detail so listeners can reload the bill. Any other result shows
                        // returnTag and leaves the form open for correction.
                        if (receiveObjectBoV3Response.result == "SUCCESS") {
                            dialog.dismiss()
                            EventBus.getDefault()
                                    .post(ReceiveLoadBillEvent(receiveObjectBoV3Response.returnObject))
                        } else {
                            Toasty.warning(
                                    context!!,
                                    receiveObjectBoV3Response.returnTag ?: "",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
    }

    fun hideSoftInput() {
        // The dialog must be attached to an activity, because activity is dereferenced with !!;
        // nothing happens when no view holds focus.
        val currentFocus = activity!!.currentFocus
        if (currentFocus != null && currentFocus.windowToken != null) {
            val imm = context!!.getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
