/*
 * Runs a dialog where one item's quantity is entered in three linked fields: whole packs, the
 * remainder, and the total, converted with the item's pack size. Text watchers check each field
 * and then recompute the other two, and they report the total through OnDetailDialogListener.
 * Subclasses call baseInitEvent, baseLoadData and loadPermission to wire the views, list the
 * item's properties and copy permission values into fields. Date helpers fill a start or end field
 * and can derive the other one from a number of shelf-life days. While the dialog is resumed, a
 * worker thread turns queued key codes into digit text and hands it to onTimeSelect on the main
 * thread.
 */
package com.evlerex.mobile.md.dialog.detail

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.dialog.CommonDialogFocus
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.event.StopCameraEvent
import com.evlerex.mobile.md.module.HistoryBo
import com.evlerex.mobile.md.module.ResItemBo
import es.dmoral.toasty.Toasty
import java.lang.reflect.Field
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click and editor-action listener, because baseInitEvent registers this for the
 * close button and the three quantity fields.
 */
open class DetailDialog : CommonDialogFocus(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Turned on and off by the reset button and set to false again in each onResume. While it is
     * true, the dialog key listener shows the digit for each released key, and the worker does not
     * take its idle-reset branch.
     */
    var inPutFlag: Boolean = false
    lateinit var mView: View
    var mOnDetailListener: OnDetailDialogListener? = null
    /**
     * These lateinit values must be assigned before any method reads them, or the read throws
     * UninitializedPropertyAccessException; reqQuickBill reads beId, storeId, personId, personName
     * and token.
     */
    lateinit var beId: String
    lateinit var storeId: String
    lateinit var personId: String
    lateinit var personName: String
    lateinit var token: String
    lateinit var androidIdSecure: String
    lateinit var appInfo: AppBo
    /**
     * Handed to TzJsonCallback in reqQuickBill, so it must be set before that request is made.
     */
    lateinit var loadingDialog: MaterialDialog
    lateinit var item: ResItemBo
    var history: HistoryBo? = null
    lateinit var adapter: PopHistoryAdapter
    lateinit var itemInfoAdapter: ItemInfoAdapter
    var startPointX = 0f
    /**
     * Set to true by clicks, editor actions and both recalculations; nothing in this class sets it
     * back to false.
     */
    var isShowExitDialog = false

    /**
     * These keep the defaults shown here until loadPermission finds a matching permission entry.
     * An entry whose regvalue is null resets the field to the same default.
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
    var ctrlInDate: String? = "0"
    var ctrlInDateParm: String = "0"
    var amtDigits: String? = "4"
    var modeType: String = "ADD"

    /**
     * Written by the two date-picker helpers: the picked date and, when shelf life is applied, the
     * derived one.
     */
    var startCalendar: Calendar? = null
    var endCalendar: Calendar? = null
    var stockType: String? = "1000"
    var stockTypeName: String? = "正常库存"

    // Key codes of digits typed on a hardware keypad, read by the worker started in onResume.
    val inPutQueue = ConcurrentLinkedQueue<Int>()
    /**
     * The worker loop runs only while this field still refers to its own thread. onPause clears it
     * and onResume replaces it, so an older worker exits at its next check; volatile makes that
     * write visible to the worker thread.
     */
    @Volatile
    private var inputWorker: Thread? = null
    /**
     * hasDataSleep is the worker's sleep in milliseconds on an idle pass. inputIntervalCount is
     * how many passes must be counted before hasData can drop to false.
     */
    var hasDataSleep = 100L
    var inputIntervalCount = 50

    /**
     * Rebuilt on each call to showDatePickerDialog2, so every picker shown has that call's
     * listener.
     */
    var pvCustomLunar: TimePickerView? = null

    /**
     * Builds a dialog-style picker that shows only year, month and day, opens on today and limits
     * the range to the two calendars below.
     */
    private fun initLunarPicker(context: Context, listener: OnTimeSelectListener) {
        //时间选择器
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 1 is February and month 2 is March.
        startDate.set(2014, 1, 23)
        val endDate = Calendar.getInstance()
        endDate.set(2069, 2, 28)
        // A custom layout is used with LunarPickerListener, which receives this dialog.
        pvCustomLunar = TimePickerBuilder(context, listener)
                .setDate(selectedDate)
                .isDialog(true)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.md_pickerview_custom_lunar,
                        LunarPickerListener(this@DetailDialog))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build()
    }

    /**
     * Formats in the default time zone and locale, with 24-hour time.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    //请求添加快速牌卡
    fun reqQuickBill(barcode: String?) {
        // Sends a fixed first page of 50 rows together with the session values set on this dialog
        // and the scanned barcode. A null barcode is still put into the map.
        val params = JSONObject()
        params["beId"] = beId
        params["storeId"] = storeId
        params["pageSize"] = "50"
        params["page"] = "1"
        // modelId takes the inherited tag value.
        params["modelId"] = tag
        params["personId"] = personId
        params["termType"] = "M"
        params["version"] = "1"
        params["barCode"] = barcode
        params["operator"] = personName

        // The request is tagged with this dialog, so OkGo can cancel it by that tag. The callback
        // is given loadingDialog to show while the request runs.
        OkGo.post<V3Response<String>>(MdGlobalDefines.webIscsUrl + "/mobile/lab/quickbill")
                .tag(this)
                .headers("Authorization", token)
                .upJson(params.toString())
                .execute(object : TzJsonCallback<V3Response<String>>(requireContext(),
                        object : TypeReference<V3Response<String>>() {}, loadingDialog) {
                    // The base callback runs first, and only then is the success toast shown.
                    override fun onSuccess(response: Response<V3Response<String>>) {
                        super.onSuccess(response)
                        Toasty.info(context!!, "添加快速牌卡成功").show()
                    }
                })
    }


    /**
     * 基础页面初始化
     */
    protected fun baseInitEvent() {
        // A long press on the item name goes to ItemNameLongClickListener.
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName)
                .setOnLongClickListener(ItemNameLongClickListener(this))
        // If the history list view is absent, the safe calls skip both the layout manager and the
        // adapter.
        mView.findViewById<RecyclerView>(R.id.md_part_pop_history_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }?.adapter = adapter
        mView.findViewById<ImageView>(R.id.md_part_pop_close).setOnClickListener(this)
        val et_qty = mView.findViewById<EditText>(R.id.md_part_edit_qty)
        val et_pcs = mView.findViewById<EditText>(R.id.md_part_edit_pcs)
        val et_odd = mView.findViewById<EditText>(R.id.md_part_edit_odd)
        // Enter or IME actions in these fields reach onEditorAction, which routes them to the
        // matching listener callback.
        et_qty?.setOnEditorActionListener(this)
        et_pcs?.setOnEditorActionListener(this)
        et_odd?.setOnEditorActionListener(this)

        // Each field has its own watcher, and the recalculation methods detach and reattach them
        // by these same instances.
        et_qty?.addTextChangedListener(qtyTextWatcher)
        et_pcs?.addTextChangedListener(pcsTextWatcher)
        et_odd?.addTextChangedListener(oddTextWatcher)

        // When MdGlobalDefines.width is 480 or less, focusing these fields does not bring up the
        // soft keyboard.
        if (MdGlobalDefines.width <= 480) {
            et_qty?.setShowSoftInputOnFocus(false)
            et_pcs?.setShowSoftInputOnFocus(false)
            et_odd?.setShowSoftInputOnFocus(false)
            mView!!.findViewById<EditText>(R.id.md_stock_num)?.setShowSoftInputOnFocus(false)
        }

        // The reset button switches key listening on and off, and its icon shows which state is
        // active.
        mView.findViewById<ImageView>(R.id.md_reset_input)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        Log.d("MdBaseActivity", "md_reset_input.onClick")
                        try {
                            // Uses reflection to set mHasWindowFocus to true on the mAttachInfo
                            // object of the decor view's parent, then reads the value back so the
                            // toast can show it.
                            val winField: Field = dialog!!.window!!.decorView.parent.javaClass
                                    .getDeclaredField("mAttachInfo")
                            winField.isAccessible = true
                            val mAttachInfo = winField.get(dialog!!.window!!.decorView.parent)
                            val mhasWindowFocus = mAttachInfo.javaClass
                                    .getDeclaredField("mHasWindowFocus")
                            mhasWindowFocus.isAccessible = true
                            mhasWindowFocus.set(mAttachInfo, true)
                            val isSf = mhasWindowFocus!!.get(mAttachInfo)
                            Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: $isSf")

                            // The toggle comes after the reflection inside the try, so if any
                            // field lookup throws, inPutFlag and the icon stay unchanged and the
                            // error is only logged.
                            inPutFlag = !inPutFlag
                            if (inPutFlag) {
                                mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_red)
                                Toasty.info(activity?.applicationContext!!, "重置按钮【$isSf】\n开启按钮监听【${Build.VERSION.SDK_INT}】").show()
                            } else {
                                mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_grey)
                                Toasty.info(activity?.applicationContext!!, "关闭按钮监听").show()
                            }
                        } catch (e: Exception) {
                            Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true error: $e")
                            e.printStackTrace()
                        }
                    }
                })

        // When listening is on, each released key shows a toast: KEYCODE_0 to KEYCODE_9 show their
        // digit, and any other key shows its key code number.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, keyNo: Int, event: KeyEvent): Boolean {
                if (inPutFlag) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        //你可以在这做任何你想做的消息来截取按钮事件
                        val digit: String
                        when (keyNo) {
                            KeyEvent.KEYCODE_0 -> digit = "0"
                            KeyEvent.KEYCODE_1 -> digit = "1"
                            KeyEvent.KEYCODE_2 -> digit = "2"
                            KeyEvent.KEYCODE_3 -> digit = "3"
                            KeyEvent.KEYCODE_4 -> digit = "4"
                            KeyEvent.KEYCODE_5 -> digit = "5"
                            KeyEvent.KEYCODE_6 -> digit = "6"
                            KeyEvent.KEYCODE_7 -> digit = "7"
                            KeyEvent.KEYCODE_8 -> digit = "8"
                            KeyEvent.KEYCODE_9 -> digit = "9"
                            else -> digit = "非数字keyCode[$keyNo]"
                        }
                        Toasty.normal(activity?.applicationContext!!, digit).show()
                    }
                }
                // Returning false leaves every key for the dialog's normal handling, so this
                // listener only observes keys.
                return false
            }
        })

        //没有配置库存地点就拒绝处理
        if (MdGlobalDefines.storages.size == 0) {
            // Without any storage locations the dialog dismisses itself after showing an error;
            // the listeners above have already been attached by then.
            Toasty.error(activity?.applicationContext!!, "未配置库存地点，请联系管理人员！").show()
            dismiss()
        }
    }

    /**
     * 初始化数据的方法，需要的参数全部写在此处
     */
    protected fun baseLoadData(qty: String?) {
        // Must run before the user types, because the watchers divide by packSize; until it runs,
        // packSize keeps its initial value of ONE.
        try {
            // The pack size comes from the item. If it is missing or unparsable, it falls back to
            // 1, so the pcs and odd fields then track qty directly. A pack size of zero also falls
            // back to 1, so the divide calls never see it.
            packSize = BigDecimal(item.packsize).takeIf { it.signum() != 0 } ?: BigDecimal.ONE
        } catch (e: Exception) {
            e.printStackTrace()
            packSize = BigDecimal.ONE
        }
        //商品属性，如果有自定义加到此列表里
        var propertys: ArrayList<PropertyBo>? = item.properties

        // A non-null qty is added at index 0 under a fixed key, so it shows first in the grid. A
        // new list is made only when the item has no properties.
        qty?.let {
            val bo = PropertyBo()
            bo.key = "应收数量"
            bo.value = it
            if (propertys == null) {
                propertys = ArrayList()
            }
            propertys?.add(0, bo)
        }
        // The properties are shown in a two-column vertical grid.
        itemInfoAdapter = ItemInfoAdapter(requireContext(), propertys)
        mView?.findViewById<RecyclerView>(R.id.md_item_info_list)?.apply {
            layoutManager = GridLayoutManager(this@DetailDialog.context, 2, LinearLayoutManager.VERTICAL, false)
        }?.adapter = itemInfoAdapter
    }

    /**
     * 初始化数据的方法，需要的参数全部写在此处
     */
    protected fun baseLoadData() {
        baseLoadData(null)
    }

    /**
     * Copies matching permission entries into fields by their regkey and valuename pair. Entries
     * that match no pair are ignored.
     */
    protected fun loadPermission() {
        // If several entries match the same pair, the last one in the list wins.
        for (bo in MdGlobalDefines.permissions) {
            when {
                bo.regkey == "Bil-Grn" && bo.valuename == "Qty-L" -> {
                    bilGrnQtyL = bo.regvalue
                    if (bilGrnQtyL == null) {
                        bilGrnQtyL = "0"
                    }
                }
                bo.regkey == "Bil-Grn" && bo.valuename == "Qty-U" -> {
                    bilGrnQtyU = bo.regvalue
                    bilGrnQtyUValueParam = bo.valueparm
                    if (bilGrnQtyU == null) {
                        bilGrnQtyU = "0"
                    }
                }
                bo.regkey == "Bil-Outbound" && bo.valuename == "Pri-L" -> {
                    bilOutboundPriL = bo.regvalue
                    if (bilOutboundPriL == null) {
                        bilOutboundPriL = "0"
                    }
                }
                bo.regkey == "Bil-Outbound" && bo.valuename == "Pri-U" -> {
                    bilOutboundPriU = bo.regvalue
                    if (bilOutboundPriU == null) {
                        bilOutboundPriU = "0"
                    }
                }
                bo.regkey == "Bil-Inbound" && bo.valuename == "Pri-U" -> {
                    bilInboundPriU = bo.regvalue
                    if (bilInboundPriU == null) {
                        bilInboundPriU = "0"
                    }
                }
                bo.regkey == "Bil-Inbound" && bo.valuename == "Pri-L" -> {
                    bilInboundPriL = bo.regvalue
                    if (bilInboundPriL == null) {
                        bilInboundPriL = "0"
                    }
                }
                bo.regkey == "Bil-PoGrn" && bo.valuename == "Pri-U" -> {
                    bilPoGrnPriU = bo.regvalue
                    if (bilPoGrnPriU == null) {
                        bilPoGrnPriU = "0"
                    }
                }
                bo.regkey == "Bil-PoGrn" && bo.valuename == "Pri-L" -> {
                    bilPoGrnPriL = bo.regvalue
                    if (bilPoGrnPriL == null) {
                        bilPoGrnPriL = "0"
                    }
                }
                bo.regkey == "Bil-SYS" && bo.valuename == "AmtDigits" -> {
                    amtDigits = bo.regvalue
                    if (amtDigits == null) {
                        amtDigits = "4"
                    }
                }
                bo.regkey == "Bil-Inbound" && bo.valuename == "Ctrl_InDate" -> {
                    ctrlInDate = bo.regvalue
                    ctrlInDateParm = bo.valueparm
                    if (ctrlInDate == null) {
                        ctrlInDate = "0"
                    }
                }
                // stockType and stockTypeName have no null fallback, so a null regvalue or regname
                // is stored as null.
                bo.regkey == "Bil-Inbound" && bo.valuename == "StockType" -> {
                    stockType = bo.regvalue
                    stockTypeName = bo.regname
                }
                "Bil-Tack" == bo.regkey && "Mode_Type" == bo.valuename -> {
                    // modeType is replaced by this entry's regvalue with no fallback to ADD.
                    modeType = bo.regvalue
                }
            }
        }
    }

    /**
     * The number of units in one pack. Both recalculation methods divide by it, and baseLoadData
     * keeps it nonzero.
     */
    var packSize: BigDecimal = BigDecimal.ONE//规格
    /**
     * Any click marks the dialog as changed, even one that does nothing. Only the close button's
     * id dismisses the dialog.
     */
    override fun onClick(v: View?) {
        isShowExitDialog = true
        when (v?.id) {
            //对于view的通用处理
            mView.findViewById<ImageView>(R.id.md_part_pop_close).id -> dialog!!.dismiss()
            else -> {
            }
        }
    }

    /**
     * Each of the three fields maps to its own listener callback, and any other view is accepted
     * with no action.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        isShowExitDialog = true
        when (v?.id) {
            R.id.md_part_edit_pcs -> mOnDetailListener?.onPcsEnter()
            R.id.md_part_edit_odd -> mOnDetailListener?.onOddEnter()
            R.id.md_part_edit_qty -> mOnDetailListener?.onQtyEnter()

            //对于view的通用处理

            else -> {
            }
        }
        // Returning true reports the action as handled, so the editor performs no default action
        // of its own.
        return true
    }

    /**
     * Text that cannot be parsed counts as 0 and passes this check, so clearing the field gives 0
     * packs. The recalculation then reports an error only when the text is not blank.
     */
    val pcsTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var qty = BigDecimal(0)
            try {
                qty = BigDecimal(s.toString())
            } catch (e: Exception) {
            }
            // Rejects values of 100000 or more, or values with four or more decimal places. For
            // example, 1.234 passes and 1.2345 is rejected.
            if (qty >= BigDecimal(100000) || qty.scale() >= 4) {
                Toasty.warning(context!!, "[$s]输入箱数非法").show()
                // All watchers are still attached at this point, so each of these "0" writes runs
                // its own watcher and recalculates from zero.
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
            } else {
                // A valid pack count is folded together with the remainder field into a new total.
                oddPcsChangeEvent()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Same checks as the pack watcher, but applied to the remainder field. Valid input is combined
     * with the pack count by oddPcsChangeEvent.
     */
    val oddTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var qty = BigDecimal(0)
            try {
                qty = BigDecimal(s.toString())
            } catch (e: Exception) {
            }
            if (qty >= BigDecimal(100000) || qty.scale() >= 4) {
                Toasty.warning(context!!, "\"[$s]输入零数非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
            } else {
                oddPcsChangeEvent()
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * A valid total is split into packs and remainder, and the listener is then told the parsed
     * value; text that cannot be parsed is reported as 0.
     */
    val qtyTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var qty = BigDecimal(0)
            try {
                qty = BigDecimal(s.toString())
            } catch (e: Exception) {
            }
            if (qty >= BigDecimal(100000) || qty.scale() >= 4) {
                Toasty.warning(context!!, "[$s]输入数量非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            } else {
                // Only the pack and remainder fields are rewritten, so the total field keeps
                // exactly what the user typed.
                pcsChangedEvent()
                mOnDetailListener?.onQtyChange(qty)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * 零数、箱数输入时在这个位置重新计算箱数、零数和数量
     */
    private fun oddPcsChangeEvent() {
        // A field that is empty or cannot be parsed counts as 0. An error toast appears only when
        // its text is not blank.
        isShowExitDialog = true
        var odd = BigDecimal(0)
        var pcs = BigDecimal(0)
        try {
            odd = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
        } catch (e: java.lang.Exception) {
            if (mView.findViewById<EditText>(R.id.md_part_edit_odd).text.isNotBlank()) {
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_odd).text + "】输入数据非法").show()
            }
        }

        try {
            pcs = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
        } catch (e: java.lang.Exception) {
            if (mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.isNotBlank()) {
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_pcs).text + "】输入数据非法").show()
            }
        }

        // A remainder of a full pack or more is moved into the pack count. With packSize 12, pcs 2
        // and odd 15: addp 1, pcstemp 3, ododd 3, finallyQty 39, finallyPcs 3 and finallyOdd 3.
        val addp = odd.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val pcstemp = pcs + addp

        val addodd = odd.divide(packSize, 0, BigDecimal.ROUND_DOWN).multiply(packSize)
        val ododd = odd.subtract(addodd)

        // finallyPcs is derived again from finallyQty, while finallyOdd is computed against
        // pcstemp. A decimal remainder such as 2.5 stays in the remainder field.
        val finallyQty = pcstemp.multiply(packSize) + ododd

        val finallyPcs = finallyQty.divide(packSize, 0, BigDecimal.ROUND_DOWN)

        val finallyOdd = finallyQty - pcstemp.multiply(packSize)

        // All three watchers are detached before writing, so these setText calls do not start this
        // recalculation again.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).removeTextChangedListener(qtyTextWatcher)

        // A total above 999999 resets all fields to 0 and does not notify the listener; otherwise
        // the three fields and onQtyChange receive the new values.
        if (finallyQty > BigDecimal(999999)) {
            Toasty.warning(context!!, "计算数量[$finallyQty]长度不能大于6位").show()
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
        } else {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(finallyPcs.toString())
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(finallyOdd.toString())
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(finallyQty.toString())
            mOnDetailListener?.onQtyChange(finallyQty)
        }
        // After an overflow reset the text is "0" but the length comes from the computed value.
        // setSelection then throws, and selectAll is used instead.
        try {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(finallyPcs.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
        }
        try {
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(finallyOdd.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
        }
        try {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setSelection(finallyQty.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
        }

        // The watchers are reattached last, so the next edit by the user recalculates again.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).addTextChangedListener(qtyTextWatcher)
    }

    /**
     * Splits the total into whole packs and the remainder. With packSize 12 and qty 39: pcs 3,
     * calcData 36, newData 3. A qty of 2.5 gives pcs 0 and odd 2.5.
     */
    private fun pcsChangedEvent() {
        isShowExitDialog = true

        var qty = BigDecimal(0)

        try {
            qty = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
        } catch (e: java.lang.Exception) {
            if (mView.findViewById<EditText>(R.id.md_part_edit_qty).text.isNotBlank()) {
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_qty).text + "】输入数据非法").show()
            }
        }

        val calcData = qty.divide(packSize, 0, BigDecimal.ROUND_DOWN).multiply(packSize)
        val newData = qty.subtract(calcData)
        var pcs = qty.divide(packSize, 0, BigDecimal.ROUND_DOWN)

        // Only the pack and remainder watchers are detached, because the total field is not
        // written here.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)

        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(pcs.toString())
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(newData.toString())

        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(pcs.toString().length)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(newData.toString().length)

        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
    }

    /**
     * A number typed on a hardware keypad goes into the quantity field, where there is one.
     */
    protected open fun onTimeSelect(input: String) {
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText(input)
    }

    /**
     * This class itself calls only onQtyChange and the three Enter callbacks.
     */
    interface OnDetailDialogListener {
        fun onTimeSelect(date: Date)
        fun onDismiss()
        fun onQtyChange(qty: BigDecimal)
        fun onQtyEnter()
        fun onPcsEnter()
        fun onOddEnter()
    }

    /**
     * Opens the platform date dialog on today's date. When type is "start", a date later than now
     * is rejected with a warning, and the fields are left unchanged.
     */
    protected fun showDatePickerDialog(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
        // Made once per dialog, so every selection in the same dialog updates and stores this same
        // instance.
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
                val nowDate = Calendar.getInstance().time//当前日期
                calendar.set(Calendar.YEAR, selectedYear)
                calendar.set(Calendar.MONTH, selectedMonth)
                calendar.set(Calendar.DAY_OF_MONTH, selectedDay)

                if ("start" == type) {
                    startCalendar = calendar
                    if (nowDate >= calendar.time) {
                    } else {
                        Toasty.warning(context, "生产日期不能大于当前日期").show()
                        return
                    }
                } else {
                    endCalendar = calendar
                }
                // Writes year-month-day without zero padding, adding 1 because Calendar months are
                // zero-based.
                tv.setText("$selectedYear-${selectedMonth + 1}-$selectedDay")

                // With auto mode on and shelf-life days given, the other field gets the picked
                // date moved forward by that many days for a start date, or back for an end date.
                // Picking a start date with 30 days gives a date 30 days later in tv2.
                if (shelfLifeDayS != null && isAuto) {
                    try {
                        val shelfLifeDay = shelfLifeDayS.toInt()
                        if ("start" == type) {
                            startCalendar = calendar.clone() as Calendar
                            // startCalendar holds a copy, so adding days here moves only
                            // calendar, which then becomes endCalendar.
                            calendar.add(Calendar.DATE, shelfLifeDay)
                            endCalendar = calendar
                        } else {
                            endCalendar = calendar
                            // For an end date, calendar is moved back in place, and then both
                            // endCalendar and startCalendar refer to it.
                            calendar.add(Calendar.DATE, shelfLifeDay * -1)
                            startCalendar = calendar
                        }
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH)
                        val day = calendar.get(Calendar.DAY_OF_MONTH)

                        tv2.setText("$year-${month + 1}-$day")

                    } catch (e: Exception) {
                        // A value that is not a whole number fails toInt, so tv2 keeps its text
                        // and only this info toast appears.
                        Toasty.info(context, "该商品未维护保质天数").show()
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.show()
    }

    /**
     * Same rules as showDatePickerDialog, but using the custom year-month-day picker built by
     * initLunarPicker.
     */
    protected fun showDatePickerDialog2(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
        initLunarPicker(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val nowDate = Calendar.getInstance().time//当前日期
                // A new Calendar is made for each selection, seeded with the picked date.
                val calendar = Calendar.getInstance()
                calendar.time = date
                if ("start" == type) {
                    startCalendar = calendar
                    if (nowDate >= calendar.time) {
                    } else {
                        Toasty.warning(context, "生产日期不能大于当前日期").show()
                        return
                    }
                } else {
                    endCalendar = calendar
                }
                tv.setText("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}")

                if (shelfLifeDayS != null && isAuto) {

                    try {
                        val shelfLifeDay = shelfLifeDayS.toInt()
                        if ("start" == type) {
                            startCalendar = calendar.clone() as Calendar
                            calendar.add(Calendar.DATE, shelfLifeDay)
                            endCalendar = calendar
                        } else {
                            endCalendar = calendar
                            calendar.add(Calendar.DATE, shelfLifeDay * -1)
                            startCalendar = calendar
                        }
                        val year = calendar.get(Calendar.YEAR)
                        val month = calendar.get(Calendar.MONTH)
                        val day = calendar.get(Calendar.DAY_OF_MONTH)

                        tv2.setText("$year-${month + 1}-$day")

                    } catch (e: Exception) {
                        Toasty.info(context, "该商品未维护保质天数").show()
                    }
                }
            }
        })
        // Shows the picker bound to tv; if initLunarPicker did not build it, nothing is shown.
        pvCustomLunar?.show(tv)
    }

    //相差天数
    protected fun differentDays(endCalendar: Calendar): Int {
        // Counts calendar days from today to endCalendar and ignores the time of day; the result
        // is negative when endCalendar is in the past.
        val calendar = Calendar.getInstance()//当前日期
        val day1 = calendar.get(Calendar.DAY_OF_YEAR)
        val day2 = endCalendar.get(Calendar.DAY_OF_YEAR)
        val year1 = calendar.get(Calendar.YEAR)
        val year2 = endCalendar.get(Calendar.YEAR)
        return if (year1 != year2) { //不同年
            var timeDistance = 0
            // Adds 366 or 365 for each year from the earlier year up to, but not including, the
            // later one, using the Gregorian leap-year rule.
            for (i in minOf(year1, year2) until maxOf(year1, year2)) {
                timeDistance += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) { //闰年
                    366
                } else {
                    //不是闰年
                    365
                }
            }
            // For example, with today on day 360 of a 365-day year and endCalendar on day 5 of the
            // next year, the result is 365 + (5 - 360) = 10.
            if (year2 > year1) timeDistance + (day2 - day1) else (day2 - day1) - timeDistance
        } else {
            //同一年
            day2 - day1
        }
    }

    /**
     * JvmOverloads gives Java callers an overload without tag, which then uses the empty default.
     */
    @JvmOverloads
    fun showMessageDialog2(title: String?, msg: String?, confirmCallback: () -> Unit, cancelCallback: () -> Unit, tag: String = "") {
        // If a dialog with the same tag is already shown, the call returns, so repeated calls do
        // not stack copies.
        if (fragmentManager?.findFragmentByTag("DIALOG_POP_$tag") != null) {
            return
        }

        val mdd = MessageDialogDouble()
        var display: Display? = null
        activity?.let {
            display = it.windowManager?.defaultDisplay
        }
        // Real screen metrics are given to the message dialog. Without an activity, display stays
        // null and both sizes remain 0.
        val point = DisplayMetrics()
        display?.getRealMetrics(point)
        mdd.realWidth = point.widthPixels
        mdd.realHeight = point.heightPixels
        mdd.msg = msg
        mdd.title = title
        // The confirm and cancel lambdas are wrapped together with the dialog in
        // MessageDialogDoubleCallbacks.
        mdd.mOnMessageDialogDoubleListener = MessageDialogDoubleCallbacks(mdd, confirmCallback, cancelCallback)
        mdd.show(fragmentManager, "DIALOG_POP_$tag")
    }

    /**
     * Each resume turns key listening off and starts a new worker that reads key codes from
     * inPutQueue.
     */
    override fun onResume() {
        super.onResume()
        //屏蔽默认按钮点击事件
        inPutFlag = false
        //开始处理输入数据
        val worker = thread(start = false) {
            var hasData = true
            var pos = 0
            var total = 0
            var numBigDecimal = BigDecimal.ZERO
            var qtyBigDecimal: BigDecimal?
            var tempStr: String
            val buffer = StringBuffer()
            val createTime = System.currentTimeMillis()
            // total counts passes of the loop, and pos counts idle resets. buffer holds the digit
            // text gathered so far.
            while (inputWorker === Thread.currentThread()) {
                total += 1
                // While listening is off and total passes 10000000 plus pos times the package
                // constant, the queue and the gathered digits are dropped. The threshold then
                // grows with each reset.
                if (!inPutFlag && total > 10000000 + pos * PackageDefine.SIXTY_MILLISECOND_IN_MICROSECOND) {
                    inPutQueue.clear()
                    //执行暂停工作
                    pos += 1
                    numBigDecimal = BigDecimal.ZERO
                    buffer.setLength(0)
                    total = 0
                    continue
                }
                // While hasData is true and the queue is empty, the worker only sleeps, so queued
                // digits are not flushed in this state.
                if (hasData) {
                    if (inPutQueue.isEmpty()) {
                        Thread.sleep(hasDataSleep)
                        continue
                    }
                }
                // After the time threshold since the worker was created (600000 on SDK 28, the
                // package constant otherwise), and more than inputIntervalCount passes, hasData
                // drops so that the next empty poll flushes.
                if (System.currentTimeMillis() - createTime > when (Build.VERSION.SDK_INT.toString()) {
                            "28" -> 600000//SDK 28 使用更长的间隔
                            else -> PackageDefine.THREE_SECOND_IN_MICROSECOND
                        }
                        && total > inputIntervalCount
                ) {
                    hasData = false
                    total = 0
                }
                // An empty poll resets hasData, sleeps, and if digits were gathered sends the
                // buffer text to onTimeSelect on the main looper before clearing it.
                val event = inPutQueue.poll()
                if (event == null) {
                    hasData = true
                    total = 0
                    Thread.sleep(hasDataSleep)
                    // numBigDecimal serves only as a zero or nonzero marker here; the text that is
                    // sent comes from buffer.
                    if (numBigDecimal != BigDecimal.ZERO) {
                        tempStr = buffer.toString()
                        Handler(Looper.getMainLooper()).post {
                            onTimeSelect(tempStr)
                        }
                        numBigDecimal = BigDecimal.ZERO
                        buffer.setLength(0)
                        total = 0
                        continue
                    } else {
                        continue
                    }
                }
                //执行处理事件
                try {
                    // buffer gets each key code's distance from KEYCODE_0, so KEYCODE_7 appends
                    // "7".
                    qtyBigDecimal = numBigDecimal * BigDecimal.TEN
                    numBigDecimal = if (numBigDecimal < BigDecimal.ZERO) {
                        qtyBigDecimal - BigDecimal.valueOf(event.toLong())
                    } else {
                        qtyBigDecimal + BigDecimal.valueOf(event.toLong())
                    }
                    buffer.append(abs(event - KeyEvent.KEYCODE_0).toString())
                } catch (e: Exception) {
                }
            }
        }
        // The field is assigned before start, so the new thread sees itself as the current worker.
        inputWorker = worker
        worker.start()
    }

    override fun onPause() {
        // Clearing the field stops the worker at its next check, which may come after up to one
        // hasDataSleep.
        inputWorker = null
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The watchers are still attached, so these resets run one more recalculation and report a
        // total of 0 to the listener.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText("0")
        super.onDismiss(dialog)
        // A StopCameraEvent is posted on the default EventBus after the base dismiss handling has
        // run.
        EventBus.getDefault().post(StopCameraEvent())
    }

}
