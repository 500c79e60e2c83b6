/*
 * Shows an entry dialog for one item of an outbound bill: quantities in pcs, odd and qty, a unit
 * price and one storage location, which are posted as JSON to the out/save endpoint. loadData runs
 * on every onResume and picks one of two modes. With no history it opens the entry form for an
 * add. Otherwise it lists history records, and tapping one fills the form from that record for a
 * modify or a delete. onClick validates the input and calls reqConfirm, which checks the price
 * band and posts the request; on success the dialog closes and a DetailEvent is posted on
 * EventBus.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.out.MdOutDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.DetailEvent
import com.evlerex.mobile.md.module.FieldBo
import com.evlerex.mobile.md.module.ResDetailBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Date
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus

/**
 * Inherits item, history, adapter, mView and the session values used in the request from
 * DetailDialog, and acts as the click and editor listener for its own widgets.
 */
class OutDetailDialog: DetailDialog() , View.OnClickListener , TextView.OnEditorActionListener{

    /**
     * Used only in onDismiss to hand focus back to the host activity; when it is null that step is
     * skipped.
     */
    var mActivity: MdOutDetailActivity? = null
    /**
     * Sent as crossType. Its value "OB-B1" is also one of the three conditions in loadData for
     * showing the price field.
     */
    var crossType: String? = null
    var billId: String? = null
    var billNo: String? = null
    /**
     * Sent unchanged with every save. The per-record operBatchSeq comes from the chosen history
     * entry instead.
     */
    var operBatchId: String? = null
    /**
     * Its fieldValue and valueMean become vendId and vendName; if it is null, both are sent as
     * null.
     */
    var outVendField: FieldBo? = null
    var mOnOutDetailDialogListener: OnOutDetailDialogListener? = null

    /**
     * Called only after the user confirms a delete, with the chosen record's operBatchSeq (null if
     * no record was tapped) and the item id; reloadData takes that same sequence value to drop the
     * record here.
     */
    interface OnOutDetailDialogListener {
        fun onDeleteItem(operBatchSeq:String?, itemId:String)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // mView is assigned before initView and initEvent run, because both look up widgets
        // through it.
        val view = inflater.inflate(R.layout.md_out_detail_pop, container, false)
        mView = view

        initView()
        initEvent()
        return mView
    }

