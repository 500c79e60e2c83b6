/*
 * Shows a dialog for adding, changing or deleting one item's loss or overflow entry in a loss
 * batch. loadData fills in the item details and the storage tags, then shows either an empty add
 * form (the item has no history) or the list of existing entries, where picking a row loads its
 * quantity and storage into a modify form. Both confirm buttons go through reqConfirm, which posts
 * the form to the save endpoint; on success it closes the dialog and broadcasts the returned bill
 * on EventBus. Deleting is handed to the listener, and the host then calls reloadData with the
 * removed sequence. The history row picked in the list is the shared state that supplies
 * operBatchSeq to both the modify request and the delete callback.
 */
package com.evlerex.mobile.md.fragment.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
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
import com.evlerex.mobile.md.activity.loss.MdLossDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.adapter.StorageAdapter
import com.evlerex.mobile.md.event.loss.LossLoadBillEvent
import com.evlerex.mobile.md.module.PropertyBo
import com.evlerex.mobile.md.module.ResDetailBillBo
import com.evlerex.mobile.md.module.StorageGroupBo
import com.zhy.view.flowlayout.TagFlowLayout
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import kotlin.concurrent.thread
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class LossDetailDialog(): DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * reqConfirm builds its URL from this, so it must be assigned before any confirm button is
     * pressed, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var webUrl: String
    var operBatchId: String? = null
    /**
     * loadData shows one label for "Out" and the other for any other value, null included;
     * reqConfirm sends the raw value.
     */
    var lossType: String? = null
    var lossReason: String? = null
    // Getter renamed so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    var activity: MdLossDetailActivity? = null

    var mOnLossDetailDialogListener: OnLossDetailDialogListener? = null
    interface OnLossDetailDialogListener {
        /**
         * The dialog always passes true, the sequence of the history row currently picked (null if
         * none was picked) and the item id.
         */
        fun onDeleteItem(delete:Boolean, operBatchSeq: String?, itemId:String)
    }

    /**
     * loadData appends two properties to item.properties on every call, so this flag keeps a
     * second onResume from adding them again; onCreateView resets it so a freshly inflated view is
     * filled once.
     */
    private var dataLoaded = false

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
        // Runs the focus change off the main thread after a 300 ms wait, then selects the whole
        // quantity so the first keystroke replaces the default "1".
        thread {
            Thread.sleep(300L)
            activity?.runOnUiThread {
                mView.findViewById<EditText>(R.id.md_loss_num).requestFocus()
                mView.findViewById<EditText>(R.id.md_loss_num).selectAll()
            }
        }
    }

    private fun initEvent() {
        // 报损记录
        adapter = PopHistoryAdapter(context!!, "loss")
        // childPosition indexes item.history directly and groupPosition is ignored; the chosen row
        // becomes history, which later supplies operBatchSeq to requests and deletes.
        adapter.setOnChildClickListener { baseAdapter, holder, groupPosition, childPosition ->
            history = item.history!![childPosition]
            mView.findViewById<EditText>(R.id.md_loss_num).setText(history?.qty)
            // The tag adapter is built from this same GlobalDefines.storages list, so index i here
            // is the tag's position; if no storageGroup matches, the earlier selection stays.
            for (i in 0 until GlobalDefines.storages.size) {
                if (history?.storageGroup == GlobalDefines.storages[i].storageGroup) {
                    mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.setSelectedList(i)
                    break
                }
            }
            // Switches from the history list back to the editable form and its footer.
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
        }

        mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
        mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
        mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

        super.baseInitEvent()

        // Validation waits 200 ms on a background thread and then runs on the UI thread. For
        // example, "1.2345" has scale 4, so it warns and clears; "2.5" has scale 1, so focus moves
        // to whichever confirm button is visible; "" or "abc" makes BigDecimal throw, and the
        // field is cleared.
        mView.findViewById<EditText>(R.id.md_loss_num).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                thread {
                    Thread.sleep(200L)
                    activity?.runOnUiThread {
                        try {
                            val bigDecimal = BigDecimal(mView.findViewById<EditText>(R.id.md_loss_num).text.toString())
                            if (bigDecimal.scale() > 3) {
                                Toasty.warning(context!!, "输入数据异常[${mView.findViewById<EditText>(R.id.md_loss_num).text}]").show()
                                mView.findViewById<EditText>(R.id.md_loss_num).setText("")
                            }
                            else {
                                if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                                    mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
                                }
                                else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                                    mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
                                }
                            }
                        }
                        catch (ex: Exception) {
                            ex.printStackTrace()
                            mView.findViewById<EditText>(R.id.md_loss_num).setText("")
                        }
                    }
                }
                // Always reports the action as handled, so the default IME action does not also
                // run.
                return true
            }
        })
    }

    override fun onClick(v: View?) {
        // The add and modify buttons differ only in the operType sent; after any case,
        // super.onClick still gets the click.
        when (v?.id) {
            R.id.md_part_confirm_btn -> {
                // addItem
                reqConfirm("add")
            }
            R.id.md_part_confirm_btn_2 -> {
                // 确认修改
                reqConfirm("mod")
            }
            R.id.md_part_pop_delete_btn -> {
                // delItem
                showMessageDialog2("删除损溢", "确认删除该商品的本机的损溢？", {
                    // Runs only when the confirm dialog is accepted; the cancel lambda does
                    // nothing.
                    mOnLossDetailDialogListener?.onDeleteItem(true, history?.operBatchSeq, item.itemId)
                }, {})
            }
        }
        super.onClick(v)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Returns focus to the host activity before the base class handles the dismissal.
        activity?.requestFocuse()
        super.onDismiss(dialog)
    }

    fun loadData() {
        super.baseLoadData()

        // Appended on each call, so repeated calls add repeated rows; dataLoaded keeps onResume
        // from doing that.
        item.properties!!.add(PropertyBo("损溢类型", if (lossType == "Out") "报损" else "报溢"))
        item.properties!!.add(PropertyBo("损溢原因", lossReason))

        var adapter = ItemInfoAdapter(context!!, item.properties!!)
        mView.findViewById<RecyclerView>(R.id.md_loss_pop_item_info_list).layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.md_loss_pop_item_info_list).adapter = adapter
        // The quantity starts at 1 each time data loads, once for each view.
        mView.findViewById<EditText>(R.id.md_loss_num).setText("1")

        mView.findViewById<TextView>(R.id.md_pop_history_title).text = "损溢添加记录"

        // A global list shared with the history click handler, whose positions must match these
        // tag positions.
        val tags = GlobalDefines.storages
        var tagAdapter = StorageAdapter(tags, LayoutInflater.from(context), mView.findViewById(R.id.md_loss_tag_stock))
        // With at most one tag selectable, reqConfirm's loop finds at most one storage.
        mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).setMaxSelectCount(1)
        mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter = tagAdapter

        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
        mView.findViewById<TextView>(R.id.md_loss_pop_barcode)?.text = item.barCode

        if (!item.capacity.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_1).text = item.capacity
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.VISIBLE
        }
        else {
            mView.findViewById<TextView>(R.id.md_tag_1).visibility = View.GONE
        }
        if (!item.model.isNullOrBlank()) {
            mView.findViewById<TextView>(R.id.md_tag_2).text = item.model
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.VISIBLE
        }
        else {
            mView.findViewById<TextView>(R.id.md_tag_2).visibility = View.GONE
        }

        // With existing entries the user must pick a row before modifying or deleting; the add
        // button is hidden in this mode.
        if (!item.history.isNullOrEmpty()) {
            this.adapter.history = item.history
            this.adapter.notifyDataChanged()
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
        }
        else {
            mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
            mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
            mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
            // Add mode preselects the first storage tag, so reqConfirm finds a storage unless the
            // user deselects it.
            mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.setSelectedList(0)
        }
    }

    fun reloadData(deletedSeq: String) {
        // Removes only the first entry with a matching sequence; the break stops iterating right
        // after the removal, which avoids ConcurrentModificationException on the list.
        for (item1 in item.history!!) {
            if (item1.operBatchSeq == deletedSeq) {
                item.history!!.remove(item1)
                break
            }
        }
        // Removing the last entry closes the dialog; otherwise the view goes back to the history
        // list with modify and delete shown.
        if (item.history!!.size == 0)
            dialog.dismiss()
        else {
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

    private fun reqConfirm(operType: String) {
        var storage: StorageGroupBo? = null
        // Keeps the last selected index; the single-select limit set in loadData means there is at
        // most one.
        for (i in mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).selectedList) {
            storage = mView.findViewById<TagFlowLayout>(R.id.md_loss_tag_stock).adapter.getItem(i) as StorageGroupBo
        }
        // With no storage selected, a warning is shown and no request is sent.
        if (storage == null) {
            Toasty.warning(context!!, "请选择库存地点").show()
            return
        }

        val reqJson = JSONObject()
        reqJson["beId"] = beId
        reqJson["storeId"] = storeId
        // Fixed paging and terminal fields sent with every save, whatever operType is.
        reqJson["pageSize"] = "50"
        reqJson["page"] = "1"
        reqJson["modelId"] = tag
        reqJson["personId"] = personId
        reqJson["termType"] = "M"
        reqJson["version"] = "1"

        reqJson["operType"] = operType
        reqJson["terminalId"] = androidIdSecure
        reqJson["operBatchId"] = operBatchId
        // Null in add mode, or in modify mode if no history row was picked.
        reqJson["operBatchSeq"] = history?.operBatchSeq
        reqJson["itemId"] = item.itemId
        // Sends the field's text as typed; the scale check runs only when the editor action fires,
        // not here.
        reqJson["qty"] = mView.findViewById<EditText>(R.id.md_loss_num).text
        reqJson["operator"] = personName
        reqJson["storageGroup"] = storage.storageGroup
        reqJson["storageGroupName"] = storage.storageGroupName
        reqJson["lossType"] = lossType
        reqJson["reason"] = lossReason

        val url = "$webUrl/mobile/loss/save"
        Log.w("http -> ", "$url:$reqJson")
        // Tagged with this dialog so OkGo can cancel the request by tag; the base class's
        // loadingDialog is passed to the callback.
        OkGo.post<V3Response<ResDetailBillBo>>(url)
            .tag(this)
            .headers("Authorization", token)
            .upJson(reqJson.toString())
            .execute(object : JsonCallback2<V3Response<ResDetailBillBo>>(context!!, object : TypeToken<V3Response<ResDetailBillBo>>(){}.type, loadingDialog) {
                override fun onSuccess(response: V3Response<ResDetailBillBo>?, call: Call?, response2: Response?) {
                    // Only the exact string "SUCCESS" counts as success; response!! throws if the
                    // callback delivers null.
                    if (response!!.result == "SUCCESS") {
                        this@LossDetailDialog.dialog.dismiss()
                        // Listeners receive the returned bill so they can reload it after the
                        // dialog closes.
                        EventBus.getDefault().post(LossLoadBillEvent(response.returnObject))
                    }
                    else {
                        // On failure the server's returnTag is shown and the dialog stays open for
                        // another try.
                        Toasty.warning(this@LossDetailDialog.context!!, response.returnTag, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
}
