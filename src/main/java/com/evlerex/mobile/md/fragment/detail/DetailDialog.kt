/*
 * Backs an item-detail dialog that lists an item's properties and history and keeps three linked
 * quantity fields (boxes, loose units, total) consistent by splitting on the item's pack size. It
 * also reads bill limits from permission entries and offers date pickers that fill in the other
 * date from the shelf life. The lateinit fields, including mView, item, adapter, permissions, the
 * identity strings and loadingDialog, must be assigned before baseInitEvent, loadPermission or
 * baseLoadData read them. baseLoadData replaces packSize, which starts at one and is used by every
 * split. The three TextWatchers call the split routines, and those routines detach the watchers
 * while writing the results back. inPutFlag, toggled by the reset button and cleared in onResume,
 * decides whether digit keys are echoed as toasts.
 */
package com.evlerex.mobile.md.fragment.detail

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.util.JsonCallback2
import com.evlerex.mobile.md.GlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.event.StopCameraEvent
import com.evlerex.mobile.md.fragment.CommonDialogFocus
import com.evlerex.mobile.md.fragment.MessageDialogDouble
import com.evlerex.mobile.md.module.AppBo
import com.evlerex.mobile.md.module.HistoryBo
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.PropertyBo
import com.evlerex.mobile.md.module.ResItemBo
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.util.Calendar
import kotlin.concurrent.thread
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

/**
 * 明细 泛指
 */

