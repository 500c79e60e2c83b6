/*
 * Shows a popup for one item of a stock loss-or-gain bill, where the user picks a storage location
 * and a quantity, then adds a new entry or edits one chosen from the item's earlier entries. The
 * host sets the item, bill id, loss type, reason and service URL before the dialog resumes,
 * because onResume fills the view from them once through loadData. When the item already has
 * history rows, the popup opens on that list. Tapping a row copies its values into the form and
 * stores it in history, which the edit and delete actions then use. Confirming posts the form as
 * JSON and, on success, closes the popup and broadcasts the returned bill through EventBus. A
 * delete is only forwarded to the listener, and the list changes only when reloadData is called.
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
import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.loss.LossLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus

class LossDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Used to post delayed focus work back to the UI thread and to hand focus back on dismiss.
     * While it is null, those focus steps are silently skipped.
     */
    var activity: MdLossDetailActivity? = null
    /**
     * Sent unchanged as operBatchId in every save request.
     */
    var operBatchId: String? = null
    /**
     * Only the exact value "Out" gets the loss label in the info grid, and every other value, null
     * included, gets the gain label. The raw value is also sent in the save request.
     */
    var lossType: String? = null
    var lossReason: String? = null

    /**
     * Receives the confirmed delete with the selected history row's operBatchSeq. The dialog does
     * not change its own list until reloadData is called.
     */
    var mOnLossDetailDialogListener: OnLossDetailDialogListener? = null

    /**
     * Must be assigned before any confirm button is pressed, since reqConfirm builds the save URL
     * from it.
     */
    lateinit var webUrl: String
    var analysisRowCode: AnalysisRowCodeBo? = null

    /**
     * Guards loadData, which appends rows to item.properties. Running it on every resume would add
     * the type and reason rows again each time. It is reset when a new view is inflated.
     */
    private var dataLoaded = false

    /**
     * initEvent runs here, before loadData in onResume, so the history adapter exists by the time
     * loadData assigns its data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_loss_detail_pop, container, false)
        dataLoaded = false

        initEvent()
        mView.findViewById<EditText>(R.id.md_loss_num).requestFocus()
        return mView
    }


    override fun onResume() {
        super.onResume()

        loadPermission()
        if (!dataLoaded) {
            loadData()
            dataLoaded = true
        }

        // Waits 300 ms off the UI thread, then focuses the quantity field and selects its text, so
        // typing replaces the preset value.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_loss_num).requestFocus()
                mView.findViewById<EditText>(R.id.md_loss_num).selectAll()
            }
        }
    }


    /**
     * Creates the history adapter and wires the buttons and the quantity field's editor action. It
     * needs mView to be inflated already.
     */
    private fun initEvent() {
        adapter = PopHistoryAdapter(context!!, "loss")
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // Records the tapped row in history. reqConfirm sends its operBatchSeq, and delete
                // forwards it.
                history = item.history!![childPosition]
                mView.findViewById<EditText>(R.id.md_loss_num).setText(history?.qty)

                // Selects the storage tag whose storageGroup matches the row. If none matches, the
                // current selection stays as it was.
                for (i in 0 until MdGlobalDefines.storages.size) {
                    if (history?.storageGroup == MdGlobalDefines.storages[i].storageGroup) {
                        mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.setSelectedList(i)
                        break
                    }
                }

                mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
                mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
                mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            }

        })

        // 重新设置监听
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setText("确认添加")
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

        baseInitEvent()

        // On the keyboard action, waits 200 ms and then checks the text as a BigDecimal. For
        // example, "1.2345" has scale 4 and is cleared with a warning, while "1.234" is kept.
        // Empty or non-numeric text throws and is cleared as well.
        mView.findViewById<EditText>(R.id.md_loss_num).setOnEditorActionListener { view, i, keyEvent ->
            thread {
                Thread.sleep(200)
                activity?.runOnUiThread {
                    try {
                        if (BigDecimal(mView.findViewById<EditText>(R.id.md_loss_num).text.toString()).scale() > 3) {
                            Toasty.warning(context!!, "输入数据异常[" + mView.findViewById<EditText>(R.id.md_loss_num).text.toString() + "]").show()
                            mView.findViewById<EditText>(R.id.md_loss_num).setText("")
                        }
                        else{
                            // Moves focus to whichever confirm button the current mode shows: add
                            // for a new entry, edit when history exists.
                            if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE){
                                mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                            }
                            else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE){
                                mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                            }
                        }
                    }catch (ex: Exception){
                        ex.printStackTrace()
                        mView.findViewById<EditText>(R.id.md_loss_num).setText("")
                    }
                }
            }
            // Returning true consumes the action, so the default IME handling does not also run.
            true
        }
    }


    /**
     * The first confirm button sends operType "add", and the second sends "mod". Delete asks for
     * confirmation first, and its operBatchSeq is null if no history row was tapped. super.onClick
     * runs for every click, after these branches.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_confirm_btn -> {
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn -> {
                showMessageDialog2("删除损溢", "确认删除该商品的本机的损溢？", {
                    mOnLossDetailDialogListener?.onDeleteItem(
                            true,
                            history?.operBatchSeq,
                            item.itemId
                    )
                }, {})
            }
        }
        super.onClick(v)
    }


    override fun onDismiss(dialog: DialogInterface?) {
        activity?.requestFocuse()
        super.onDismiss(dialog)
    }


    /**
     * Adds the type and reason rows, then shows the properties in a two-column grid. It presets
     * the quantity to "1" and builds single-select storage tags. Finally it picks the mode: with
     * history, it shows the history list plus the edit and delete buttons. Without history, it
     * shows the form with the add button and preselects the first storage.
     */
    fun loadData() {
        super.baseLoadData()

        val properties = item.properties!!
        if (lossType == "Out") {
            properties.add(PropertyBo("损溢类型", "报损"))
        } else {
            properties.add(PropertyBo("损溢类型", "报溢"))
        }
        properties.add(PropertyBo("损溢原因", lossReason))
        val itemInfoAdapter = ItemInfoAdapter(context!!, properties)
        mView.findViewById<RecyclerView>(R.id.md_loss_pop_item_info_list).layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.md_loss_pop_item_info_list).adapter = itemInfoAdapter

        mView.findViewById<EditText>(R.id.md_loss_num).setText("1")

        mView.findViewById<TextView>(R.id.md_pop_history_title).setText("损溢添加记录")
        val inflater = LayoutInflater.from(context)
        val storageAdapter = StorageAdapter(MdGlobalDefines.storages, inflater, mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock))
        mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).setMaxSelectCount(1)
        mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter = storageAdapter

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setText(item.itemName)

        mView.findViewById<TextView>(R.id.md_loss_pop_barcode)?.setText(item.barCode)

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

        // Either branch sets all six views explicitly, so the mode is correct whichever state the
        // layout started in.
        if (item.history != null && item.history?.isNotEmpty()!!) {
            adapter.history = item.history
            adapter.notifyDataChanged()

            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        } else {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE

            mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.setSelectedList(0)
        }

        if (analysisRowCode?.qty != null) {
            // Rounds the parsed quantity to 3 decimals with HALF_UP rounding and
            // overrides the default "1" set above, e.g. 2.34567 shows as "2.346". Three places
            // matches the scale limit enforced when editing.
            mView.findViewById<EditText>(R.id.md_loss_num).setText(analysisRowCode?.qty?.setScale(3, BigDecimal.ROUND_HALF_UP).toString())
        }
    }


    /**
     * Removes the first history row whose operBatchSeq equals deletedSeq. The break is needed
     * because continuing the for-each after remove would throw ConcurrentModificationException.
     */
    fun reloadData(deletedSeq: String) {
        for (bo in item.history!!) {
            if (bo.operBatchSeq == deletedSeq) {
                item.history!!.remove(bo)
                break
            }
        }

        // When the last row is gone, the popup closes. Otherwise it returns to history mode, even
        // if no row matched.
        if (item.history?.size == 0) {
            dialog!!.dismiss()
        } else {
            adapter.history = item.history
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
     * Sends the form to the save endpoint. With no storage tag selected, it warns and sends
     * nothing.
     */
    private fun reqConfirm(operType: String) {
        // 判断库存地点
        val selectedList = mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).selectedList
        var bo: StorageGroupBo? = null
        // selectedList holds tag positions. With the maximum set to one there is at most one
        // position, so bo ends up as that storage or stays null.
        for (i in selectedList) {
            bo = mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.getItem(i) as StorageGroupBo
        }
        if (bo == null) {
            Toasty.warning(context!!, "请选择库存地点").show()
            return
        }

        val json = JSONObject()
        json.put("beId", beId)
        json.put("storeId", storeId)
        json.put("pageSize", "50")
        json.put("page", "1")
        json.put("modelId", tag)
        json.put("personId", personId)
        json.put("termType", "M")
        json.put("version", "1")
        json.put("operType", operType)
        json.put("terminalId", androidIdSecure)
        json.put("operBatchId", operBatchId)
        json.put("operBatchSeq", history?.operBatchSeq)
        json.put("itemId", item.itemId)
        // The quantity is sent as the raw field text.
        json.put("qty", mView.findViewById<EditText>(R.id.md_loss_num).text.toString())
        json.put("operator", personName)
        json.put("storageGroup", bo.storageGroup)
        json.put("storageGroupName", bo.storageGroupName)
        json.put("lossType", lossType)
        json.put("reason", lossReason)

        // tag(this) groups the request under this dialog in OkGo, so it can be cancelled by that
        // tag.
        OkGo.post<V3Response<ResDetailBillBo>>("$webUrl/mobile/loss/save")
                .tag(this)
                .headers("Authorization", token)
                .upJson(json.toString())
                .execute(object : TzJsonCallback<V3Response<ResDetailBillBo>>(context!!, object : TypeReference<V3Response<ResDetailBillBo>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<ResDetailBillBo>>?) {
                        super.onSuccess(response)

                        val bo = response?.body()

                        // Only a non-null returnObject together with result "SUCCESS" closes the
                        // popup and posts the refreshed bill. Any other reply shows returnTag, or
                        // an empty warning when that is null.
                        if (bo?.returnObject != null && bo?.result == "SUCCESS") {
                            dialog!!.dismiss()
                            EventBus.getDefault().post(LossLoadBillEvent(bo?.returnObject))
                        } else {
                            Toasty.warning(context!!, bo?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }


    /**
     * Implemented by the host to carry out a delete. The flag passed is always true from this
     * dialog.
     */
    interface OnLossDetailDialogListener{
        fun onDeleteItem(delete: Boolean, operBatchSeq: String?, itemId: String)
    }
}
