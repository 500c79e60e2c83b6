/*
 * Shows one item's details in a dialog where the user records or edits a replenishment quantity,
 * then saves it to the server. onCreateView inflates the layout and wires the listeners. onResume
 * then fills the views from the inherited item and moves focus to the pcs field after a short
 * delay. If the item has earlier records, the record list appears first; tapping a record loads
 * its quantity into the form, and saving then sends "mod". Without records, the form appears
 * directly and saving sends "add". A successful save closes the dialog and posts a
 * ReplenishLoadBillEvent; deletion is handed to the host listener, which can call reloadData
 * afterwards.
 */
package com.evlerex.mobile.md.fragment.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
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
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.replenish.MdReplenishDetailActivity
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.event.replenish.ReplenishLoadBillEvent
import com.evlerex.mobile.md.module.ResDetailBillBo

import es.dmoral.toasty.Toasty

import java.math.BigDecimal

import kotlin.concurrent.thread

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class ReplenishDetailDialog : DetailDialog(), View.OnClickListener, TextView.OnEditorActionListener {

  /**
   * Runs the delayed focus changes on the UI thread and takes focus back on dismiss; when it is
   * null, those focus steps are skipped.
   */
  var activity: MdReplenishDetailActivity? = null
  /**
   * Sent unchanged as operBatchId in every save request.
   */
  var operBatchId: String? = null
  var replenishReason: String? = null
  var replenishReasonName: String? = null

  /**
   * reqConfirm builds the save URL from this, so it must be assigned before a confirm button is
   * pressed; otherwise the access throws and the catch in reqConfirm shows the error dialog.
   */
  lateinit var webUrl: String

  /**
   * Gets the delete request once the user confirms it; when this is null, confirming a delete has
   * no effect here.
   */
  var mOnReplenishDetailDialogListener: OnReplenishDetailDialogListener? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.md_replenish_detail_pop, container, false)
    // mView is set before initEvent because initEvent finds every child view through it.
    mView = view
    initEvent()
    return mView
  }

  override fun onResume() {
    super.onResume()
    loadPermission()

    // Runs on every resume, so the views are rebound from item each time the dialog comes back.
    loadData()

    // The 300 ms wait happens on a worker thread so the main thread is not blocked; the focus
    // change is then posted back to the UI thread, and selectAll lets new input replace the old
    // value.
    thread {
      Thread.sleep(300)
      activity?.runOnUiThread {
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).requestFocus()
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
      }
    }
  }

  private fun initEvent() {
    adapter = PopHistoryAdapter(context!!, "replenish")
    adapter.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
      override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        // childPosition is used directly as an index into item.history, so the adapter's child
        // order must match that list. The chosen record supplies operBatchSeq for both "mod" and
        // delete.
        history = item.history!![childPosition]

        mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(history?.qty)

        // Switches from the record list to the editable form.
        mView.findViewById<View>(R.id.md_part_pop_history).visibility = View.GONE
        mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
        mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE
      }
    })

    mView.findViewById<Button>(R.id.md_part_confirm_btn).setOnClickListener(this)
    mView.findViewById<Button>(R.id.md_part_confirm_btn).text = "确认添加"
    mView.findViewById<Button>(R.id.md_part_confirm_btn_2).setOnClickListener(this)
    mView.findViewById<Button>(R.id.md_part_pop_delete_btn).setOnClickListener(this)

    mView.findViewById<TextView>(R.id.md_part_text_qty).text = "数量"

    // Chains focus as pcs → odd → whichever confirm button is visible; qty also jumps straight to
    // the button.
    mOnDetailListener = (object : OnDetailDialogListener {
      override fun onDismiss() {
        TODO("not implemented")
      }

      override fun onPcsEnter() {
        thread { // 延时后再设置聚焦控件
          Thread.sleep(300)
          activity?.runOnUiThread {
            mView.findViewById<EditText>(R.id.md_part_edit_odd).requestFocus()
          }
        }
      }

      override fun onOddEnter() {
        thread { // 延时后再设置聚焦控件
          Thread.sleep(300)
          activity?.runOnUiThread {
            // loadData shows only one of the two buttons: add when there are no records, modify
            // when there are.
            if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
              mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
            } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
              mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
            }
          }
        }
      }

      override fun onQtyEnter() {
        thread { // 延时后再设置聚焦控件
          Thread.sleep(300)
          activity?.runOnUiThread {
            if (mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
              mView.findViewById<Button>(R.id.md_part_confirm_btn).requestFocus()
            } else if (mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
              mView.findViewById<Button>(R.id.md_part_confirm_btn_2).requestFocus()
            }
          }
        }
      }
    })

    baseInitEvent()
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.md_part_confirm_btn -> {
        // The same save request is used for both buttons; only operType tells the server to insert
        // ("add") or update ("mod").
        reqConfirm("add")
      }
      R.id.md_part_confirm_btn_2 -> {
        reqConfirm("mod")
      }
      R.id.md_part_pop_delete_btn -> {
        // Deletion happens only after the user confirms. history?.operBatchSeq is null if no
        // record has been tapped yet.
        showMessageDialog2("提示", "确认删除？", {
          mOnReplenishDetailDialogListener?.onDeleteItem(history?.operBatchSeq, item.itemId)
        }, { })
      }
    }

    // The base class also handles every click, after the cases above.
    super.onClick(v)
  }

  override fun onDismiss(dialog: DialogInterface?) {
    super.onDismiss(dialog)
    // Gives input focus back to the host activity after the dialog closes.
    activity?.requestFocuse()
  }


  fun loadData() {
    // The base setup runs first; the code below then fills in the replenish-specific parts.
    super.baseLoadData()

    // The item must come with a non-null properties list, or this line throws.
    val propertiesList = item.properties!!
    val itemInfoAdapter = ItemInfoAdapter(context!!, propertiesList)
    // Lays out the item properties in two columns.
    val layoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)

    val propertiesRecyclerView = mView.findViewById<RecyclerView>(R.id.md_replenish_pop_item_info_list)
    propertiesRecyclerView.layoutManager = layoutManager
    propertiesRecyclerView.adapter = itemInfoAdapter

    mView.findViewById<TextView>(R.id.md_pop_history_title).text = "补货添加记录"

    mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).text = item.itemName
    mView.findViewById<TextView>(R.id.md_replenish_pop_barcode).text = item.barCode

    // A blank capacity or model hides its tag instead of showing an empty label.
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

    val history = item.history
    // Picks the starting mode. Example: an empty or null history shows the form with only the add
    // button; three records show the list with the modify and delete buttons.
    if (history.isNullOrEmpty()) {
      mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.VISIBLE
      mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.VISIBLE
      mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.VISIBLE

      mView.findViewById<View>(R.id.md_part_pop_history).visibility =  View.GONE
      mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.GONE
      mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.GONE
    } else {
      adapter.history = item.history
      adapter.notifyDataChanged()

      mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility = View.GONE
      mView.findViewById<ScrollView>(R.id.md_scrollview).visibility = View.GONE
      mView.findViewById<View>(R.id.md_part_pop_foot).visibility = View.GONE

      mView.findViewById<View>(R.id.md_part_pop_history).visibility =  View.VISIBLE
      mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility = View.VISIBLE
      mView.findViewById<Button>(R.id.md_part_pop_delete_btn).visibility = View.VISIBLE
    }

    // Both tab images stay hidden in this dialog whatever the data.
    mView.findViewById<ImageView>(R.id.md_part_tab_1).visibility = View.GONE
    mView.findViewById<ImageView>(R.id.md_part_tab_2).visibility = View.GONE
  }

  fun reloadData(deletedSeq: String) {
    // Removes only the first record whose operBatchSeq matches. The break right after removal
    // stops the loop from moving on after the list has changed.
    for (bo in item.history!!) {
      if (bo.operBatchSeq != deletedSeq) continue
      item.history!!.remove(bo)
      break
    }

    // When the last record is deleted, nothing is left to choose, so the dialog closes; otherwise
    // it goes back to list mode.
    if (item.history!!.size == 0) {
      dialog.dismiss()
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

  private fun reqConfirm(operType: String) {
    try {
      // Empty or non-numeric pcs or odd text throws NumberFormatException, which the catch below
      // turns into the error dialog, and nothing is sent.
      val pcsBo = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
      val oddBo = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
      // The limit excludes 50 itself: pcs "49.5" passes, while "50" or "60" shows the warning and
      // stops.
      if (pcsBo >= BigDecimal("50")) {
        showMessageDialog2("提示", "要货数量不能超过50箱", { }, { })

        return
      }

      // beId, storeId, tag, personId, token and similar values come from the base dialog; the page
      // fields are always "50" and "1".
      val params = JSONObject()
      params["beId"] = beId
      params["storeId"] = storeId
      params["pageSize"] = "50"
      params["page"] = "1"

      params["modelId"] = tag
      params["personId"] = personId

      params["termType"] = "M"
      params["version"] = "1"

      params["operType"] = operType
      params["terminalId"] = androidIdSecure

      params["operBatchId"] = operBatchId
      params["operBatchSeq"] = history?.operBatchSeq

      params["itemId"] = item.itemId
      // The quantity fields are sent as the user typed them; only pcs is range-checked above.
      params["qty"] = mView.findViewById<EditText>(R.id.md_part_edit_qty).text

      params["pcs"] = mView.findViewById<EditText>(R.id.md_part_edit_pcs).text
      params["odd"] = mView.findViewById<EditText>(R.id.md_part_edit_odd).text

      params["operator"] = personName

      params["reason"] = replenishReason

      val url = "$webUrl/mobile/replenish/save"
      Log.w("http -> ", "$url:$params")
      // Tagging the request with this dialog lets OkGo cancel it by tag; the token goes in the
      // Authorization header.
      OkGo.post<V3Response<ResDetailBillBo>>(url).tag(this)
              .headers("Authorization", token)
              .upJson(params.toString())
              .execute(object : JsonCallback2<V3Response<ResDetailBillBo>>(context!!, object : TypeToken<V3Response<ResDetailBillBo>>() {

              }.type, loadingDialog) {

                override fun onSuccess(resDetailBo: V3Response<ResDetailBillBo>?, call: Call?, response: Response?) {
                  // On "SUCCESS" the dialog closes and the returned bill is broadcast so
                  // subscribers can reload it. Any other result shows returnTag as a warning and
                  // leaves the dialog open for correction.
                  if (resDetailBo!!.result == "SUCCESS") {
                    dialog.dismiss()
                    EventBus.getDefault().post(ReplenishLoadBillEvent(resDetailBo.returnObject))
                  } else {
                    Toasty.warning(context!!, resDetailBo.returnTag, Toast.LENGTH_SHORT).show()
                  }
                }
              })
    } catch (e: Exception) {
      // Only errors raised while the request is being built land here; problems reported later in
      // the callback do not.
      e.printStackTrace()
      showMessageDialog2("异常状况", "异常信息：" + e.message, { }, { })
    }
  }

  /**
   * Implemented by the host to carry out the delete, identified by record sequence and item id.
   */
  interface OnReplenishDetailDialogListener {
    fun onDeleteItem(operBatchSeq: String?, itemId: String)
  }
}
