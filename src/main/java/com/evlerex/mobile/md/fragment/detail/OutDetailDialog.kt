/*
 * Shows one item of an outbound bill in a dialog and lets the user add a new return line or change
 * or delete one already recorded on this device. When the item has no history, the entry form
 * opens in "add" mode. Otherwise the history list shows first, and tapping a record copies it into
 * the form in "mod" mode. loadData runs on every resume and decides which layout is visible;
 * reloadData redraws it after a deletion. reqConfirm checks the price band and storage choice,
 * posts the form to the save endpoint, and on success dismisses the dialog and broadcasts a
 * DetailEvent.
 */
package com.evlerex.mobile.md.fragment.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.ResDetailBo
import com.evlerex.mobile.md.module.StorageGroupBo
import com.zhy.view.flowlayout.TagFlowLayout

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import kotlin.concurrent.thread

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

/**
 * Per-item outbound entry dialog built on DetailDialog, which holds the shared state used here
 * (mView, item, history, adapter, bounds, session fields). The fields below must be set by the
 * caller before the dialog is shown, because reqConfirm reads them directly into the request body.
 */
class OutDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Activity that gets focus back through requestFocuse when the dialog is dismissed.
     */
    var mActivity: MdOutDetailActivity? = null
    /**
     * Receives delete requests; the dialog itself does not delete, and the owner is expected to
     * call reloadData with the removed sequence afterwards.
     */
    var mOnOutDetailDialogListener: OnOutDetailDialogListener? = null

    /**
     * Bill identifiers, crossType and operBatchId are copied verbatim into every save request;
     * crossType also gates the price field in loadData.
     */
    var billId: String? = null
    var billNo: String? = null
    var crossType: String? = null
    var operBatchId: String? = null
    /**
     * Supplies vendId (fieldValue) and vendName (valueMean); when null, both are sent as null.
     */
    var outVendField: FieldBo? = null

    /**
     * Callback for the delete button, passing the selected history record's operBatchSeq, which
     * can be null, and the current item id.
     */
    interface OnOutDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    /**
     * Inflates the layout into mView and wires listeners once; item data is filled later in
     * onResume, so it is refreshed every time the dialog comes back to the foreground.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_out_detail_pop, container, false)

        initView()
        initEvent()
        return mView
    }

    /**
     * Overrides the shared layout's confirm-button and quantity labels with the return wording
     * used by this dialog.
     */
    private fun initView() {
        (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).text = "确认添加"
        (mView!!.findViewById(R.id.md_part_text_qty) as TextView).text = "退货数量"
    }

    /**
     * Loads permissions before loadData, because loadData reads the price bounds to decide whether
     * the price field shows.
     */
    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()
        // Waits 300 ms on a background thread, then focuses and selects the pcs field on the UI
        // thread, so the first keystroke replaces its content.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread(Runnable {
                (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText).requestFocus()
                (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText).selectAll()
            })
        }
    }

    /**
     * Builds the history adapter, hooks the three footer buttons to onClick and installs the
     * keyboard-enter chain before baseInitEvent runs.
     */
    private fun initEvent() {
        adapter = PopHistoryAdapter(context!!, "out")
        // Tapping a history row turns it into the edit target: later "mod" and delete calls use
        // this record's operBatchSeq.
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
                // Stored in the shared history field, so reqConfirm and the delete callback both
                // see the record chosen here.
                history = item.history!![childPosition]
                val stocks: MutableList<StorageGroupBo> = GlobalDefines.storages
                // Selects the storage tag whose storageGroup equals the record's; if none matches,
                // the current tag selection is left as it is.
                for (i in stocks.indices) {
                    val stock: StorageGroupBo = stocks[i]
                    if (history?.storageGroup == stock.storageGroup) {
                        (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).adapter.setSelectedList(i)
                        break
                    }
                }

                (mView!!.findViewById(R.id.md_out_price) as EditText?)?.let {
                    it.setText(history?.price)
                }

                (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText?)?.let {
                    it.setText(history?.pcs)
                }

                (mView!!.findViewById(R.id.md_part_edit_odd) as EditText?)?.let {
                    it.setText(history?.odd)
                }

                (mView!!.findViewById(R.id.md_part_edit_qty) as EditText?)?.let {
                    it.setText(history?.qty)
                }
                (mView!!.findViewById(R.id.md_out_pop_form) as View).visibility = View.VISIBLE
                (mView!!.findViewById(R.id.md_part_pop_foot) as View).visibility = View.VISIBLE
                (mView!!.findViewById(R.id.md_part_pop_history) as View).visibility = View.GONE
                (mView!!.findViewById(R.id.md_scrollview) as ScrollView).visibility = View.VISIBLE
            }
        })
        (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).setOnClickListener(this)
        (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).setOnClickListener(this)
        (mView!!.findViewById(R.id.md_part_pop_delete_btn) as Button).setOnClickListener(this)
        // Enter-key focus chain: pcs moves to odd, and odd or qty moves to whichever confirm
        // button is visible (add first, then mod). Each step waits 300 ms off the UI thread before
        // changing focus.
        mOnDetailListener = object : DetailDialog.OnDetailDialogListener {
            override fun onDismiss() {
                TODO("not implemented")
            }

            override fun onPcsEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        (mView!!.findViewById(R.id.md_part_edit_odd) as EditText).requestFocus()
                    }
                }
            }
            override fun onOddEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        if ((mView!!.findViewById(R.id.md_part_confirm_btn) as Button).visibility == View.VISIBLE) {
                            (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).requestFocus()
                        } else if ((mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).visibility == View.VISIBLE) {
                            (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).requestFocus()
                        }
                    }
                }
            }
            override fun onQtyEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        if ((mView!!.findViewById(R.id.md_part_confirm_btn) as Button).visibility == View.VISIBLE) {
                            (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).requestFocus()
                        } else if ((mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).visibility == View.VISIBLE) {
                            (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).requestFocus()
                        }
                    }
                }
            }
        }
        // Called last, after adapter and mOnDetailListener are assigned, so the base setup can use
        // both.
        baseInitEvent()
    }

    /**
     * Returns focus to the owning activity before the base dismissal runs.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    /**
     * Add and modify share the same guard and differ only in the operType passed to reqConfirm.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_confirm_btn -> {
                // Rejects any of qty, odd or pcs longer than six characters, for example
                // "1234567", before a request is built; the early return also skips super.onClick.
                if ((mView!!.findViewById(R.id.md_part_edit_qty) as EditText).text.length > 6 ||
                        (mView!!.findViewById(R.id.md_part_edit_odd) as EditText).text.length > 6 ||
                        (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText).text.length > 6) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                if ((mView!!.findViewById(R.id.md_part_edit_qty) as EditText).text.length > 6 ||
                        (mView!!.findViewById(R.id.md_part_edit_odd) as EditText).text.length > 6 ||
                        (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText).text.length > 6) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                reqConfirm("mod")
            }
            // Only asks for confirmation and forwards the delete to the listener; the list is
            // updated later through reloadData.
            R.id.md_part_pop_delete_btn -> {
                showMessageDialog2("删除记录", "确认删除该商品的本机的退货", {
                    mOnOutDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item.itemId)
                }, {

                })
            }
        }
        // Runs for every click that was not rejected, so the base class also sees these buttons.
        super.onClick(v)
    }

    /**
     * Fills the item view from item and GlobalDefines.storages, then picks the layout: the add
     * form when there is no history, otherwise the history list.
     */
    fun loadData() {
        super.baseLoadData()

        val infos = item.properties
        val adapter = ItemInfoAdapter(context!!, infos!!)
        (mView!!.findViewById(R.id.md_out_pop_item_info_list) as RecyclerView).run {
            // Two-column grid for the item's property list.
            layoutManager = GridLayoutManager(this@OutDetailDialog.context, 2, GridLayoutManager.VERTICAL, false)
            (mView!!.findViewById(R.id.md_out_pop_item_info_list) as RecyclerView).adapter = adapter
        }
        (mView!!.findViewById(R.id.md_out_price) as EditText).also {
            it.setText(item.price)
        }
        (mView!!.findViewById(R.id.md_pop_history_title) as TextView).text = "退货记录"
        // The storage tag list is indexed in the same order as GlobalDefines.storages, which the
        // history click relies on when it selects by index.
        val stocks = GlobalDefines.storages
        val stockAdapter = StorageAdapter(stocks, LayoutInflater.from(context), mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout)
        (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).setMaxSelectCount(1)
        (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).adapter = stockAdapter
        (mView!!.findViewById(R.id.md_part_pop_title_itemName) as TextView).text = item.itemName
        (mView!!.findViewById(R.id.md_out_pop_barcode) as TextView?)?.also {
            it.text = (item.barCode)
        }
        // The price field is visible only for crossType "OB-B1" with neither bound equal to "0".
        // When hidden, it still holds item.price (or a copied history price), and reqConfirm still
        // checks that value.
        if (crossType == "OB-B1" && bilOutboundPriL != "0" && bilOutboundPriU != "0") {
            (mView!!.findViewById(R.id.md_out_price) as EditText).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_out_price_text) as TextView).visibility = View.VISIBLE
        } else {
            (mView!!.findViewById(R.id.md_out_price) as EditText).visibility = View.GONE
            (mView!!.findViewById(R.id.md_out_price_text) as TextView).visibility = View.GONE
        }
        // Capacity and model tags are hidden when their value is null or blank.
        if (item.capacity.isNullOrBlank()) {
            (mView!!.findViewById(R.id.md_tag_1) as TextView).visibility = View.GONE
        } else {
            (mView!!.findViewById(R.id.md_tag_1) as TextView).text = item.capacity
            (mView!!.findViewById(R.id.md_tag_1) as TextView).visibility = View.VISIBLE
        }
        if (item.model.isNullOrBlank()) {
            (mView!!.findViewById(R.id.md_tag_2) as TextView).visibility = View.GONE
        } else {
            (mView!!.findViewById(R.id.md_tag_2) as TextView).text = item.model
            (mView!!.findViewById(R.id.md_tag_2) as TextView).visibility = View.VISIBLE
        }
        // With no history, the form opens in add mode and the first storage location is
        // preselected.
        if (item.history.isNullOrEmpty()) {
            (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_scrollview) as ScrollView).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_pop_foot) as View).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_pop_history) as View).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_pop_delete_btn) as Button).visibility = View.GONE
            (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).adapter.setSelectedList(0)
        } else {
            // Existing history: the list is shown, and the form stays hidden until a row is
            // tapped.
            this.adapter.history = item.history
            this.adapter.notifyDataChanged()
            (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).visibility = View.GONE
            (mView!!.findViewById(R.id.md_scrollview) as ScrollView).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_pop_foot) as View).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_pop_history) as View).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_pop_delete_btn) as Button).visibility = View.VISIBLE
        }
    }

    /**
     * Removes the first record whose operBatchSeq equals deletedSeq, then either closes the dialog
     * when none remain or redraws the history view.
     */
    fun reloadData(deletedSeq: String) {
        // The break right after remove matters: continuing the for-each over a list changed in
        // place would throw ConcurrentModificationException.
        for (record in item.history!!) {
            if (record.operBatchSeq == deletedSeq) {
                item.history!!.remove(record)
                break
            }
        }
        // The last record is gone, so the dialog closes rather than showing an empty list.
        if (item.history!!.size == 0) {
            dialog.dismiss()
        } else {
            adapter.history = item.history
            adapter.notifyDataChanged()
            (mView!!.findViewById(R.id.md_part_pop_foot) as View).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_pop_history) as View).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_confirm_btn) as Button).visibility = View.GONE
            (mView!!.findViewById(R.id.md_part_confirm_btn_2) as Button).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_part_pop_delete_btn) as Button).visibility = View.VISIBLE
            (mView!!.findViewById(R.id.md_scrollview) as ScrollView).visibility = View.GONE
        }
    }

    /**
     * Validates price and storage, then posts the form; operType is "add" or "mod".
     */
    private fun reqConfirm(operType: String) {
        val price = item.price
        val price1 = BigDecimal(price)
        // Allowed band is price*(1-L) to price*(1+U). For example, price 10 with L 0.1 and U 0.2
        // gives 9.0 to 12.0, and 8.5 is rejected with the band in the toast.
        val exceptPrice1 = price1.multiply(BigDecimal.ONE.subtract(BigDecimal(bilOutboundPriL)))
        val exceptPrice2 = price1.multiply(BigDecimal.ONE.add(BigDecimal(bilOutboundPriU)))
        // Empty or non-numeric input gives null and is rejected like an out-of-band price.
        val enteredPrice = (mView!!.findViewById(R.id.md_out_price) as EditText).text.toString().toBigDecimalOrNull()
        if (enteredPrice == null || enteredPrice < exceptPrice1 || enteredPrice > exceptPrice2) {
            Toasty.warning(context!!, "价格区间 $exceptPrice1 - $exceptPrice2").show()
            return
        }

        // the last selected storage location wins
        var stock: StorageGroupBo? = null
        (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).selectedList.forEach {
            stock = (mView!!.findViewById(R.id.md_out_tag_stock) as TagFlowLayout).adapter.getItem(it) as StorageGroupBo
        }
        if (stock == null) {
            Toasty.warning(context!!, "请选择库存地点").show()
            return
        }

        // Request body for the save endpoint; the ids and session values come from this class's
        // fields and the base class.
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = storeId
        params["crossType"] = crossType
        params["billId"] = billId
        params["billNo"] = billNo
        params["terminalId"] = androidIdSecure
        // Vendor values come from outVendField when it is set.
        params["vendId"] = outVendField?.fieldValue
        params["vendName"] = outVendField?.valueMean
        params["operBatchId"] = operBatchId
        // Null when no history record has been chosen; in "mod" it names the record being changed.
        params["operBatchSeq"] = history?.operBatchSeq
        params["operType"] = operType
        params["itemId"] = item.itemId
        // Name and code of the chosen storage location.
        params["storageGroup"] = stock?.storageGroup
        params["storageGroupName"] = stock?.storageGroupName
        params["stockType"] = stockType
        params["stockTypeName"] = stockTypeName
        params["qty"] = (mView!!.findViewById(R.id.md_part_edit_qty) as EditText).text
        params["odd"] = (mView!!.findViewById(R.id.md_part_edit_odd) as EditText).text
        params["pcs"] = (mView!!.findViewById(R.id.md_part_edit_pcs) as EditText).text
        params["operator"] = personName
        params["version"] = "1"
        params["termType"] = "M"
        params["modelId"] = tag
        params["personId"] = personId
        params["price"] = (mView!!.findViewById(R.id.md_out_price) as EditText).text
        // Logs the full URL and body at warning level before sending.
        val url = "${appInfo.appUrl}/${appInfo.app}/mobile/im/out/save"
        Log.w("http ->", "$url:$params")

        // Tagged with this dialog; the token goes in the Authorization header and the body as
        // JSON, with loadingDialog handed to the callback.
        OkGo.post<V3Response<ResDetailBo>>(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object: JsonCallback2<V3Response<ResDetailBo>>(context!!, object: TypeToken<V3Response<ResDetailBo>>() {}.type, loadingDialog) {
                    override fun onSuccess(response: V3Response<ResDetailBo>?, call: Call?, response2: Response?) {
                        // Only the exact result "SUCCESS" counts. The dialog closes and the
                        // returned detail is posted so subscribers can refresh.
                        if (response!!.result == "SUCCESS") {
                            dialog.dismiss()
                            EventBus.getDefault().post(DetailEvent(null,response.returnObject))
                        } else {
                            // Any other result shows returnTag, or an empty toast when it is null,
                            // and keeps the dialog open for correction.
                            Toasty.warning(context!!, response.returnTag?:"", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
