/*
 * Shows a dialog fragment for entering an item's quantity three ways: as a total, as whole packs
 * (pcs) and as loose units (odd), all kept consistent through packSize. A subclass must set mView,
 * item and the lateinit request fields before it calls baseInitEvent, which wires listeners, and
 * then baseLoadData, which fills the fields. Typing in any field runs that field's TextWatcher,
 * which validates the value and calls pcsChangedEvent or oddPcsChangeEvent to rewrite the other
 * fields, then reports the total through OnDetailDialogListener. Date pickers write startCalendar
 * and endCalendar, and loadPermission copies global permission entries into the bil* and ctrl
 * fields. A long press on the item name posts a quick-bill request over OkGo.
 */
package com.evlerex.mobile.md.dialog.detail

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.dialog.CommonDialogFocus
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.event.StopCameraEvent
import com.evlerex.mobile.md.module.HistoryBo

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus

/**
 * Base dialog shared by the detail screens. It is its own click listener for the close icon and
 * its own editor-action listener for the three quantity fields.
 */
open class DetailDialogV2 : CommonDialogFocus(), View.OnClickListener, TextView.OnEditorActionListener {

  /**
   * Root view of the dialog. Every method here looks fields up through it, so it must be assigned
   * before baseInitEvent, baseLoadData or any watcher runs.
   */
  lateinit var mView: View
  lateinit var itemInfoAdapter: ItemInfoAdapter
  lateinit var item: ItemBoV2
  lateinit var appInfo: AppBo
  var history: HistoryBo? = null
  /**
   * Receives quantity changes and IME "enter" actions. It may be null, in which case those events
   * are simply dropped.
   */
  var mOnDetailListener: OnDetailDialogListener? = null

  /**
   * Set to true by clicks, editor actions and every quantity recalculation, so it records whether
   * the user has touched the dialog.
   */
  var isShowExitDialog = false

  /**
   * Request fields read by reqQuickBill. All must be assigned before a long press on the item
   * name, or the lateinit access throws.
   */
  lateinit var token: String
  lateinit var androidIdSecure: String
  lateinit var storeId: String
  lateinit var personName: String
  lateinit var personId: String
  lateinit var loadingDialog: MaterialDialog
  lateinit var beId: String

  /**
   * Permission thresholds kept as strings. They default to "0" until loadPermission overwrites
   * them from MdGlobalDefines.permissions.
   */
  var bilGrnQtyL: String? = "0"
  var bilGrnQtyU: String? = "0"
  var bilGrnQtyUValueParam: String? = null
  var bilOutboundPriU: String? = "0"
  var bilOutboundPriL: String? = "0"
  var bilInboundPriU: String? = "0"
  var bilInboundPriL: String? = "0"
  var bilPoGrnPriU: String? = "0"
  var bilPoGrnPriL: String? = "0"

  /**
   * Inbound date-control setting and its parameter, filled by loadPermission from the Bil-Inbound
   * / Ctrl_InDate entry.
   */
  var ctrlInDate: String? = "0"
  var ctrlInDateParm = "0"
  /**
   * Production (start) and expiry (end) dates chosen in the date pickers. They stay null until a
   * date is picked.
   */
  var startCalendar: Calendar? = null
  var endCalendar: Calendar? = null
  /**
   * 金额位数
   */
  var amtDigits: String? = "4"
  //装箱数
  var packSize: BigDecimal = BigDecimal(1)

  /**
   * Defaults that remain in place unless loadPermission finds a matching entry. stockType and
   * stockTypeName can become null, because they take regvalue and regname without a fallback.
   */
  var modeType = "ADD"
  var stockType: String? = "1000"
  var stockTypeName: String? = "正常库存"

  var startPointX = 0f
  /**
   * When true, the dialog key listener shows a toast for each key released. The reset-input button
   * toggles it and onResume clears it.
   */
  var inPutFlag = false

  /**
   * The custom date picker built by initLunarPicker. Its layout buttons read this field, so it
   * must be assigned before they are tapped.
   */
  var pvCustomLunar: TimePickerView? = null