open class DetailDialog : CommonDialogFocus(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Set to true by every click, editor action and quantity split in this class; it is never
     * reset here.
     */
    var isShowExitDialog: Boolean = false

    lateinit var personId: String
    lateinit var personName: String
    /**
     * Like the other lateinit strings, reading this before it is assigned throws
     * UninitializedPropertyAccessException; reqQuickBill sends it as-is.
     */
    lateinit var storeId: String //公共申明或者继承的时候初始化
    lateinit var token: String
    lateinit var androidIdSecure: String
    lateinit var item: ResItemBo
    lateinit var appInfo: AppBo

    /**
     * Passed to JsonCallback2 by reqQuickBill, so it must be assigned before the first quick-bill
     * request.
     */
    lateinit var loadingDialog: MaterialDialog

    /**
     * Posts a JSON body (first page of 50, the fragment tag as modelId, terminal type "M", the
     * scanned barcode and operator name) with the stored token as the Authorization header. Only
     * success is handled here, with a toast saying the quick card was added; the request is tagged
     * with this dialog so it can be cancelled by tag.
     */
    protected fun reqQuickBill(barcode: String) {
        val data4Send = JSONObject()
        data4Send["beId"] = beId
        data4Send["storeId"] = storeId
        data4Send["pageSize"] = "50"
        data4Send["page"] = "1"
        // tag is the fragment's tag string, so it is null when the dialog was shown without one.
        data4Send["modelId"] = tag
        data4Send["personId"] = personId
        data4Send["termType"] = "M"
        data4Send["version"] = "1"
        data4Send["barCode"] = barcode
        data4Send["operator"] = personName
        // Logs the full request body, including person and store ids, at warning level.
        Log.w("http - > ", "https://server.example/app/mobile/lab/quickbill:$data4Send")

        OkGo.post<V3Response<String>>("https://server.example/app/mobile/lab/quickbill")
            .tag(this)
            .headers("Authorization", token)
            .upJson(data4Send.toString()).execute(object : JsonCallback2<V3Response<String>>(
                context!!, object : TypeToken<V3Response<String>>() {}.type, loadingDialog
            ) {
                override fun onSuccess(t: V3Response<String>?, call: Call?, response: Response?) {
                    Toasty.info(context!!, "添加快速牌卡成功").show()
                }
            })
    }

    /**
     * Root view of the dialog content; all findViewById lookups here go through it, so it must be
     * inflated and assigned before baseInitEvent or any watcher runs.
     */
    lateinit var mView: View
    /**
     * Wires listeners onto mView and the dialog, so it must run after both exist. The
     * empty-storage check comes last: the listeners are already attached when the dialog dismisses
     * itself.
     */
    protected fun baseInitEvent() {

        // A long press on the item name asks for confirmation, and only confirming sends
        // item.barCode to reqQuickBill; the listener returns true so the press is consumed.
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setOnLongClickListener {
            showMessageDialog2("提示", "是否添加到快速牌卡打印",
                {
                    reqQuickBill(item.barCode)
                }, {})

            true
        }

        // The history list is optional in the layout, hence the null checks; it gets a vertical
        // list and the adapter that must already be assigned.
        val recyclerView = mView.findViewById<RecyclerView>(R.id.md_part_pop_history_recycler_view)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }

        val recyclerView1 = mView.findViewById<RecyclerView>(R.id.md_part_pop_history_recycler_view)
        if (recyclerView1 != null) {
            recyclerView1.adapter = adapter
        }


        // The close button has no null-safe call, so every layout using this class must contain
        // it; clicks go to onClick below.
        mView.findViewById<ImageView>(R.id.md_part_pop_close).setOnClickListener(this)
        // Enter or IME actions on the three quantity fields go to onEditorAction, which forwards
        // them to mOnDetailListener.
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setOnEditorActionListener(this)

        // Each field gets its own watcher. The split routines later remove and re-add these same
        // instances, which is why the watchers are fields rather than inline objects.
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.addTextChangedListener(qtyTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.addTextChangedListener(oddTextWatcher)

        // On screens 480 px wide or narrower, focusing the quantity and stock fields does not
        // raise the soft keyboard.
        if (GlobalDefines.width <= 480) {

            mView.findViewById<EditText>(R.id.md_part_edit_qty)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_part_edit_odd)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_stock_num)?.showSoftInputOnFocus = false
        }

        // Each press re-applies the window-focus flag, flips inPutFlag and swaps the icon: red
        // when digit echo is on, grey when it is off. If the reflection throws, the exception is
        // only logged, so inPutFlag and the icon stay unchanged.
        mView.findViewById<ImageView>(R.id.md_reset_input).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("MdBaseActivity", "md_reset_input.onClick")

                try {
                    // 通过反射强制窗口焦点标记为 true，使按键监听生效
                    val viewRoot = dialog!!.window?.decorView?.parent!!
                    val attachInfoField = viewRoot.javaClass.getDeclaredField("mAttachInfo")
                    attachInfoField.isAccessible = true
                    val attachInfo = attachInfoField.get(viewRoot)
                    val mHasWindowFocus = attachInfo.javaClass.getDeclaredField("mHasWindowFocus")
                    mHasWindowFocus.isAccessible = true
                    mHasWindowFocus.set(attachInfo, true)

                    val result = mHasWindowFocus.get(attachInfo)
                    Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: $result")
                    // Toggled only after the focus flag is set, so a failed reflection leaves the
                    // mode as it was.
                    inPutFlag = !inPutFlag

                    if (inPutFlag) {
                        mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_red)
                        Toasty.info(
                            activity?.applicationContext!!,
                            "重置按钮【$result】" + "\n开启按钮监听【" + Build.VERSION.SDK_INT + "】"
                        ).show()
                    } else {
                        mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_grey)
                        Toasty.info(
                            activity?.applicationContext!!,
                            "关闭按钮监听"
                        ).show()
                    }
                } catch (e: Exception) {
                    Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true error: $e")
                    e.printStackTrace()
                }
            }
        })

        // When inPutFlag is on, each key release shows a toast with the digit for keys 0 to 9, or
        // the raw key code for any other key. Returning false lets the dialog handle the key
        // normally as well.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?, keyCode: Int,
                event: KeyEvent
            ): Boolean {

                if (inPutFlag) {
                    if (KeyEvent.ACTION_UP == event.action) {

                        var msg = "非数字keyCode[$keyCode]"
                        when (keyCode) {
                            KeyEvent.KEYCODE_0 ->
                                msg = "0"
                            KeyEvent.KEYCODE_1 ->
                                msg = "1"
                            KeyEvent.KEYCODE_2 ->
                                msg = "2"
                            KeyEvent.KEYCODE_3 ->
                                msg = "3"
                            KeyEvent.KEYCODE_4 ->
                                msg = "4"
                            KeyEvent.KEYCODE_5 ->
                                msg = "5"
                            KeyEvent.KEYCODE_6 ->
                                msg = "6"
                            KeyEvent.KEYCODE_7 ->
                                msg = "7"
                            KeyEvent.KEYCODE_8 ->
                                msg = "8"
                            KeyEvent.KEYCODE_9 ->
                                msg = "9"
                        }
                        Toasty.normal(activity?.applicationContext!!, msg, Toast.LENGTH_SHORT, null, false).show()
                    }
                }
                return false
            }
        })

        // With no storage locations configured the dialog shows an error telling the user to
        // contact an administrator, and closes at once.
        if (GlobalDefines.storages.isEmpty()) {
            Toasty.error(activity?.applicationContext!!, "未配置库存地点，请联系管理人员！").show()
            dismiss()
            return
        }

    }

    /**
     * Parses item.packsize into packSize; a value of zero or one that cannot be parsed falls back
     * to one, so the divisions in the split routines never divide by zero. When qty is given, a
     * "receivable quantity" property is put first in the property list. If item.properties was
     * null, the new list is used only by the adapter and is not stored on the item.
     */
    protected fun baseLoadData(qty: String?) {
        try {
            packSize = BigDecimal(item.packsize)
            if (packSize.signum() == 0) {
                packSize = BigDecimal.ONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            packSize = BigDecimal.ONE
        }

        var properties = item.properties
        if (qty != null) {
            val bo = PropertyBo()
            bo.key = "应收数量"
            bo.value = qty
            if (properties == null) {
                properties = ArrayList()
            }
            // Inserts at index 0 of the item's own list when one exists, so each call with a
            // quantity adds another entry to item.properties.
            properties.add(0, bo)
        }

        // Adapter
        val adapter = ItemInfoAdapter(context!!, properties)
        //属性滚动列表
        val recyclerView = mView.findViewById<RecyclerView>(R.id.md_item_info_list)
        if (recyclerView != null) {
            // Properties are shown two per row in a vertical grid; the list is optional in the
            // layout.
            recyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        }

        val recyclerView1 = mView.findViewById<RecyclerView>(R.id.md_item_info_list)
        if (recyclerView1 != null) {
            recyclerView1.adapter = adapter
        }


    }

    /**
     * Shows the item's properties without the leading quantity entry.
     */
    protected fun baseLoadData() {
        baseLoadData(null)
    }


    /**
     * Permission entries that loadPermission scans; must be assigned before that call.
     */
    lateinit var permissions: List<PermissionBo>
    /**
     * The limit fields below hold raw strings from the permission entries and default to "0" when
     * no entry matches or its value is null.
     */
    var bilGrnQtyL: String? = "0"
    var bilGrnQtyU: String? = "0"
    /**
     * Extra parameter of the Qty-U entry; unlike the values, it is copied without a null fallback.
     */
    var bilGrnQtyUValueParam: String? = null
    var bilOutboundPriU: String? = "0"
    var bilOutboundPriL: String? = "0"
    var bilInboundPriU: String? = "0"
    var bilInboundPriL: String? = "0"
    var bilPoGrnPriU: String? = "0"
    var bilPoGrnPriL: String? = "0"
    var ctrlInDate: String? = "0"
    /**
     * Non-null type, yet loadPermission assigns it straight from valueparm of the Ctrl_InDate
     * entry.
     */
    var ctrlInDateParm: String = "0"

    /**
     * Falls back to "4" when the AmtDigits entry carries a null value.
     */
    var amtDigits: String? = "4"    // 允许保留的位数
    /**
     * Replaced by the Mode_Type value of the Bil-Tack entry when one is present.
     */
    var modeType: String = "ADD"

    var stockType: String? = "1000" //库存类型
    var stockTypeName: String? = "正常库存" //库存类型名称

    /**
     * Units per box. The split routines divide by it, and baseLoadData keeps it non-zero.
     */
    var packSize: BigDecimal = BigDecimal.ONE

    /**
     * Matches each entry by its regkey and valuename pair and copies regvalue into the field for
     * that pair. The branches are exclusive, and a later entry with the same pair overwrites an
     * earlier one. Null values reset to the default, except for stockType, stockTypeName and
     * modeType, which take the value as given.
     */
    protected fun loadPermission() {
        permissions.forEach {
            if (it.regkey == "Bil-Grn" && it.valuename == "Qty-L") {
                bilGrnQtyL = it.regvalue
                if (bilGrnQtyL == null) {
                    bilGrnQtyL = "0"
                }
            }
            else if (it.regkey == "Bil-Grn" && it.valuename == "Qty-U") {
                bilGrnQtyU = it.regvalue
                bilGrnQtyUValueParam = it.valueparm
                if (bilGrnQtyU == null) {
                    bilGrnQtyU = "0"
                }
            }
            else if (it.regkey == "Bil-Outbound" && it.valuename == "Pri-L") {
                bilOutboundPriL = it.regvalue
                if (bilOutboundPriL == null) {
                    bilOutboundPriL = "0"
                }
            }
            else if (it.regkey == "Bil-Outbound" && it.valuename == "Pri-U") {
                bilOutboundPriU = it.regvalue
                if (bilOutboundPriU == null) {
                    bilOutboundPriU = "0"
                }
            }
            else if (it.regkey == "Bil-Inbound" && it.valuename == "Pri-U") {
                bilInboundPriU = it.regvalue
                if (bilInboundPriU == null) {
                    bilInboundPriU = "0"
                }
            }
            else if (it.regkey == "Bil-Inbound" && it.valuename == "Pri-L") {
                bilInboundPriL = it.regvalue
                if (bilInboundPriL == null) {
                    bilInboundPriL = "0"
                }
            }
            else if (it.regkey == "Bil-PoGrn" && it.valuename == "Pri-U") {
                bilPoGrnPriU = it.regvalue
                if (bilPoGrnPriU == null) {
                    bilPoGrnPriU = "0"
                }
            }
            else if (it.regkey == "Bil-PoGrn" && it.valuename == "Pri-L") {
                bilPoGrnPriL = it.regvalue
                if (bilPoGrnPriL == null) {
                    bilPoGrnPriL = "0"
                }
            }
            else if (it.regkey == "Bil-SYS" && it.valuename == "AmtDigits") {
                amtDigits = it.regvalue
                if (amtDigits == null) {
                    amtDigits = "4"
                }
            }
            else if (it.regkey == "Bil-Inbound" && it.valuename == "Ctrl_InDate") {
                ctrlInDate = it.regvalue
                ctrlInDateParm = it.valueparm
                if (ctrlInDate == null) {
                    ctrlInDate = "0"
                }
            }
            else if (it.regkey == "Bil-Inbound" && it.valuename == "StockType") { // 库存类型
                stockType = it.regvalue
                stockTypeName = it.regname
            }
            else if ("Bil-Tack" == it.regkey &&
                "Mode_Type" == it.valuename) { // 操作方式
                modeType = it.regvalue
            }
        }

    }


    /**
     * 控件处理
     */
    override fun onClick(v: View?) {
        // Any click counts as user activity. Only the close button has a branch; it is matched by
        // looking up its id in mView.
        isShowExitDialog = true
        when (v?.id) {
            mView.findViewById<ImageView>(R.id.md_part_pop_close).id -> {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Forwards the action for each quantity field to the listener, if one is set. It returns true
     * for every view, so the default IME action never runs for any field bound here.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        isShowExitDialog = true
        when (v?.id) {
            R.id.md_part_edit_pcs -> mOnDetailListener?.onPcsEnter()
            R.id.md_part_edit_odd -> mOnDetailListener?.onOddEnter()
            R.id.md_part_edit_qty -> mOnDetailListener?.onQtyEnter()
        }
        return true
    }

    /**
     * Runs when boxes or loose units change. Loose units beyond a full box are moved into the box
     * count, the total is rebuilt, and all three fields are rewritten. Example with packSize 12,
     * boxes 2 and loose 30: packsInOdd 2, boxes 4, remainder 30 - 24 = 6, total 4 * 12 + 6 = 54,
     * so the fields read 4, 6 and 54.
     */
    @SuppressLint("SetTextI18n")
    private fun oddPcsChangeEvent() {
        isShowExitDialog = true
        // Unparseable text counts as zero. An error toast appears only when the field is not
        // blank, so clearing a field is silent.
        val odd = try { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()) }
                    catch (e: Exception) {
                        if (!mView.findViewById<EditText>(R.id.md_part_edit_odd).text.isBlank()) {
                            Toasty.error(context!!, "【${mView.findViewById<EditText>(R.id.md_part_edit_odd).text}】输入数据非法").show()
                        }
                        BigDecimal.ZERO
                    }
        var pcs = try { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()) }
                    catch (e: Exception) {
                        if (!mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.isBlank()) {
                            Toasty.error(context!!, "【${mView.findViewById<EditText>(R.id.md_part_edit_pcs).text}】输入数据非法").show()
                        }
                        BigDecimal.ZERO
                    }

        // 零数中满箱的部分并入箱数，再按总数量重新拆分箱数与零数
        val packsInOdd = odd.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        pcs = pcs.add(packsInOdd)

        // Same truncated quotient as packsInOdd, scaled back to units, so oddRemainder is always
        // below one box for positive values.
        val oddInWholePacks = odd.divide(packSize, 0, BigDecimal.ROUND_DOWN).multiply(packSize)
        val oddRemainder = odd.subtract(oddInWholePacks)

        val qty = pcs.multiply(packSize).add(oddRemainder)
        val newPcs = qty.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val pack = pcs.multiply(packSize)
        // Uses the updated box count, so newOdd equals oddRemainder and newPcs equals pcs when the
        // values are positive.
        val newOdd = qty.subtract(pack)

        // All three watchers are detached before writing; otherwise each setText would call its
        // watcher and recurse into this routine.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).removeTextChangedListener(qtyTextWatcher)
        // A total whose text is longer than 6 characters, decimal point included, shows a warning
        // and zeroes all three fields instead.
        if (qty.toString().length <= 6) {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("$newPcs")
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("$newOdd")
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("$qty")
        } else {
            Toasty.warning(context!!, "计算数量[$qty]长度不能大于6位").show()
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
        }
        //保持焦点
        try { mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection("$newPcs".length) }
        catch (e: Exception) { mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll() }

        try { mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection("$newOdd".length) }
        catch (e: Exception) { mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll() }

        try { mView.findViewById<EditText>(R.id.md_part_edit_qty).setSelection("$qty".length) }
        catch (e: Exception) { mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll() }

        // Reattached only after all writes and cursor moves are done.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).addTextChangedListener(qtyTextWatcher)
    }

    /**
     * Accepts loose units below 100000 with fewer than 4 decimal places; unparseable text counts
     * as zero and passes. Anything else warns and zeroes the fields while the watchers are still
     * attached, so each of those setText calls runs its own field's watcher.
     */
    val oddTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val odd: BigDecimal = try { BigDecimal(s.toString()) }
            catch (e: Exception) { BigDecimal.ZERO }
            if (odd < BigDecimal(100000) && odd.scale() < 4) {
                oddPcsChangeEvent()
            } else {
                Toasty.warning(context!!, "\"[$s]输入零数非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Runs when the total changes, and derives boxes and loose units from it. Example with
     * packSize 12 and total 30: boxes 30 / 12 rounded down = 2, loose 30 - 24 = 6. The total field
     * is not rewritten, so its watcher stays attached.
     */
    @SuppressLint("SetTextI18n")
    private fun pcsChangedEvent() {
        isShowExitDialog = true
        // Blank or unparseable text counts as zero; a toast appears only for non-blank text.
        val qty = try { BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()) }
        catch (e: Exception) {
            if (!mView.findViewById<EditText>(R.id.md_part_edit_qty).text.isBlank()) {
                Toasty.error(context!!, "【${mView.findViewById<EditText>(R.id.md_part_edit_qty).text}】输入数据非法").show()
            }
            BigDecimal.ZERO
        }

        val pcs = qty.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val qtyInWholePacks = qty.divide(packSize, 0, BigDecimal.ROUND_DOWN)
          .multiply(packSize)
        val odd = qty.subtract(qtyInWholePacks)


        // Only the two fields being written are detached, so their watchers do not start
        // oddPcsChangeEvent.
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)

        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("$pcs")
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("$odd")

        //保持焦点
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection("$pcs".length)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection("$odd".length)

        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
    }

    /**
     * Same limits and reset as oddTextWatcher, applied to the box count; valid input goes through
     * oddPcsChangeEvent.
     */
    val pcsTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            val pcs: BigDecimal = try { BigDecimal(s.toString()) }
                catch (e: Exception) { BigDecimal.ZERO }
            if (pcs < BigDecimal(100000) && pcs.scale() < 4) {
                oddPcsChangeEvent()
            } else {
                Toasty.warning(context!!, "[$s]输入箱数非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Same limits applied to the total; valid input goes to pcsChangedEvent, which splits the
     * total rather than rebuilding it.
     */
    val qtyTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val qty: BigDecimal = try { BigDecimal(s.toString()) }
                catch (e: Exception) { BigDecimal.ZERO }
            if (qty < BigDecimal(100000) && qty.scale() < 4) {
                pcsChangedEvent()
            } else {
                Toasty.warning(context!!, "[$s]输入数量非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    /**
     * Sent as beId in the quick-bill request; must be assigned before reqQuickBill.
     */
    lateinit var beId: String

    /**
     * Bound to the history list by baseInitEvent, so it must be assigned before that call.
     */
    lateinit var adapter: PopHistoryAdapter

    var history: HistoryBo? = null

    /**
     * Optional receiver for the editor actions on the quantity fields; onEditorAction skips the
     * call when it is null.
     */
    var mOnDetailListener: OnDetailDialogListener? = null

    interface OnDetailDialogListener {
        fun onPcsEnter()
        fun onOddEnter()
        fun onQtyEnter()
        fun onDismiss()
    }

    /**
     * Production date (start) and expiry date (end) as last set by showDatePickerDialog.
     */
    var startCalendar: Calendar? = null
    var endCalendar: Calendar? = null // 结束时间
    /**
     * @param isAuto 是否自动计算
     */
    protected fun showDatePickerDialog(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
        val mCalendar = Calendar.getInstance()
        DatePickerDialog(
            context,

            object : DatePickerDialog.OnDateSetListener {
                // i, i1 and i2 are year, zero-based month and day of month, as DatePickerDialog
                // reports them.
                override fun onDateSet(datePicker: DatePicker, i: Int, i1: Int, i2: Int) {

                    val today = Calendar.getInstance().time
                    mCalendar.set(Calendar.YEAR, i)
                    mCalendar.set(Calendar.MONTH, i1)
                    mCalendar.set(Calendar.DAY_OF_MONTH, i2)
                    if ("start" == type) {
                        startCalendar = mCalendar
                        // A production date after the current moment is rejected with a warning,
                        // and neither field is written.
                        if (today < mCalendar.getTime()) {
                            Toasty.warning(context, "生产日期不能大于当前日期").show()
                            return
                        }
                    } else {
                        endCalendar = mCalendar
                    }
                    // The month is stored zero-based, so one is added for display; the parts are
                    // not zero-padded.
                    tv.setText("" + i + "-" + (i1 + 1) + "-" + i2)
                    //带出有效期
                    if (shelfLifeDayS != null && isAuto) {
                        try {
                            val shelfLifeDay = Integer.parseInt(shelfLifeDayS)
                            if ("start" == type) {
                                // Clones keep the picked date in one field while mCalendar is
                                // moved by the shelf life to become the other.
                                startCalendar = mCalendar.clone() as Calendar
                                mCalendar.add(Calendar.DATE, shelfLifeDay)
                                endCalendar = mCalendar
                            } else {
                                endCalendar = mCalendar.clone() as Calendar
                                mCalendar.add(Calendar.DATE, shelfLifeDay * -1)
                                startCalendar = mCalendar
                            }
                            val year = mCalendar.get(Calendar.YEAR)
                            val month = mCalendar.get(Calendar.MONTH)
                            val day = mCalendar.get(Calendar.DAY_OF_MONTH)
                            tv2.setText("" + year + "-" + (month + 1) + "-" + day)
                        } catch (e: Exception) {
                            Toasty.info(context, "该商品未维护保质天数").show()
                        }

                    }
                }
            },
            mCalendar.get(Calendar.YEAR), // 传入年份
            mCalendar.get(Calendar.MONTH), // 传入月份
            mCalendar.get(Calendar.DAY_OF_MONTH)// 传入天数
        ).show()
    }

    /**
     * 某一天到另一天的日期差
     * 例如: 1月份 到2月份的天数
     */
    protected fun differentDays(endCalendar: Calendar): Int {
        // 相差的天气数
        var day = 0
        val now = Calendar.getInstance()
        val day1 = now.get(Calendar.DAY_OF_YEAR) // 今日的天数
        val day2 = endCalendar.get(Calendar.DAY_OF_YEAR)      // 指定时间的天数
        val year1 = now.get(Calendar.YEAR)          // 今年的年份
        val year2 = endCalendar.get(Calendar.YEAR)            // 指定时间的年份
        if (year1 != year2) {
            var timeDistance = 0
            // Counts the years from the earlier year up to, but not including, the later one, so
            // only full years between the two are added.
            for (i in minOf(year1, year2) until maxOf(year1, year2)) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366
                } else {
                    timeDistance += 365
                }
            }
            if (year2 < year1) {
                timeDistance = -timeDistance
            }
            day = timeDistance + (day2 - day1)
        } else {
            day = day2 - day1
        }
        return day
    }

    /**
     * Shows a two-button confirm dialog sized to the real screen. Nothing is shown while a
     * fragment tagged DIALOG_POP exists, so only one can be open at a time. Each button runs its
     * callback and then closes the dialog.
     */
    fun showMessageDialog2(title: String?, msg: String?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        // 存在对话框,则不显示
        if (fragmentManager?.findFragmentByTag("DIALOG_POP") != null) {
            return
        }

        val mdd = MessageDialogDouble()
        val metric = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(metric)
        mdd.realWidth = metric.widthPixels
        mdd.realHeight = metric.heightPixels

        mdd.msg = msg
        mdd.title = title
        mdd.mOnMessageDialogDoubleListener = object : MessageDialogDouble.OnMessageDialogDoubleListener {
            override fun onConfirmClick() {
                confirmCallback()
                mdd.dismiss()
            }
            override fun onCancelClick() {
                cancelCallback()
                mdd.dismiss()
            }
            override fun onResume() {
            }
        }
        mdd.show(fragmentManager, "DIALOG_POP")
    }

    /**
     * Digit-echo mode; false on every resume, and flipped by the reset button.
     */
    var inPutFlag = false
    var startPointX = 0.0f
    /**
     * Clears digit-echo mode, then waits 500 ms on a background thread and sets the window-focus
     * flag on the UI thread. The flag is set only when the dialog window has a parent view;
     * failures are only logged.
     */
    override fun onResume() {
        super.onResume()

        inPutFlag = false  // 恢复重置

        thread {
            Thread.sleep(500)
            activity?.runOnUiThread {
                try {
                    val viewRoot = dialog?.window?.decorView?.parent
                    if (viewRoot != null) {
                        val attachInfoField = viewRoot.javaClass.getDeclaredField("mAttachInfo")
                        attachInfoField.isAccessible = true
                        val attachInfo = attachInfoField.get(viewRoot)
                        val mHasWindowFocus = attachInfo.javaClass.getDeclaredField("mHasWindowFocus")
                        mHasWindowFocus.isAccessible = true
                        mHasWindowFocus.set(attachInfo, true)
                        val result = mHasWindowFocus.get(attachInfo)

                        Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: $result")
                    }
                } catch (e: Exception) {
                    Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true error: $e")
                }

            }
        }
    }

    /**
     * 数据重置
     */
    override fun onDismiss(dialog: DialogInterface?) {

        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText("0")

        super.onDismiss(dialog)

        EventBus.getDefault().post(StopCameraEvent())
    }

}
