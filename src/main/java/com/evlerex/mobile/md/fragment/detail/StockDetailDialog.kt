/*
 * Records a stock-check quantity and storage location for one item, and lets the user modify or
 * delete earlier check records for it. Each resume refills the view from the inherited item. With
 * no history the dialog opens on the entry form with the first location selected. Otherwise it
 * shows the history list, and tapping a row copies that record into the form. Both confirm buttons
 * post the form to the save endpoint, and a success closes the dialog and broadcasts the result on
 * EventBus. Deletion goes to the listener, and reloadData drops a deleted record by its sequence.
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
import com.lzy.okgo.OkGo
import com.google.gson.reflect.TypeToken
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent
import com.evlerex.mobile.md.module.StorageGroupBo
import com.evlerex.mobile.md.module.stock.ResStockDetailBo
import com.zhy.view.flowlayout.TagFlowLayout

import es.dmoral.toasty.Toasty

import kotlin.concurrent.thread

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

@Suppress("NAME_SHADOWING")
class StockDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Sent as operBatchId with every save request.
     */
    var operBatchId: String? = null
    /**
     * Base address for the save request, which posts to this value followed by /mobile/stock/save.
     */
    var webUrl: String? = null

    /**
     * Host activity, which is asked to take focus back when the dialog is dismissed.
     */
    var mActivity: MdStockDetailActivity? = null
    var mOnStockDetailDialogListener: OnStockDetailDialogListener? = null

    /**
     * Receives a delete only after the user confirms it; the dialog itself sends no delete
     * request.
     */
    interface OnStockDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    /**
     * Listeners are wired once here, while the contents are filled in onResume so they are rebuilt
     * each time the dialog comes back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_stock_detail_pop, container, false)
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()

        // A short background delay lets the view settle before focus moves; the focus work runs
        // back on the UI thread and is skipped if the fragment has no activity by then.
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread {
                // 焦点移到数量上并全选
                mView.findViewById<EditText>(R.id.md_stock_num).requestFocus()
                mView.findViewById<EditText>(R.id.md_stock_num).selectAll()
            }
        }

    }

    /**
     * Focus goes back to the host activity before the base dismissal handling runs.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    private fun initEvent() {

        adapter = PopHistoryAdapter(context!!, "stock")
        // Picking a row makes it the current record, and its operBatchSeq is sent by a later mod
        // request. Its quantity is copied into the field, and its storage group selects the
        // matching location tag. The view then switches from the list to the form.
        adapter.setOnChildClickListener(GroupedRecyclerViewAdapter.OnChildClickListener { _, _, _, childPosition ->
            history = item!!.history!![childPosition]
            // 赋值数量
            mView.findViewById<EditText>(R.id.md_stock_num).setText(history?.qty)
            // An index into GlobalDefines.storages equals a tag position because loadData builds
            // the tag adapter from the same list; if no group matches, the earlier selection
            // stays.
            for (index in GlobalDefines.storages!!.indices) {
                val storageGroup = history?.storageGroup
                val storage = GlobalDefines.storages!![index] as StorageGroupBo
                if (storageGroup == storage.storageGroup) {
                    val mTagFlowLayout = mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock)
                    mTagFlowLayout.adapter.setSelectedList(index)
                    break
                }
            }

            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
        })

        // The add button gets its label here, while the second confirm button serves
        // modifications.
        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

        baseInitEvent()

        // Enter or another editor action on the quantity field moves focus to whichever confirm
        // button is showing, after a short delay. Returning true marks the action as handled.
        mView.findViewById<EditText>(R.id.md_stock_num).setOnEditorActionListener { _, _, _ ->
            thread {
                Thread.sleep(200)
                activity?.runOnUiThread {

                    // loadData and reloadData keep only one of the two confirm buttons visible at
                    // a time.
                    if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                        // 焦点移到确认按钮
                        mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                    } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                    }
                }
            }

            true
        }

    }

    /**
     * Add and modify differ only in operType. super.onClick still runs for every click, so the
     * base class can handle its own ids.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.md_part_confirm_btn -> reqConfirm("add")
            R.id.md_part_confirm_btn_2 -> reqConfirm("mod")
            // Nothing is deleted here. The listener gets the current record's sequence, which is
            // null until a history row has been picked.
            R.id.md_part_pop_delete_btn -> showMessageDialog2("删除检查", "确认删除该商品的本机的库存检查？", { mOnStockDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item!!.itemId!!) }, {})
        }
        super.onClick(v)
    }

    /**
     * Rebuilds the view from item and resets the quantity to 1 on every call, so resuming the
     * dialog discards an unsaved entry.
     */
    fun loadData() {
        super.baseLoadData()

        // 加载商品属性
        val mItemInfoAdapter = ItemInfoAdapter(context!!, item!!.properties!!)
        // Item properties are shown in a two-column vertical grid.
        mView.findViewById<RecyclerView>(R.id.md_stock_pop_item_info_list).layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.md_stock_pop_item_info_list).adapter = mItemInfoAdapter

        // 赋值数量
        mView.findViewById<EditText>(R.id.md_stock_num).setText("1")

        // 改变历史头部文字
        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "库存检查记录"

        // 库存地点
        val storages: List<StorageGroupBo> = GlobalDefines.storages
        val inflater = LayoutInflater.from(context)
        val storageAdapter = StorageAdapter(storages, inflater, mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock))
        // At most one location can be selected, and reqConfirm relies on this.
        mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock).maxSelectCount = 1
        mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock).adapter = storageAdapter

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item!!.itemName

        // The ?. lets a layout without this view skip the line.
        mView.findViewById<TextView>(R.id.md_stock_pop_barcode)?.text = item!!.barCode
        // The capacity and model tags appear only when their values are not blank.
        if (!item!!.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item!!.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (!item!!.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item!!.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        } else {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }

        // With no history, only the add form and add button show. With history, the list shows
        // with the modify and delete buttons, and the form stays hidden until a row is picked.
        if (item!!.history.isNullOrEmpty()) {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE

            // 默认选中第一项库存地点
            mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock).adapter.setSelectedList(0)
        } else {
            adapter.history = item!!.history
            adapter.notifyDataChanged()
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        }
    }

    // 删除历史记录，全部删除时关闭dialog
    fun reloadData(deletedSeq: String) {
        // Removes the first record with the matching sequence. The break right after the removal
        // stops the loop from touching the iterator again, which throws after a structural change
        // on a standard Java list.
        for (history in item!!.history!!) {
            if (history.operBatchSeq == deletedSeq) {
                item!!.history!!.remove(history)
                break
            }
        }
        // 如果全删掉了就关弹窗就行了
        if (item!!.history!!.size == 0) {
            dialog.dismiss()
        } else {
            adapter.history = item!!.history
            adapter.notifyDataChanged()
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
        }
    }

    // 提交库存地点数量
    private fun reqConfirm(operType: String) {
        // With maxSelectCount set to 1, the loop sees at most one index. storage stays null when
        // nothing is selected, and then no request is sent.
        var storage: StorageGroupBo? = null
        val selectedList = mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock).selectedList
        for (index in selectedList) {
            storage = mView.findViewById<TagFlowLayout>(R.id.md_stock_tag_stock).adapter.getItem(index) as StorageGroupBo
        }
        if (storage == null) {
            Toasty.warning(context!!, "请选择库存地点").show()
            return
        }

        val body: JSONObject = JSONObject()
        body["beId"] = beId
        body["storeId"] = storeId
        // Paging values are fixed strings.
        body["pageSize"] = "50"
        body["page"] = "1"
        body["modelId"] = tag
        body["personId"] = personId
        body["termType"] = "M"
        body["version"] = "1"
        body["operType"] = operType // add新增、mod修改
        body["terminalId"] = androidIdSecure
        body["operBatchId"] = operBatchId
        // This is null for an add unless a history row was picked earlier in the same dialog.
        body["operBatchSeq"] = history?.operBatchSeq
        body["itemId"] = item!!.itemId
        // The field's text is sent as it stands, with no parsing or empty check here.
        body["qty"] = mView.findViewById<EditText>(R.id.md_stock_num).text
        body["operator"] = personName
        body["storageGroup"] = storage.storageGroup
        body["storageGroupName"] = storage.storageGroupName
        val url = "$webUrl/mobile/stock/save"
        Log.w("http -> ", "$url:$body")
        // Tagging the request with this dialog lets OkGo cancel it by tag, and the token goes in
        // the Authorization header.
        val request = OkGo.post<V3Response<ResStockDetailBo>>(url).tag(this).headers("Authorization", token).upJson(body.toString())

        // The TypeToken lets the callback parse the body into V3Response<ResStockDetailBo>, and
        // loadingDialog is handed to the callback.
        request.execute(object : JsonCallback2<V3Response<ResStockDetailBo>>(context!!, object : TypeToken<V3Response<ResStockDetailBo>>() {}.type, loadingDialog) {
            override fun onSuccess(t: V3Response<ResStockDetailBo>?, call: Call?, response: Response?) {
                // Only the result "SUCCESS" closes the dialog and broadcasts the returned object
                // as a StockLoadBillEvent. Any other result shows returnTag as a warning, or an
                // empty message when returnTag is null.
                if (t!!.result == "SUCCESS") {
                    this@StockDetailDialog.dialog.dismiss()
                    EventBus.getDefault().post(StockLoadBillEvent(t.returnObject))
                } else {
                    Toasty.warning(this@StockDetailDialog.context!!, t.returnTag ?: "", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