  /**
   * Watches the total-quantity field. Text that does not parse, including empty text, counts as
   * zero. Values of 100000 or more, or with four or more decimal places, are rejected.
   */
  val qtyTextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(s: Editable?) {
      val regex = try {
        BigDecimal(s.toString())
      } catch (e: Exception) {
        BigDecimal.ZERO
      }

      // Scale counts decimal places. For example, "12.345" has scale 3 and passes, while "12.3456"
      // has scale 4 and resets all three fields to "0".
      if (regex >= BigDecimal(1e5.toInt()) || regex.scale() >= 4) {
        Toasty.warning(context!!, "[" + s + "]输入数量非法").show()
        // The watchers are still attached here, so each setText re-enters the matching watcher
        // with "0", which is valid and recalculates from zero.
        mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
        return
      }

      // Splits the new total into packs and loose units before the listener hears about it, so the
      // pcs and odd fields are already consistent when onQtyChange runs.
      pcsChangedEvent()

      mOnDetailListener?.onQtyChange(regex)
    }
  }

  /**
   * Watches the whole-pack field with the same parse and limit rules as the total field. A valid
   * value rebuilds the total from packs plus loose units.
   */
  val pcsTextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(s: Editable?) {
      val regex = try {
        BigDecimal(s.toString())
      } catch (e: Exception) {
        BigDecimal.ZERO
      }

      if (regex >= BigDecimal(1e5.toInt())  || regex.scale() >= 4) {
        Toasty.warning(context!!, "[" + s + "]输入箱数非法").show()
        mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
        return
      }

      oddPcsChangeEvent()
    }
  }

  /**
   * Watches the loose-unit field with the same rules. A valid value is folded into whole packs by
   * oddPcsChangeEvent.
   */
  val oddTextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(s: Editable?) {
      val regex = try {
        BigDecimal(s.toString())
      } catch (e: Exception) {
        BigDecimal.ZERO
      }

      if (regex >= BigDecimal(1e5.toInt()) || regex.scale() >= 4) {
        Toasty.warning(context!!, "\"[" + s + "]输入零数非法").show()
        mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
        return
      }

      oddPcsChangeEvent()
    }
  }

  /**
   * Builds the year-month-day picker with a custom layout and stores it in the pvCustomLunar
   * field. The local variable of the same name shadows that field inside this method.
   */
  private fun initLunarPicker(context: Context, listener: OnTimeSelectListener) {
    var mTimePickerViewBuilder: TimePickerBuilder? = null
    var pvCustomLunar: TimePickerView? = null
    val selectedDate = Calendar.getInstance()//系统当前时间
    val startDate = Calendar.getInstance()
    // Calendar months are zero-based, so the month arguments of the range bounds are one less than
    // the calendar month they mean.
    startDate.set(2014, 1, 23)
    val endDate = Calendar.getInstance()
    endDate.set(2069, 2, 28)
    mTimePickerViewBuilder = TimePickerBuilder(context, listener)
        .setDate(selectedDate)
        .isDialog(true)//是否显示为对话框样式
        .setRangDate(startDate, endDate)//起始终止年月日设定
        .setLayoutRes(R.layout.md_pickerview_custom_lunar, object : CustomListener {
          // Binds the custom layout's finish and cancel buttons. Finish calls returnData, which
          // delivers the chosen date to the OnTimeSelectListener, and then closes the picker.
          override fun customLayout(v: View) {
            //自定义布局中的确定/取消按钮
            v.findViewById<View>(R.id.tv_finish)?.setOnClickListener {
              this@DetailDialogV2.pvCustomLunar?.returnData()
              this@DetailDialogV2.pvCustomLunar?.dismiss()
            }
            v.findViewById<View>(R.id.iv_cancel)?.setOnClickListener {
              this@DetailDialogV2.pvCustomLunar?.dismiss()
            }
          }
        })
        .setType(booleanArrayOf(true, true, true, false, false, false))//年月日时分秒 的显示与否，不设置则默认全部显示
        .isCenterLabel(false)
        .setDividerColor(Color.RED)
    pvCustomLunar = mTimePickerViewBuilder.build()
    // Publishing the built picker to the field is what makes the custom layout's button handlers
    // work, because they read the field and not the local.
    this.pvCustomLunar = pvCustomLunar
  }

  /**
   * Logs the epoch milliseconds and formats the date with the device's default locale and time
   * zone.
   */
  private fun getTime(date: Date): String {
    Log.d("getTime()", "choice date millis: " + date.time)
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return format.format(date)
  }

  /**
   * Posts the scanned barcode with the store, person and paging data as a JSON body. The loading
   * dialog is shown by the TzJsonCallback.
   */
  internal fun reqQuickBill(barcode: String) {
    val params = mutableMapOf<String, Any?>()
    params["beId"] = beId
    params["storeId"] = storeId
    params["pageSize"] = "50"
    params["page"] = "1"
    // The fragment's tag is sent as the model id, so the tag given at show time decides this
    // value.
    params["modelId"] = tag
    params["personId"] = personId
    params["termType"] = "M"
    params["version"] = "1"
    params["barCode"] = barcode
    params["operator"] = personName

    // Tagging the request with this dialog lets OkGo cancel requests by that tag, and the
    // Authorization header carries the token as it is.
    OkGo.post<V3Response<String>>(MdGlobalDefines.webIscsUrl + "/mobile/lab/quickbill")
        .tag(this)
        .headers("Authorization", token)
        .upJson(JSONObject(params as Map<String, Any>).toString())
        .execute(object : TzJsonCallback<V3Response<String>>(requireContext(),
            object : TypeReference<V3Response<String>>() {}, loadingDialog) {
          // The success toast runs after the parent callback has handled the response.
          override fun onSuccess(response: Response<V3Response<String>>) {
            super.onSuccess(response)
            Toasty.info(this@DetailDialogV2.context!!, "添加快速牌卡成功").show()
          }
        })
  }

  /**
   * Wires every listener the dialog needs. It requires mView and the dialog window to exist, so
   * call it after the view is created and before baseLoadData.
   */
  protected fun baseInitEvent() {
    mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setOnLongClickListener {
      //长按商品名添加快速牌卡
      reqQuickBill(item.barcode)
      true
    }
    // The close icon goes through onClick below, which also marks the dialog as touched.
    mView.findViewById<ImageView>(R.id.md_part_pop_close).setOnClickListener(this)
    mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setOnEditorActionListener(this)
    mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setOnEditorActionListener(this)
    mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setOnEditorActionListener(this)
    mView.findViewById<EditText>(R.id.md_part_edit_qty)?.addTextChangedListener(qtyTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.addTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd)?.addTextChangedListener(oddTextWatcher)

    // On narrow screens the editing fields can still take focus, but they never raise the soft
    // keyboard.
    if (MdGlobalDefines.width <= 480) {
      //这里屏蔽掉软输入
      //隐藏软键盘
      mView.findViewById<EditText>(R.id.md_part_edit_qty)?.showSoftInputOnFocus = false
      mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.showSoftInputOnFocus = false
      mView.findViewById<EditText>(R.id.md_part_edit_odd)?.showSoftInputOnFocus = false
      mView.findViewById<EditText>(R.id.md_stock_num)?.showSoftInputOnFocus = false
    }
    // Toggles inPutFlag and swaps the icon between red (on) and grey (off). Before that, it uses
    // reflection to set the view root's mHasWindowFocus flag to true.
    mView.findViewById<ImageView>(R.id.md_reset_input).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        Log.d("MdBaseActivity", "md_reset_input.onClick")
        try {
          // The decor view's parent is the view root, whose private mAttachInfo object holds the
          // focus flag. Any reflection failure is caught and logged, and inPutFlag then stays
          // unchanged.
          val window2 = dialog!!.window?.decorView
          val viewAncestor = window2?.parent!!
          val mAttachInfo = viewAncestor.javaClass.getDeclaredField("mAttachInfo")
          mAttachInfo.setAccessible(true)
          val mAttachInfoValue = mAttachInfo.get(viewAncestor)
          val mHasWindowFocus = mAttachInfoValue.javaClass.getDeclaredField("mHasWindowFocus")
          mHasWindowFocus.setAccessible(true)
          mHasWindowFocus.set(mAttachInfoValue, true)
          val get = mHasWindowFocus.get(mAttachInfoValue)
          Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: " + get)
          inPutFlag = !inPutFlag //取反
          if (inPutFlag) {
            mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_red)
            Toasty.info(activity?.applicationContext!!,
                "重置按钮【" + get + "】\n开启按钮监听【${Build.VERSION.SDK_INT}】").show()
          } else {
            mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_grey)
            Toasty.info(activity?.applicationContext!!,
                "关闭按钮监听").show()
          }
        } catch (e: Exception) {
          Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true error: " + e)
          e.printStackTrace()
        }
      }
    })
    // Key listener for the whole dialog. It only echoes keys while inPutFlag is on.
    dialog!!.setOnKeyListener(object: DialogInterface.OnKeyListener {
      override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (this@DetailDialogV2.inPutFlag) {
          // Only key-up events are echoed, so each press produces one toast and not two.
          if (KeyEvent.ACTION_UP == event!!.action) {
            var txt: String
            // KEYCODE_0 to KEYCODE_9 are shown as the matching digit. Any other key is shown with
            // its raw code.
            txt = when (keyCode) {
              KeyEvent.KEYCODE_0 ->
                "0"
              KeyEvent.KEYCODE_1 ->
                "1"
              KeyEvent.KEYCODE_2 ->
                "2"
              KeyEvent.KEYCODE_3 ->
                "3"
              KeyEvent.KEYCODE_4 ->
                "4"
              KeyEvent.KEYCODE_5 ->
                "5"
              KeyEvent.KEYCODE_6 ->
                "6"
              KeyEvent.KEYCODE_7 ->
                "7"
              KeyEvent.KEYCODE_8 ->
                "8"
              KeyEvent.KEYCODE_9 ->
                "9"
              else ->
                "非数字keyCode[" + keyCode + "]"
            }
            Toasty.normal(activity?.applicationContext!!,
                txt,
                Toast.LENGTH_SHORT,
                null,
                false).show()
          }
        }
        // Returning false leaves the key unconsumed, so it still reaches the focused field and
        // normal handling.
        return false
      }
    })

    // When no storage locations are configured, an error is shown and the dialog closes right
    // after setting up its listeners.
    if (MdGlobalDefines.storages.size == 0) {
      Toasty.error(activity?.applicationContext!!, "未配置库存地点，请联系管理人员！")
          .show()

      dismiss()
    }
  }

  /**
   * Sets packSize, shows the item properties in a two-column grid and copies the item's qty, pcs
   * and odd into the fields. A non-null qty adds an expected-quantity row at the top.
   */
  protected fun baseLoadData(qty: String?) {
    try {
      // A packSize of zero or text that does not parse falls back to 1, so later divisions by
      // packSize never divide by zero.
      packSize = BigDecimal(item.packSize)
      if (packSize.signum() == 0) packSize = BigDecimal.ONE
    } catch (e: Exception) {
      e.printStackTrace()
      packSize = BigDecimal.ONE
    }

    val properties = ArrayList<PropertyBo>()
    if (qty != null) {
      properties.add(PropertyBo("应收数量", qty))
    }
    properties.addAll(item.properties)
    val context = requireContext()
    itemInfoAdapter = ItemInfoAdapter(context, properties)
    val layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
    mView.findViewById<RecyclerView>(R.id.md_item_info_list)?.layoutManager = layoutManager
    mView.findViewById<RecyclerView>(R.id.md_item_info_list)?.adapter = itemInfoAdapter

    // The watchers are detached while the stored values are written. Otherwise loading would
    // trigger conversions and report onQtyChange for data the user never entered.
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_qty).removeTextChangedListener(qtyTextWatcher)

    mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText(item.qty)
    mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText(item.pcs)
    mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText(item.odd)

    mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_qty).addTextChangedListener(qtyTextWatcher)
  }

  /**
   * Same as baseLoadData(qty) without the expected-quantity row.
   */
  protected fun baseLoadData() {
    baseLoadData(null)
  }

  /**
   * Scans every permission entry, matching on regkey and valuename together. A later duplicate
   * overwrites an earlier one, and a null regvalue keeps the default ("0", or "4" for AmtDigits).
   */
  protected fun loadPermission() {
    for (permissionBo in MdGlobalDefines.permissions) {
      if ("Bil-Grn" == permissionBo.regkey && "Qty-L" == permissionBo.valuename) {
        bilGrnQtyL = permissionBo.regvalue ?: "0"
      } else if ("Bil-Grn" == permissionBo.regkey && "Qty-U" == permissionBo.valuename) {
        bilGrnQtyU = permissionBo.regvalue ?: "0"
        bilGrnQtyUValueParam = permissionBo.valueparm
      } else if ("Bil-Outbound" == permissionBo.regkey && "Pri-L" == permissionBo.valuename) {
        bilOutboundPriL = permissionBo.regvalue ?: "0"
      } else if ("Bil-Outbound" == permissionBo.regkey && "Pri-U" == permissionBo.valuename) {
        bilOutboundPriU = permissionBo.regvalue ?: "0"
      } else if ("Bil-Inbound" == permissionBo.regkey && "Pri-U" == permissionBo.valuename) {
        bilInboundPriU = permissionBo.regvalue ?: "0"
      } else if ("Bil-Inbound" == permissionBo.regkey && "Pri-L" == permissionBo.valuename) {
        bilInboundPriL = permissionBo.regvalue ?: "0"
      } else if ("Bil-PoGrn" == permissionBo.regkey && "Pri-U" == permissionBo.valuename) {
        bilPoGrnPriU = permissionBo.regvalue ?: "0"
      } else if ("Bil-PoGrn" == permissionBo.regkey && "Pri-L" == permissionBo.valuename) {
        bilPoGrnPriL = permissionBo.regvalue ?: "0"
      } else if ("Bil-SYS" == permissionBo.regkey && "AmtDigits" == permissionBo.valuename) {
        amtDigits = permissionBo.regvalue ?: "4"
      } else if ("Bil-Inbound" == permissionBo.regkey && "Ctrl_InDate" == permissionBo.valuename) {
        ctrlInDate = permissionBo.regvalue ?: "0"
        // ctrlInDateParm and bilGrnQtyUValueParam take valueparm directly, with no fallback.
        ctrlInDateParm = permissionBo.valueparm
      } else if ("Bil-Inbound" == permissionBo.regkey && "StockType" == permissionBo.valuename) {
        stockType = permissionBo.regvalue
        stockTypeName = permissionBo.regname
      } else if ("Bil-Tack" == permissionBo.regkey && "Mode_Type" == permissionBo.valuename) {
        modeType = permissionBo.regvalue

      }
    }
  }

  /**
   * Every click marks the dialog as touched, but only the close icon dismisses it.
   */
  override fun onClick(v: View?) {
    isShowExitDialog = true
    if (v?.id == mView.findViewById<ImageView>(R.id.md_part_pop_close).id) {
      dialog!!.dismiss()
    }
  }

  /**
   * Passes the IME action of each quantity field to the matching listener callback.
   */
  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    isShowExitDialog = true
    if (v?.id == R.id.md_part_edit_pcs) {
      mOnDetailListener?.onPcsEnter()
    } else if (v?.id == R.id.md_part_edit_odd) {
      mOnDetailListener?.onOddEnter()
    } else if (v?.id == R.id.md_part_edit_qty) {
      mOnDetailListener?.onQtyEnter()
    }
    // Returning true consumes the action, so the keyboard's default behaviour, such as moving
    // focus, does not run.
    return true
  }

  /**
   * Rebuilds all three fields from the pack and loose-unit fields. Loose units are folded into
   * whole packs, and the total is packs times packSize plus the remainder.
   */
  private fun oddPcsChangeEvent() {
    isShowExitDialog = true
    var odd = BigDecimal.ZERO //零售数量为空
    var pcs = BigDecimal.ZERO //整箱数量为空
    // Empty text silently stays zero. Non-empty text that does not parse shows an error and is
    // also treated as zero.
    try {
      val string = mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
      odd = BigDecimal(string)
    } catch (e: Exception) {
      if (!mView.findViewById<EditText>(R.id.md_part_edit_odd).text.isNullOrBlank()) {
        Toasty.error(context!!,
            "【" + mView.findViewById<EditText>(R.id.md_part_edit_odd).text + "】输入数据非法").show()
      }
    }

    try {
      val string = mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
      pcs = BigDecimal(string)
    } catch (e: Exception) {
      if (!mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.isNullOrBlank()) {
        Toasty.error(context!!,
            "【" + mView.findViewById<EditText>(R.id.md_part_edit_pcs).text + "】输入数据非法").show()
      }
    }

    // All divisions round toward zero at scale 0. For example, with packSize 12, pcs 1 and odd 30:
    // oddDividePack is 2, oddAddPcs is 3, the remainder is 6, the total is 42 and
    // pcsAfterConversion is 3.
    val oddDividePack = odd.divide(packSize, 0, BigDecimal.ROUND_DOWN)
    val oddAddPcs = pcs + oddDividePack

    // The remainder is the loose units left after taking out whole packs. In the example, 30 -
    // 2*12 = 6.
    var oddRetainder = odd - odd.divide(packSize, 0, BigDecimal.ROUND_DOWN) * (packSize)
    val oddPcsAddRetainder = oddAddPcs * (packSize) + oddRetainder
    val pcsAfterConversion = oddPcsAddRetainder.divide(packSize, 0, BigDecimal.ROUND_DOWN)

    // Recomputed from the total. For whole-number input this gives the same remainder as before.
    oddRetainder = oddPcsAddRetainder - oddAddPcs * (packSize)

    // All three watchers are detached before the writes. Otherwise each setText would start
    // another conversion and the fields would feed back into each other.
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_qty).removeTextChangedListener(qtyTextWatcher)

    //合计数量大于6位，提示错误并清零
    if (oddPcsAddRetainder.compareTo(BigDecimal(999999)) > 0) {
      // A total above 999999 resets all three fields to "0" and does not notify the listener.
      // Otherwise the converted values are written and the total is reported.
      Toasty.warning(context!!, "计算数量[" + oddPcsAddRetainder + "]长度不能大于6位").show()
      mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
      mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
      mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
    } else {
      mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(pcsAfterConversion.toString())
      mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(oddRetainder.toString())
      mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(oddPcsAddRetainder.toString())
      mOnDetailListener?.onQtyChange(oddPcsAddRetainder)
    }
    // Each caret is moved to the end of the new text. If the length does not fit the field's
    // content, the whole text is selected instead.
    try {
      mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(pcsAfterConversion.toString().length)
    } catch (e: Exception) {
      mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
    }
    try {
      mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(oddRetainder.toString().length)
    } catch (e: Exception) {
      mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
    }
    try {
      mView.findViewById<EditText>(R.id.md_part_edit_qty).setSelection(oddPcsAddRetainder.toString().length)
    } catch (e: Exception) {
      mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
    }

    // Reattached only after all writes and caret moves are done, so the next user edit is the
    // first thing they see.
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_qty).addTextChangedListener(qtyTextWatcher)
  }

  /**
   * Splits the total into whole packs and a remainder. For example, with packSize 12, a total of
   * 30 gives 2 packs and 6 loose units.
   */
  private fun pcsChangedEvent() {
    isShowExitDialog = true
    var oddPcs = BigDecimal.ZERO
    try {
      val string = mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
      oddPcs = BigDecimal(string)
    } catch (e: Exception) {
      if (!mView.findViewById<EditText>(R.id.md_part_edit_qty).text.isNullOrBlank()) {
        Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_qty).text + "】输入数据非法").show()
      }
    }

    val pcsAfterConversion = oddPcs.divide(packSize, 0, BigDecimal.ROUND_DOWN)
    val oddRetainder = oddPcs - (pcsAfterConversion * (packSize))
    // Only the pcs and odd watchers are detached, because the total field is not written here. The
    // caller's onQtyChange runs after this returns.
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(pcsAfterConversion.toString())
    mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(oddRetainder.toString())
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(pcsAfterConversion.toString().length)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(oddRetainder.toString().length)
    mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
    mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
  }

  /**
   * Opens the platform date picker. type "start" fills startCalendar and "end" fills endCalendar.
   * tv receives the picked date, and when isAuto is set and a shelf life exists, tv2 receives the
   * date derived from it.
   */
  protected fun showDatePickerDialog(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
    // This one Calendar is captured by the callback and changed in place. After the callback it
    // may be stored in startCalendar or endCalendar.
    val calendar = Calendar.getInstance()
    DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
      val currentCalendar = Calendar.getInstance()
      val currentTime = currentCalendar.time
      calendar.set(Calendar.YEAR, year)
      calendar.set(Calendar.MONTH, month)
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
      if ("start" == type) {
        startCalendar = calendar
        // A production date later than now is rejected with a warning. startCalendar has already
        // been set at this point, so it keeps the rejected date.
        if (currentTime < calendar.time) {
          Toasty.warning(context, "生产日期不能大于当前日期").show()
          return@OnDateSetListener
        }
      } else {
        endCalendar = calendar
      }


      // Written as year-month-day without zero padding. The month is shifted by one because
      // Calendar months are zero-based.
      tv.setText(year.toString() + "-" + (month + 1) + "-" + dayOfMonth)

      //按保质天数推算另一日期
      if (shelfLifeDayS != null && isAuto) {
        // For "start", the end date is the picked date plus the shelf-life days. For "end", the
        // start date is the picked date minus them. For example, a shelf life of 30 days puts the
        // derived date 30 days away.
        try {
          val shelfLifeDay = Integer.valueOf(shelfLifeDayS)
          if ("start" == type) {
            // Cloning keeps the picked date in one calendar while the shared one is moved by the
            // shelf life. tv2 is filled from the moved one.
            startCalendar = calendar.clone() as Calendar
            calendar.add(Calendar.DAY_OF_MONTH, shelfLifeDay)
            endCalendar = calendar
          } else {
            endCalendar = calendar.clone() as Calendar

            //向前推减去保质天数 即为开始日期
            calendar.add(Calendar.DAY_OF_MONTH, -shelfLifeDay)
            startCalendar = calendar
          }

          val year2 = calendar.get(Calendar.YEAR)
          val month2 = calendar.get(Calendar.MONTH)
          val day2 = calendar.get(Calendar.DAY_OF_MONTH)
          tv2.setText(year2.toString() + "-" + (month2 + 1) + "-" + day2)
        } catch (e: Exception) {
          Toasty.info(context, "该商品未维护保质天数").show()
        }

      }
    }, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)).show()
  }

  /**
   * 选择农历
   */
  protected fun showDatePickerDialog2(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
    // Same flow as showDatePickerDialog, but built on the custom picker. A new Calendar is created
    // for every selection, so earlier picks are not changed in place.
    initLunarPicker(context, object : OnTimeSelectListener {
      override fun onTimeSelect(date: Date, v: View?) {
        val currentCalendar = Calendar.getInstance()
        val currentTime = currentCalendar.time
        val calendar = Calendar.getInstance()
        calendar.time = date
        if ("start" == type) {
          startCalendar = calendar
          if (currentTime < calendar.time) {
            Toasty.warning(context, "生产日期不能大于当前日期").show()
            return
          }
        } else {
          endCalendar = calendar
        }

        // Same unpadded format. Shelf-life text that does not parse as an integer only shows an
        // info toast, and tv2 is left unchanged.
        tv.setText(calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH))

        if (shelfLifeDayS != null && isAuto) {
          try {
            val shelfLifeDay = Integer.valueOf(shelfLifeDayS)
            if ("start" == type) {
              startCalendar = calendar.clone() as Calendar
              calendar.add(Calendar.DAY_OF_MONTH, shelfLifeDay)
              endCalendar = calendar
            } else {
              endCalendar = calendar.clone() as Calendar

              //向前推减去保质天数 即为开始日期
              calendar.add(Calendar.DAY_OF_MONTH, -shelfLifeDay)
              startCalendar = calendar
            }


            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            tv2.setText(year.toString() + "-" + (month + 1) + "-" + day)
          } catch (e: Exception) {
            Toasty.info(context, "该商品未维护保质天数").show()
          }

        }
      }
    })
    // The picker is shown for tv and is rebuilt on every call, so the field always holds the
    // latest picker.
    pvCustomLunar?.show(tv)
  }


  /**
   * Counts the days from today to endCalendar. It is negative when the date is past. Full years
   * are summed with the Gregorian leap rule (divisible by 4 and not by 100, or by 400) and then
   * the day-of-year difference is added. Whole years are subtracted when the end year lies before
   * the current year.
   */
  protected fun differentDays(endCalendar: Calendar): Int {
    // Only DAY_OF_YEAR and YEAR are read from either calendar, so the time of day never affects
    // the result.
    val startCalendar = Calendar.getInstance()
    val day1 = startCalendar.get(Calendar.DAY_OF_YEAR)
    val day2 = endCalendar.get(Calendar.DAY_OF_YEAR)

    val year1 = startCalendar.get(Calendar.YEAR)
    val year2 = endCalendar.get(Calendar.YEAR)
    if (year1 != year2)
    // 不同年
    {
      //闰年
      var timeDistance = (minOf(year1, year2) until maxOf(year1, year2)).sumBy { if (it % 4 == 0 && it % 100 != 0 || it % 400 == 0) 366 else 365 }
      // The sum always runs from the smaller year up to the larger, so the sign is set afterwards.
      // For example, an end date one year ahead on the same day, after a 365-day year, gives 365 +
      // 0 = 365.
      if (year2 < year1) timeDistance = -timeDistance
      timeDistance += day2 - day1
      return timeDistance
    } else
    // 同年
    {
      return day2 - day1
    }
  }

  /**
   * Shows a two-button message dialog sized to the real screen pixels. It does nothing if a
   * fragment tagged "DIALOG_POP" is already showing, which prevents stacked prompts.
   */
  fun showMessageDialog2(title: String?, msg: String?,
      confirmCallback: () -> Unit,
      cancelCallback: () -> Unit) {
    if (fragmentManager?.findFragmentByTag("DIALOG_POP") != null)
      return
    //显示dialog
    val mdd = MessageDialogDouble()
    val display = activity?.windowManager?.defaultDisplay
    var metrics = DisplayMetrics()
    //获取可以屏幕

    display?.getRealMetrics(metrics)
    //尺寸

    mdd.realWidth = metrics.widthPixels//宽（pixels）

    mdd.realHeight = metrics.heightPixels//高（pixels）

    mdd.msg = msg
    mdd.title = title
    // The listener receives both callbacks and the dialog itself.
    mdd.mOnMessageDialogDoubleListener = MessageDialogCallbacks(confirmCallback, mdd, cancelCallback)
    mdd.show(getFragmentManager(), "DIALOG_POP")
  }

  /**
   * Turns key echoing off each time the dialog resumes, then focuses the quantity field after a
   * short delay.
   */
  override fun onResume() {
    super.onResume()
    inPutFlag = false
    // Sleeping on a worker thread leaves the UI free while the dialog appears. The focus request
    // is posted back to the UI thread because views may only be touched there.
    thread {
      //等待对话框显示后再让数量输入框获取焦点
      Thread.sleep(300)
      activity?.runOnUiThread {
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.requestFocus()
      }
    }
  }

  /**
   * Zeroes the three fields before dismissing. Their watchers are still attached, so this runs the
   * conversions and reports a total of zero.
   */
  override fun onDismiss(dialog: DialogInterface?) {
    mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText("0")
    mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText("0")
    mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText("0")
    super.onDismiss(dialog)

    // Tells EventBus subscribers to stop the camera once the dialog is gone.
    EventBus.getDefault().post(StopCameraEvent())
  }

  /**
   * Callbacks the host supplies. The code here calls onQtyChange after every accepted total and
   * one Enter callback for each of the three quantity fields.
   */
  interface OnDetailDialogListener {
    fun onTimeSelect(date: Date)

    fun onDismiss()

    fun onQtyChange(qty: BigDecimal)

    fun onPcsEnter()

    fun onOddEnter()

    fun onQtyEnter()
  }
}
