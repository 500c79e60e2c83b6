/*
 * Shows one item's return request in a dialog, where the user can add a new request, modify an
 * earlier one or delete one. onCreateView inflates the layout and wires the buttons. onResume
 * calls loadPermission and then loadData. When the item has no history, loadData opens the entry
 * form; otherwise it opens the history list. Tapping a history entry fills the form from it and
 * stores it in `history`, and reqConfirm later sends that entry's operBatchSeq. reqConfirm checks
 * the price range and the storage choice, posts JSON to the rtn/save endpoint, and on SUCCESS
 * dismisses the dialog and posts a DetailEvent; delete is passed to OnRtnDetailDialogListener, and
 * reloadData removes a deleted sequence from the list.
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
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.rtn.MdRtnDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.PropertyBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.StorageGroupBo
import com.zhy.view.flowlayout.TagFlowLayout

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class RtnDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Receives the delete confirmation with the chosen entry's operBatchSeq and the item id; while
     * it is null, confirming a delete does nothing.
     */
    var mOnRtnDetailDialogListener: OnRtnDetailDialogListener? = null
    /**
     * Used only on dismiss, to call requestFocuse; when null, that step is skipped.
     */
    var mActivity: MdRtnDetailActivity? = null

    /**
     * Sent as "crossType" in the save request; loadData replaces it with rtnTypeField's fieldValue
     * when that field is set, and otherwise keeps the value already assigned.
     */
    var crossType: String? = null
    var supplyTypeField: FieldBo? = null
    var rtnVendField: FieldBo? = null
    var rtnReasonField: FieldBo? = null
    var rtnTypeField: FieldBo? = null
    /**
     * Both lists must be assigned before loadData reaches a property keyed as return type or
     * return reason, because it reads them there and an unset lateinit throws.
     */
    lateinit var rtnReasons: ArrayList<FieldBo>
    lateinit var rtnTypes: ArrayList<FieldBo>
    var operBatchId: String? = null
    /**
     * Only the value 0 makes loadData append the return type and reason rows to the item's
     * properties; null or any other count skips that.
     */
    var itemCount: Int? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // mView must exist before initView and initEvent, since both look up views in it.
        mView = inflater.inflate(R.layout.md_rtn_detail_pop, container, false)
        initView()
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the form's quantity, price and storage choice go back to their
        // defaults each time the dialog comes back to the foreground.
        loadPermission()
        loadData()
    }


    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    /**
     * 初始化
     */
    fun initView() {
        mView.findViewById<ImageView>(R.id.md_part_tab_1).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.md_part_tab_2).visibility = View.INVISIBLE
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
    }

    private fun initEvent() {
        // 历史申请记录列表
        adapter = PopHistoryAdapter(context!!, "rtn")
        // childPosition indexes item.history directly, so the adapter's children must be in the
        // same order as that list.
        adapter.setOnChildClickListener { _, _, _, childPosition ->
            history = item.history!![childPosition]

            // 加载库存地点
            val storageCount = GlobalDefines.storages.size
            // Selects the first storage whose storageGroup equals the entry's; if none matches,
            // the previous selection stays.
            for (i in 0 until storageCount) {
                val curStorage = history?.storageGroup

                val storage = GlobalDefines.storages[i]
                if (curStorage == storage.storageGroup) {
                    // Index i is valid for the tag adapter because loadData builds that adapter
                    // from the same GlobalDefines.storages list.
                    mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter.setSelectedList(i)
                    break
                }
            }

            // 加载申请数量和单价
            mView.findViewById<EditText>(R.id.md_rtn_num).setText(history?.qty)
            mView.findViewById<EditText>(R.id.md_rtn_price).setText(history?.price)

            // Swaps the history list for the form, with modify and delete still shown from
            // loadData.
            mView.findViewById<View>(R.id.md_rtn_pop_form).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
        }

        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_rtn_btn_minus).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_rtn_btn_plus).setOnClickListener(this)

        // Called after this dialog's own listeners are set.
        baseInitEvent()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_confirm_btn -> {
                // "add" creates a new request; "mod" below re-sends under the chosen history
                // entry's operBatchSeq.
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn -> {
                // The cancel callback is empty; if no history entry was tapped, history is null
                // and the listener gets a null operBatchSeq.
                showMessageDialog2(
                        "删除申请", "确认删除该商品的本机的申请？",
                        {
                            mOnRtnDetailDialogListener?.onDeleteItem(
                                    history?.operBatchSeq,
                                    item.itemId
                            )
                        },
                        {}
                )

            }

            R.id.md_rtn_btn_minus -> {
                // An empty or non-numeric field counts as 1. The value is never
                // lowered below 1.
                val num = mView.findViewById<EditText>(R.id.md_rtn_num).text.toString().toBigDecimalOrNull() ?: BigDecimal.ONE
                // Example: "5" becomes "4", and "1" stays "1" because 1 minus 1 has signum 0.
                if ((num - BigDecimal.ONE).signum() == 0) {
                    mView.findViewById<EditText>(R.id.md_rtn_num).setText("1")
                } else {
                    mView.findViewById<EditText>(R.id.md_rtn_num).setText((num - BigDecimal.ONE).toPlainString())
                }
            }
            R.id.md_rtn_btn_plus -> {
                // An empty or non-numeric field counts as 0, so it becomes "1"; "2.5" becomes
                // "3.5", and toPlainString keeps the text free of exponent notation.
                val num = mView.findViewById<EditText>(R.id.md_rtn_num).text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                mView.findViewById<EditText>(R.id.md_rtn_num).setText((num + BigDecimal.ONE).toPlainString())
            }

        }
        // The base handler runs after this one for every click, including ids not matched here.
        super.onClick(v)
    }

    /**
     * 加载界面数据，每次进入弹出框需要调用
     */
    fun loadData() {
        // Base data loads first; item is then read from it.
        super.baseLoadData()
        val fieldList = item.properties
        crossType = rtnTypeField?.fieldValue ?: crossType
        // The rows are added to item.properties itself, so they stay in that list after the dialog
        // closes.
        if (itemCount == 0 && fieldList != null) {
            if (rtnTypeField != null) {
                fieldList.add(PropertyBo("退货类型", rtnTypeField?.valueMean))
            }
            if (rtnReasonField != null) {
                fieldList.add(PropertyBo("退货原因", rtnReasonField?.valueMean))
            }
        }

        if (fieldList != null) {
            // Turns stored codes into readable values: a type or reason value that equals some
            // entry's fieldValue is replaced by that entry's valueMean (for example "01" becomes
            // the meaning paired with "01"); values with no match are left as they are.
            for (field in fieldList) {
                if (field.key == "退货类型") {
                    for (crossType in rtnTypes) {
                        if (crossType.fieldValue == field.value) {
                            field.value = crossType.valueMean
                        }
                    }
                }
                if (field.key == "退货原因") {
                    for (reason in rtnReasons) {
                        if (reason.fieldValue == field.value) {
                            field.value = reason.valueMean
                        }
                    }
                }
            }
        }

        val itemInfoAdapter = ItemInfoAdapter(context!!, fieldList)
        // Orientation 1 is RecyclerView.VERTICAL, so properties are laid out in two columns that
        // scroll vertically.
        mView.findViewById<RecyclerView>(R.id.md_rtn_pop_item_info_list).layoutManager = GridLayoutManager(context, 2, 1, false)
        mView.findViewById<RecyclerView>(R.id.md_rtn_pop_item_info_list).adapter = itemInfoAdapter

        // 默认申请数量1，单价使用商品单价
        mView.findViewById<EditText>(R.id.md_rtn_num).setText("1")
        // Price starts as the item's own price, which reqConfirm also uses as the centre of the
        // allowed range.
        mView.findViewById<EditText>(R.id.md_rtn_price).setText(item.price)

        // 设置退货申请列表标题
        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "退货申请记录"

        // 加载库存地点
        val stockDatas = GlobalDefines.storages
        val inflater = LayoutInflater.from(context)
        // A new adapter is built on every load, which clears any earlier storage selection;
        // maxSelectCount keeps the choice to one.
        val storageAdapter = StorageAdapter(stockDatas, inflater, mView.findViewById(R.id.md_rtn_tag_stock))
        mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter = storageAdapter

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_rtn_pop_barcode).text = item.barCode

        // Capacity and model tags are hidden when blank, so no empty chip is shown.
        if (item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }

        if (item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }

        // With no history, the form opens at once with only the add button, and the first storage
        // is preselected. With history, the list is shown with the modify and delete buttons, and
        // the form stays hidden until an entry is tapped.
        if (item.history.isNullOrEmpty()) {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
            mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter.setSelectedList(0)
        } else {
            adapter.history = item.history
            adapter.notifyDataChanged()
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        }
    }

    /**
     * 重新加载数据，删除一个事务批序号时调用
     */
    fun reloadData(deletedSeq: String) {
        // Stops after the first matching entry; removing it and then carrying on over the same
        // ArrayList would throw ConcurrentModificationException. The loop variable hides the
        // `item` property, hence this.item below.
        for (item in item.history!!) {
            if (item.operBatchSeq == deletedSeq) {
                this.item.history!!.remove(item)
                break
            }
        }

        // An empty history dismisses the dialog; otherwise the view is set to the same history
        // state loadData uses.
        if (this.item.history!!.size == 0) {
            dialog.dismiss()
        } else {
            adapter.history = this.item.history
            adapter.notifyDataChanged()
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        }
    }

    /**
     * 关闭商品详情，提交申请
     */
    private fun reqConfirm(operType: String) {
        // 单价检查
        val txPrice = BigDecimal(item.price)
        // Allowed range, bounds included: with item price 10, bilOutboundPriL 0.1 and
        // bilOutboundPriU 0.2 it is 9.0 to 12.0, and an entry of 12.5 or an empty field gets the
        // warning. item.price must be a numeric string, or the BigDecimal constructor above
        // throws.
        val lPrice = (BigDecimal.ONE - BigDecimal(bilOutboundPriL)) * txPrice
        val uPrice = (BigDecimal.ONE + BigDecimal(bilOutboundPriU)) * txPrice
        val rtnPrice = mView.findViewById<EditText>(R.id.md_rtn_price).text.toString().toBigDecimalOrNull()
        if (rtnPrice == null || rtnPrice < lPrice || rtnPrice > uPrice) {
            Toasty.warning(context!!, "价格区间 $lPrice - $uPrice").show()
        } else {
            var stockData: StorageGroupBo? = null

            // Keeps the last selected index; with maxSelectCount 1 there is at most one, and none
            // leaves stockData null.
            for (selectId in mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).selectedList) {
                stockData = mView.findViewById<TagFlowLayout>(R.id.md_rtn_tag_stock).adapter.getItem(selectId) as StorageGroupBo
            }

            if (stockData == null) {
                Toasty.warning(context!!, "请选择库存地点").show()
            } else {
                val json = JSONObject()
                json["beId"] = beId
                json["storeId"] = storeId
                json["terminalId"] = androidIdSecure
                json["crossType"] = crossType
                json["vendId"] = rtnVendField?.fieldValue
                json["vendName"] = rtnVendField?.valueMean
                json["operBatchId"] = operBatchId
                json["operBatchSeq"] = history?.operBatchSeq
                json["operType"] = operType
                json["itemId"] = item.itemId
                json["storageGroup"] = stockData.storageGroup
                json["storageGroupName"] = stockData.storageGroupName
                json["stockType"] = stockType
                json["stockTypeName"] = stockTypeName
                // Quantity is sent as typed; unlike the price, it is not checked here.
                json["qty"] = mView.findViewById<EditText>(R.id.md_rtn_num).text
                json["odd"] = "0"
                json["pcs"] = "0"
                json["operator"] = personName
                json["version"] = "1"
                json["termType"] = "M"
                json["modelId"] = tag
                json["personId"] = personId
                json["suppType"] = supplyTypeField?.fieldValue
                json["reason"] = rtnReasonField?.fieldValue
                json["price"] = mView.findViewById<EditText>(R.id.md_rtn_price).text

                val url = "${appInfo.appUrl}/${appInfo.app}/mobile/rtn/save"

                Log.w("http ->", "$url:$json")

                // Tagging with this dialog groups the request under it in OkGo, and the token goes
                // in the Authorization header.
                OkGo.post<V3Response<ResDetailBillBo>>(url)
                        .tag(this)
                        .headers(
                                "Authorization", token
                        )
                        .upJson(json.toString())
                        .execute(object :
                                JsonCallback2<V3Response<ResDetailBillBo>>(
                                        context!!,
                                        object :
                                                TypeToken<V3Response<ResDetailBillBo>>() {}.type,
                                        loadingDialog
                                ) {
                            override fun onSuccess(
                                    t: V3Response<ResDetailBillBo>?,
                                    call: Call?,
                                    response: Response?
                            ) {
                                // A null response body throws here. SUCCESS dismisses the dialog
                                // and publishes the returned bill in a DetailEvent; any other
                                // result shows returnTag, or empty text, and leaves the dialog
                                // open.
                                when (t!!.result) {
                                    "SUCCESS" -> {
                                        this@RtnDetailDialog.dialog.dismiss()

                                        val event = DetailEvent(t.returnObject, null)
                                        EventBus.getDefault().post(event)
                                    }
                                    else -> {
                                        Toasty.warning(this@RtnDetailDialog.context!!, t.returnTag ?: "", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        })
            }
        }
    }

    /**
     * Implemented by the host to delete this device's request for the item, given its batch
     * sequence and item id.
     */
    interface OnRtnDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }
}