    /**
     * Because loadData runs on every resume, bringing the dialog back resets the fields and the
     * mode to what item holds.
     */
    override fun onResume() {
        super.onResume()
        // 刷新配置
        loadPermission()
        loadData()

        // A background thread waits 300 ms and then moves focus to pcs on the UI thread. selectAll
        // makes the first keystroke replace the old value. If the fragment has no activity by
        // then, nothing happens.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).requestFocus()
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
            }
        }
    }

    private fun initView() {
        val confirmBtn = mView.findViewById<Button>(R.id.md_part_confirm_btn)
        confirmBtn.text = "确认添加"

        // 退货
        val textQty = mView.findViewById<TextView>(R.id.md_part_text_qty)
        textQty.text = "退货数量"
    }


    private fun initEvent() {

        // The history list adapter is built here in its "out" variant; loadData and reloadData
        // later replace its history and refresh it.
        adapter = PopHistoryAdapter(context!!,"out")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(
                adapter: GroupedRecyclerViewAdapter,
                holder: BaseViewHolder,
                groupPosition: Int,
                childPosition: Int
            ) {
                /*****************************************************************************************
                 *
                 *  点击历史记录, 显示商品详情输入框
                 *
                 ******************************************************************************************/
                // 获得商品退货历史记录
                history = item.history!![childPosition]

                // 预选库存地点
                var storageIndex: Int? = null
                // The tapped record is stored in history, which the delete callback and reqConfirm
                // read later. The storage tag to preselect is the first global storage whose
                // storageGroup equals the record's; if none matches, the current tag selection is
                // kept.
                for (i in 0 until MdGlobalDefines.storages.size) {
                    if (history?.storageGroup == MdGlobalDefines.storages.get(i).storageGroup) {
                        // 如果选择地点, 预先选择相应的tag
                        storageIndex = i
                        mView.findViewById<TagFlowLayout>(R.id.md_out_tag_stock).adapter.setSelectedList(storageIndex)
                        break
                    }
                }

                // 初始化商品详情输入框
                // 初始化单价
                val edPrice = mView.findViewById<EditText>(R.id.md_out_price)
                // The record's price, pcs, odd and qty are copied into the form, so a modify
                // starts from the stored values. Each field is written only if the layout contains
                // it.
                if (edPrice != null) {
                    edPrice.setText(history?.price)
                }
                // 初始化大数
                val edPcs = mView.findViewById<EditText>(R.id.md_part_edit_pcs)
                if (edPcs != null) {
                    edPcs.setText(history?.pcs)
                }
                // 初始化小数
                val edOdd = mView.findViewById<EditText>(R.id.md_part_edit_odd)
                if (edOdd != null) {
                    edOdd.setText(history?.odd)
                }
                // 数量
                val edQty = mView.findViewById<EditText>(R.id.md_part_edit_qty)
                if (edQty != null) {
                    edQty.setText(history?.qty)
                }


                // 显示下单form
                mView.findViewById<View>(R.id.md_out_pop_form).visibility = View.VISIBLE
                // 显示底部按钮
                mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
                // 隐藏历史记录
                mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                // 显示数量form
                mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE

            }
        })

        // 确认添加
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)

        // 确认修改
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)

        // 删除
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)


        // These callbacks walk focus from pcs to odd and then to whichever confirm button is
        // showing. Each one waits 300 ms on a background thread first.
        mOnDetailListener = (object:OnDetailDialogListener {
            override fun onPcsEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        mView.findViewById<EditText>(R.id.md_part_edit_odd).requestFocus()
                    }
                }

            }


            override fun onOddEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        val confirm = mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        // md_part_confirm_btn is visible in add mode and md_part_confirm_btn_2 in
                        // history mode. If neither is visible, focus stays where it is.
                        if (confirm.visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else {
                            val confirm2 = mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                            if (confirm2.visibility == View.VISIBLE) {
                                mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                            }
                        }
                    }
                }

            }

            // Same as onOddEnter: after qty, focus goes to the visible confirm button.
            override fun onQtyEnter() {
                thread {
                    Thread.sleep(300)
                    activity?.runOnUiThread {
                        val confirm = mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        if (confirm.visibility == View.VISIBLE) {
                            mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                        } else {
                            val confirm2 = mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                            if (confirm2.visibility == View.VISIBLE) {
                                mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                            }
                        }
                    }
                }

            }

            // The remaining callbacks are left empty here.
            override fun onDismiss() {

            }

            override fun onQtyChange(qty: BigDecimal) {

            }

            override fun onTimeSelect(date: Date) {

            }
        })

        // Runs after adapter and mOnDetailListener have been assigned above.
        baseInitEvent()
    }


    /**
     * Focus is handed back to the host activity before the base class handles the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        if (mActivity != null) {
            mActivity!!.requestFocuse()
        }

        super.onDismiss(dialog)
    }

    override fun onClick(v: View?) {
    try {
        // The quantity fields are parsed only when a confirm button reads them, so the delete
        // button does not need numeric text in qty, odd and pcs. A blank or non-numeric field throws,
        // lands in the catch, shows the warning and skips super.onClick.
        val qty by lazy { mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString().toBigDecimal() }
        val odd by lazy { mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString().toBigDecimal() }
        val pcs by lazy { mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString().toBigDecimal() }

        // Add and modify share the same limit check and differ only in the operType passed to
        // reqConfirm.
        when (v?.id) {
            // 添加按钮
            R.id.md_part_confirm_btn -> {
                // 数量不能超过999999
                if (qty.compareTo(BigDecimal(999999)) > 0
                    || odd.compareTo(BigDecimal(999999)) > 0
                    || pcs.compareTo(BigDecimal(999999)) > 0
                ) {
                    // The limit is inclusive: qty 999999 passes, while 1000000 in any of the three
                    // fields shows the warning. The return also skips super.onClick.
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                // Any exception thrown inside reqConfirm before the request is sent, such as a
                // blank price or a missing bound, also lands in the catch below.
                reqConfirm("add")

            }

            // 修改
            R.id.md_part_confirm_btn_2 -> {
                // 数量不能超过999999
                if (qty.compareTo(BigDecimal(999999)) > 0
                    || odd.compareTo(BigDecimal(999999)) > 0
                    || pcs.compareTo(BigDecimal(999999)) > 0
                ) {
                    Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
                    return
                }
                reqConfirm("mod")

            }

            // Deletion happens only through the confirm callback of the message dialog. This
            // branch itself only opens that dialog, so super.onClick runs right after it.
            R.id.md_part_pop_delete_btn -> {
                // 删除当前退货数据
                showMessageDialog2("删除记录", "确认删除该商品的本机的退货", {
                    // 确认回调
                    mOnOutDetailDialogListener?.onDeleteItem(
                        history?.operBatchSeq, item.itemId
                    )

                }, {
                    // 取消回调
                })

            }

        }
    } catch (e: Exception) {
        // Parse failures from the lazy quantities or from reqConfirm all show the same quantity
        // warning, and super.onClick is not called.
        Toasty.warning(context!!, "数量异常", Toast.LENGTH_SHORT).show()
        return
    }
        // Reached after any branch that neither returned nor threw, including the delete branch
        // and clicks on other views.
        super.onClick(v)
    }

    /**
     * Rebuilds the whole view from item and sets the mode from item.history. It is called on every
     * resume.
     */
    fun loadData() {
        baseLoadData()
        // properties must not be null, or the !! throws here.
        val lst = item.properties!!
        val adapter = ItemInfoAdapter(context!!, lst)
        // The item properties are shown in a two-column vertical grid.
        mView.findViewById<RecyclerView>(R.id.md_out_pop_item_info_list).layoutManager =
            GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.md_out_pop_item_info_list).adapter = adapter

        // 退货单价
        mView.findViewById<EditText>(R.id.md_out_price).setText(item.price)
        // The history list is given its title here, before the mode below decides whether the list
        // is shown.
        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "退货记录"


        // 加载选择库存地点的form
        val ViewID = R.id.md_out_tag_stock
        // Tags are built from the same global storages list that the history click searches, so a
        // tag position equals an index in that list.
        var mDatas = MdGlobalDefines.storages
        val adapter2 = StorageAdapter(
            mDatas,
            LayoutInflater.from(context),
            mView.findViewById<TagFlowLayout>(ViewID)
        )
        // At most one tag can be selected, so the loop in reqConfirm finds at most one storage.
        mView.findViewById<TagFlowLayout>(ViewID).setMaxSelectCount(1)
        mView.findViewById<TagFlowLayout>(ViewID).adapter = adapter2

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_out_pop_barcode)?.text = item.barCode



        // The price field is shown only for crossType "OB-B1" with both band bounds other than
        // "0". When hidden, it still holds item.price from above, and reqConfirm still reads and
        // checks that value.
        if(crossType == "OB-B1" && bilOutboundPriL != "0" && bilOutboundPriU != "0"){
            mView.findViewById<EditText>(R.id.md_out_price).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.md_out_price_text).visibility = View.VISIBLE
        } else {
            mView.findViewById<EditText>(R.id.md_out_price).visibility = View.GONE
            mView.findViewById<TextView>(R.id.md_out_price_text).visibility = View.GONE
        }

        // Capacity and model tags are hidden when blank, so no empty chips are shown.
        if (item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).setText(item.capacity)
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }
        if (item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).setText(item.model)
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }

        // No history means add mode: the form and the add button are shown, the history, modify
        // and delete controls are hidden, and the first storage tag is preselected.
        if (item.history.isNullOrEmpty()) {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE

            val tag = mView.findViewById<TagFlowLayout>(R.id.md_out_tag_stock)
            tag.adapter.setSelectedList(0)

        } else {
            // With history, the list is shown first; the form appears only after a record is
            // tapped in the child click handler.
            this.adapter.history = item.history
            this.adapter.notifyDataChanged()

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        }
    }

    /**
     * 删除退货记录后, 重新加载当前窗口数据
     */
    fun reloadData(deletedSeq: String) {
        // 重新加载数据
        // 删除记录
        for (h in item.history!!) {
            // Removes only the first record with a matching sequence and leaves the loop at once,
            // so the list is never iterated after it changes.
            if (h.operBatchSeq == deletedSeq) {
                item.history!!.remove(h)
                break
            }
        }

        // Once the last record is gone, the dialog closes instead of showing an empty list.
        if (item.history!!.size == 0) {
            // 退货历史记录已经删除完毕
            dialog.dismiss()
            return
        }
        // The remaining records are shown again and the form is hidden, matching the history mode
        // of loadData.
        adapter.history = item.history
        adapter.notifyDataChanged()

        // 取消确认按钮
        mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
        // 显示历史订单, 退货
        mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
        mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
    }

    /**
     * 下单提交
     * @param operType add/mod
     */
    private fun reqConfirm(operType: String) {

        // 检验商品单价在价格区间内
        var lowPrice = item.price.toBigDecimal() * (BigDecimal.ONE - bilOutboundPriL!!.toBigDecimal())
        // The allowed band is item.price × (1 − L) to item.price × (1 + U). For example, price
        // "10", L "0.1" and U "0.2" give 9.0 to 12.0. An entered price of 8 shows "价格区间 9.0 -
        // 12.0", and both ends are allowed.
        var highPrice = item.price.toBigDecimal() * (BigDecimal.ONE + bilOutboundPriU!!.toBigDecimal())

        // A blank or non-numeric price throws here, and onClick's catch handles it.
        val price = mView.findViewById<EditText>(R.id.md_out_price).text.toString().toBigDecimal()
        if(price < lowPrice || price > highPrice ){
            Toasty.warning(context!!, "价格区间 $lowPrice - $highPrice").show()
            return
        }

        // The loop keeps the last selected tag; with the max select count of 1 that is the only
        // one. No selection stops with a warning.
        var storage: StorageGroupBo? = null
        for (it in mView.findViewById<TagFlowLayout>(R.id.md_out_tag_stock).selectedList) {
            val t =
                mView.findViewById<TagFlowLayout>(R.id.md_out_tag_stock).adapter.getItem(it) as StorageGroupBo
            storage = t
        }
        if (storage == null) {
            Toasty.warning(context!!, "请选择库存地点").show()
            return
        }

        // The request body is built from the dialog fields, the base-class session values and the
        // current form text.
        val param = JSONObject()
        param.put("beId", beId)
        param.put("storeId", storeId)
        param.put("crossType", crossType) // OB-B1/
        param.put("billId", billId)
        param.put("billNo", billNo)
        param.put("terminalId", androidIdSecure)
        param.put("vendId", outVendField?.fieldValue)
        param.put("vendName", outVendField?.valueMean)
        param.put("operBatchId", operBatchId)
        // For an add made without a tapped record, history is null, so operBatchSeq is sent as
        // null.
        param.put("operBatchSeq", history?.operBatchSeq)
        param.put("operType", operType) // add/mod
        param.put("itemId", item.itemId)
        param.put("storageGroup", storage.storageGroup)
        param.put("storageGroupName", storage.storageGroupName)
        param.put("stockType", stockType)
        param.put("stockTypeName", stockTypeName)
        // Quantities and price are sent as the raw text that passed the checks in onClick and
        // above.
        param.put("qty", mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
        param.put("odd", mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
        param.put("pcs", mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
        param.put("operator", personName)
        param.put("version", "1")
        param.put("termType", "M")
        param.put("modelId", tag)
        param.put("personId", personId)
        param.put("price", mView.findViewById<EditText>(R.id.md_out_price).text.toString())
        param.put("orderBillSeq", item.orderBillSeq)

        // The token goes in the Authorization header. tag(this) groups the request under this
        // dialog, and loadingDialog is passed to the callback.
        OkGo.post<V3Response<ResDetailBo>>("${appInfo.appUrl}/${appInfo.app}/mobile/im/out/save")
            .tag(this)
            .headers("Authorization", token)
            .upJson(param.toString())
            .execute(object :
                TzJsonCallback<V3Response<ResDetailBo>>(
                    requireContext(),
                    object : TypeReference<V3Response<ResDetailBo>>() {},
                    loadingDialog
                ) {
                // Success needs both a non-null returnObject and result "SUCCESS". Any other
                // response keeps the dialog open and shows returnTag, or an empty warning.
                override fun onSuccess(response: Response<V3Response<ResDetailBo>>?) {
                    super.onSuccess(response)

                    val result = response?.body()
                    if (result?.returnObject != null && result?.result == "SUCCESS") {
                        // 关闭
                        this@OutDetailDialog.dialog.dismiss()
                        // The dialog is dismissed first, then the returned detail is posted as a
                        // DetailEvent with null as its first argument.
                        EventBus.getDefault().post(DetailEvent(null, result.returnObject))

                    } else {
                        Toasty.warning(this@OutDetailDialog.context!!, result?.returnTag ?: "", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                }
            })
    }
}
