/*
 * Shows one item's stock-check detail and lets the user add a new count, change a previously
 * recorded one, or delete one. onResume calls loadData, which fills the item info and picks
 * between two layouts: an input layout when the item has no history, or a history list. Tapping a
 * history row stores that record in history, copies its quantity and storage into the inputs, and
 * switches to the input layout. The confirm buttons send the inputs to the server through
 * reqConfirm. Deletion is only asked for through mOnStockDetailDialogListener, and the host then
 * calls reloadData with the deleted sequence.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.evlerex.mobile.md.activity.stock.MdStockDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent
import com.evlerex.mobile.md.module.stock.ResStockDetailBo

import es.dmoral.toasty.Toasty

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.md_stock_detail_pop.view.*

import org.greenrobot.eventbus.EventBus

class StockDetailDialog : DetailDialog(), View.OnClickListener,TextView.OnEditorActionListener {
    /**
     * Receives delete requests; the dialog never deletes a record itself, so nothing happens on
     * delete if this is left null.
     */
    var mOnStockDetailDialogListener: OnStockDetailDialogListener? = null
    interface OnStockDetailDialogListener {
        fun onDeleteItem(operBatchSeq: String?, itemId: String)
    }

    /**
     * Used only on dismiss, to hand input focus back to the activity.
     */
    var mActivity : MdStockDetailActivity? =  null

    /**
     * Sent unchanged in every save request; webUrl is the base that "/mobile/stock/save" is
     * appended to.
     */
    var operBatchId: String? = null
    var webUrl: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.md_stock_detail_pop, container, false)
        initEvent()
        return mView
    }

    override fun onResume() {
        super.onResume()
        loadPermission()
        loadData()

        // 延时获取输入框焦点
        thread {
            Thread.sleep(300)
            activity?.runOnUiThread(Runnable {
                mView!!.md_stock_num.requestFocus()
                mView!!.md_stock_num.selectAll()
            })
        }

    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Focus is given back to the activity before the base dismiss handling runs.
        mActivity?.requestFocuse()
        super.onDismiss(dialog)
    }

    private fun initEvent() {
        adapter = PopHistoryAdapter(context!!,"stock")

        /** 查看库存检查详情， 点击编辑 **/
        adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener{
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                // The chosen record stays in history; reqConfirm and the delete button read its
                // operBatchSeq, so a later "mod" or delete targets this row.
                history = item!!.history!![childPosition]

                mView!!.md_stock_num.setText(history?.qty)
                // Selects the first storage whose storageGroup matches the record's; if none
                // matches, the previous selection is kept.
                for (i in 0 until MdGlobalDefines.storages.size) {
                    if(history?.storageGroup == MdGlobalDefines.storages[i].storageGroup){
                        mView!!.md_stock_tag_stock.adapter.setSelectedList(i)
                        break
                    }
                }

                // 展示数量输入框
                mView!!.md_part_pop_history.visibility = View.GONE
                mView!!.md_scrollview.visibility = View.VISIBLE

                mView!!.md_part_pop_foot.visibility = View.VISIBLE
            }
        })

        mView!!.md_part_confirm_btn.setOnClickListener(this)
        mView!!.md_part_confirm_btn.text = "确认添加"
        mView!!.md_part_confirm_btn_2.setOnClickListener(this)
        mView!!.md_part_pop_delete_btn.setOnClickListener(this)
        baseInitEvent()

        /** 回车后将焦点移到可见的确认按钮 **/
        mView!!.md_stock_num.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // 延时后在界面线程设置焦点
                thread {
                    // The 200 ms delay runs off the UI thread; the add button is preferred, and
                    // the modify button is used only when add is hidden.
                    Thread.sleep(200)
                    activity?.runOnUiThread(Runnable {
                        if(mView!!.md_part_confirm_btn.visibility == View.VISIBLE){
                            mView!!.md_part_confirm_btn.requestFocus()
                        }else if(mView!!.md_part_confirm_btn_2.visibility == View.VISIBLE){
                            mView!!.md_part_confirm_btn_2.requestFocus()
                        }

                    })
                }

                // Returning true consumes the action, so the default editor handling does not run.
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The button decides operType: the add button, shown only when there is no history,
            // sends "add", and the modify button sends "mod".
            R.id.md_part_confirm_btn -> { reqConfirm("add") }
            R.id.md_part_confirm_btn_2 -> { reqConfirm("mod")}
            // 删除该库存检查
            R.id.md_part_pop_delete_btn ->{
                showMessageDialog2("删除检查", "确认删除该商品的本机的库存检查？",{
                    // 确定删除
                    mOnStockDetailDialogListener?.onDeleteItem( history?.operBatchSeq, item!!.itemId!!)
                },{})
            }
        }

        // The base class also gets every click, including the ids handled above.
        super.onClick(v)
    }

    fun loadData() {
        // The base loading runs first; everything below reads item, so item must be set before the
        // dialog resumes.
        super.baseLoadData()

        val propertiesAdapter = ItemInfoAdapter(context!!, item!!.properties!!)
        // Item properties are laid out in a vertical grid with two columns.
        mView!!.md_stock_pop_item_info_list.layoutManager = GridLayoutManager(context,2,OrientationHelper.VERTICAL,false)
        mView!!.md_stock_pop_item_info_list.adapter = propertiesAdapter
        mView!!.md_stock_num.setText("1")
        mView!!.md_pop_history_title.setText("库存检查记录")

        val storages = MdGlobalDefines.storages
        val storageAdapter = StorageAdapter(storages, LayoutInflater.from(context),mView!!.md_stock_tag_stock)


        // Only one storage place can be selected, which reqConfirm relies on.
        mView!!.md_stock_tag_stock.maxSelectCount = 1
        mView!!.md_stock_tag_stock.adapter = storageAdapter
        mView!!.md_part_pop_title_itemName.text = item!!.itemName

        mView!!.md_stock_pop_barcode?.text = item!!.barCode

        // A tag is hidden when its value is null, empty or whitespace, so no blank chips appear.
        if(!(item!!.capacity.isNullOrBlank())){
            mView!!.md_tag_1.text = item!!.capacity
            mView!!.md_tag_1.visibility = View.VISIBLE
        }else{
            mView!!.md_tag_1.visibility = View.GONE
        }

        if(!(item!!.model.isNullOrBlank())){
            mView!!.md_tag_2.text = item!!.model
            mView!!.md_tag_2.visibility = View.VISIBLE
        }else{
            mView!!.md_tag_2.visibility = View.GONE
        }

        // With no records the dialog goes straight to input mode, and storage 0 is preselected;
        // otherwise the history list is shown and input stays hidden until a row is tapped.
        if(item!!.history == null || item!!.history!!.isEmpty()){
            // 没有记录 显示输入框
            mView!!.md_part_confirm_btn.visibility = View.VISIBLE
            mView!!.md_scrollview.visibility = View.VISIBLE
            mView!!.md_part_pop_foot.visibility = View.VISIBLE

            mView!!.md_part_pop_history.visibility = View.GONE

            mView!!.md_part_confirm_btn_2.visibility = View.GONE
            mView!!.md_part_pop_delete_btn.visibility = View.GONE
            mView!!.md_stock_tag_stock.adapter.setSelectedList(0)
        }else{
            adapter.history = item!!.history
            adapter.notifyDataChanged()
            mView!!.md_part_confirm_btn.visibility = View.GONE
            mView!!.md_scrollview.visibility = View.GONE
            mView!!.md_part_pop_foot.visibility = View.GONE

            mView!!.md_part_pop_history.visibility = View.VISIBLE

            mView!!.md_part_confirm_btn_2.visibility = View.VISIBLE
            mView!!.md_part_pop_delete_btn.visibility = View.VISIBLE

        }
    }

    fun reloadData(deletedSeq: String) {
        // 删除当前库存检查以后，剩下的历史记录再次显示
        for (history in this.item!!.history!!){
            if(history.operBatchSeq == deletedSeq){
                item!!.history!!.remove(history)
                break
            }
        }

        // When the last record is gone the dialog closes; otherwise it returns to the history
        // list.
        if(item!!.history!!.size == 0){
            dialog.dismiss()
        }else{
            adapter.history = item!!.history
            adapter.notifyDataChanged()

            mView!!.md_part_pop_foot.visibility = View.GONE
            mView!!.md_part_pop_history.visibility = View.VISIBLE
            mView!!.md_part_confirm_btn.visibility = View.GONE
            mView!!.md_part_confirm_btn_2.visibility = View.VISIBLE
            mView!!.md_part_pop_delete_btn.visibility = View.VISIBLE

            mView!!.md_scrollview.visibility = View.GONE

        }
    }

    private fun reqConfirm(operType: String) {
        var storage: StorageGroupBo? = null
        // The loop keeps the last selected index, which is the only one because maxSelectCount is
        // 1.
        for (i in mView!!.md_stock_tag_stock.selectedList) {
            storage = mView!!.md_stock_tag_stock.adapter.getItem(i) as StorageGroupBo

        }
        // With no storage selected, the request is not sent.
        if(storage == null){
            Toasty.warning(context!!,"请选择库存地点").show()
            return
        }

        val params = JSONObject()
        params["beId"]          = beId
        params["storeId"]       = storeId
        params["pageSize"]      = "50"
        params["page"]          = "1"
        params["modelId"]       = getTag()
        params["personId"]      = personId

        params["termType"]      = "M"
        params["version"]       = "1"
        params["operType"]      = operType
        params["terminalId"]    = androidIdSecure

        params["operBatchId"]   = operBatchId
        // This is set only after a history row has been tapped, so an "add" from the no-history
        // layout carries whatever history holds at that time.
        params["operBatchSeq"]  = history?.operBatchSeq
        params["itemId"]        = item!!.itemId
        // The quantity is sent as the raw text of the field and is not checked here.
        params["qty"]           = mView!!.md_stock_num.text.toString()
        params["operator"]      = personName
        params["storageGroup"]  = storage.storageGroup
        params["storageGroupName"] = storage.storageGroupName

        // The request is tagged with this dialog and authorized with the token in the
        // Authorization header.
        OkGo.post<V3Response<ResStockDetailBo>>("${webUrl}/mobile/stock/save")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<ResStockDetailBo>>(context!!,object : TypeReference<V3Response<ResStockDetailBo>>(){},loadingDialog){
                    override fun onSuccess(response: Response<V3Response<ResStockDetailBo>>?) {
                        super.onSuccess(response)
                        val responseBody = if(response == null) null else response.body()
                        // Success needs both a non-null returnObject and result "SUCCESS". Then
                        // the dialog closes and a StockLoadBillEvent carrying the returned object
                        // is posted so the detail page reloads.
                        if(responseBody?.returnObject != null && responseBody.result.equals("SUCCESS")){
                            // 扫码录入成功
                            this@StockDetailDialog.dialog.dismiss()

                            // 刷新明细页面
                            EventBus.getDefault().post(StockLoadBillEvent(responseBody!!.returnObject))
                        }else{
                            // Any other reply shows returnTag as a warning, or an empty message
                            // when there is no body.
                            Toasty.warning(this@StockDetailDialog.context!!,responseBody?.returnTag ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
