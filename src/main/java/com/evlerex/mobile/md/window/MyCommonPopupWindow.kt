/*
 * Provides a popup for editing one item's quantity as a total, whole packs and leftover units,
 * with a history list, an item property grid, date pickers and a guarded message dialog. initView
 * reads the device's Android ID, and initEvent wires the close button, the history list and a
 * dismiss listener. That listener restores the activity window, restarts a visible scanner and
 * zeroes the quantity fields. loadData must run for each item before editing, because it stores
 * the item, reads permission settings and fixes packSize, which every quantity split divides by.
 * Editor actions on the quantity fields recompute the other fields and mark the popup as edited,
 * so the close button then asks before exiting.
 */
package com.evlerex.mobile.md.window

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.provider.Settings
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.adapter.PopHistoryAdapter
import com.evlerex.mobile.md.fragment.MessageDialog
import com.evlerex.mobile.md.module.PermissionBo
import com.evlerex.mobile.md.module.ResItemBo
import com.evlerex.mobile.md.util.popwindow.CommonPopupWindow

import es.dmoral.toasty.Toasty

import java.util.Calendar

/**
 * weight and height go straight to CommonPopupWindow. permissions is fixed for the popup's
 * lifetime, so every loadData call reads the same settings from it.
 */
open class MyCommonPopupWindow(private val context: Activity, layoutRes: Int, weight: Int, height: Int,
                               val fragmentManager: FragmentManager,
                               val permissions: List<PermissionBo>
) : CommonPopupWindow(context, layoutRes, weight, height), TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Set only by loadData, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var item: ResItemBo
    /**
     * initEvent reads this at once, so it must be assigned before initEvent runs or the lateinit
     * access throws.
     */
    protected lateinit var adapter: PopHistoryAdapter
    /**
     * These six price settings start as "0", and loadData sets them from the matching permission's
     * regvalue, falling back to "0" when that is null.
     */
    protected var bilOutboundPriU: String? = "0"
    protected var bilOutboundPriL: String? = "0"
    protected var bilInboundPriU: String? = "0"
    protected var bilInboundPriL: String? = "0"
    protected var bilPoGrnPriU: String? = "0"
    protected var bilPoGrnPriL: String? = "0"
    /**
     * ctrlInDate falls back to "0" on a null regvalue, but ctrlInDateParm takes valueparm with no
     * fallback.
     */
    protected var ctrlInDate: String? = "0"
    protected var ctrlInDateParm = "0"
    /**
     * Starts as "4", but a matching permission with a null regvalue sets it to "2", not back to
     * "4".
     */
    protected var amtDigits: String? = "4"
    protected var modeType = "ADD"
    /**
     * Unlike the price settings, stockType and stockTypeName have no null fallback in loadData.
     */
    protected var stockType: String? = "0"
    protected var stockTypeName: String? = "0"
    protected var androidIdSecure: String? = null
    /**
     * Units per pack. loadData keeps it at 1 or more, so the splits below never divide by zero.
     */
    private var packSize = 1
    /**
     * Any click or editor action sets this, and loadData clears it. While it is set, the close
     * button opens the exit dialog instead of dismissing.
     */
    protected var isShowExitDialog: Boolean = false

    @SuppressLint("HardwareIds")
    override fun initView() {
        this.androidIdSecure = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun initEvent() {
        mInstance.animationStyle = R.style.md_animTranslate
        // Runs on every dismissal, by the close button or otherwise. It resets window alpha to 1
        // and clears FLAG_DIM_BEHIND.
        mInstance.setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1.0f
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            activity.window.attributes = lp
            val mZXingView = activity.findViewById<ZXingView>(R.id.md_part_detail_qrCode)
            //摄像头关闭后自动开启
            if (mZXingView.visibility == View.VISIBLE) {
                activity.findViewById<ZXingView>(R.id.md_part_detail_qrCode).startCamera()
                activity.findViewById<ZXingView>(R.id.md_part_detail_qrCode).startSpotDelay(500)
                activity.findViewById<ZXingView>(R.id.md_part_detail_qrCode).showScanRect()
            }
            // Safe calls let layouts without these fields dismiss without error, and the next item
            // then starts from zero.
            contentView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText("0")
            contentView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText("0")
            contentView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText("0")
        }
        // Gives the history adapter a fresh empty list each time initEvent runs.
        adapter.history = ArrayList()
        contentView.findViewById<RecyclerView>(R.id.md_part_pop_history_recycler_view).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.md_part_pop_history_recycler_view).adapter = adapter
        //关闭弹框
        contentView.findViewById<ImageView>(R.id.md_part_pop_close).setOnClickListener(View.OnClickListener {
            if (this.isShowExitDialog) {
                showMessageDialog("exit", null, null, null, null)
            } else {
                mInstance.dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        isShowExitDialog = true
        // This when has no branches, so a click only marks the popup as edited.
        when (v?.id) {

        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        isShowExitDialog = true
        // Editing the total splits it into packs and leftovers. Editing either part rebuilds the
        // total from both parts.
        when (v?.id) {
            R.id.md_part_edit_qty -> pcsChangedEvent()
            R.id.md_part_edit_pcs -> oddPcsChangeEvent()
            R.id.md_part_edit_odd -> oddPcsChangeEvent()
        }
        v?.clearFocus()
        this.closeInputMethod()
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the recompute and keyboard toggle.
        return false
    }

    /**
     * 单位数量改变事件
     */
    private fun oddPcsChangeEvent() {
        // Text that does not parse leaves the value at 0, so an empty field counts as zero.
        var oddChange = 0
        try {
            val oddStr = contentView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString()
            oddChange = Integer.parseInt(oddStr)
        } catch (e: Exception) {
        }
        var pcsChange = 0
        try {
            val pcsStr = contentView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString()
            pcsChange = Integer.parseInt(pcsStr)
        } catch (e: Exception) {
        }

        // Leftover units beyond a whole pack carry into pcs. Example with packSize 12, pcs 2 and
        // odd 30: pcs 4, odd 6, qty 54.
        var pcs = pcsChange + (oddChange / packSize)
        var odd = oddChange - (oddChange / packSize) * packSize

        var qty = pcs * packSize + odd

        // Rebuilds odd and pcs from qty. For non-negative input this repeats the values above,
        // e.g. 54 gives pcs 4 and odd 6.
        odd = qty - pcs * packSize
        pcs = qty / packSize

        contentView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(pcs.toString())
        contentView.findViewById<EditText>(R.id.md_part_edit_odd).setText(odd.toString())
        contentView.findViewById<EditText>(R.id.md_part_edit_qty).setText(qty.toString())
    }

    /**
     * 单位数量改变事件
     */
    private fun pcsChangedEvent() {
        // A non-numeric total becomes 0, so both pcs and odd are then set to 0. The qty field
        // itself is not rewritten.
        var qtyChange = 0
        try {
            val qtyChangedStr = contentView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString()
            qtyChange = Integer.parseInt(qtyChangedStr)
        } catch (e: Exception) {
        }

        // Splits a total unit count into whole packs and leftover units. Example with packSize 12
        // and qty 30: pcs 2, odd 6. packSize falls back to 1 when the item's packsize is absent,
        // unparseable or parses as 0.
        val pcs = qtyChange / packSize
        val odd = qtyChange - pcs * packSize
        contentView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(pcs.toString())
        contentView.findViewById<EditText>(R.id.md_part_edit_odd).setText(odd.toString())
    }

    /**
     * 今天到 endCalendar 相差的天数
     */
    protected fun differentDays(endCalendar: Calendar): Int {
        val calendar = Calendar.getInstance()
        val day1 = calendar.get(Calendar.DAY_OF_YEAR)
        val day2 = endCalendar.get(Calendar.DAY_OF_YEAR)
        var dayNumber = 0
        val year1 = calendar.get(Calendar.YEAR)
        val year2 = endCalendar.get(Calendar.YEAR)
        if (year1 != year2) {
            var i = year1
            // Adds each full year from this year up to, but not including, the end year. Example:
            // 2023 to 2025 adds 365 + 366 = 731.
            while (i < year2) {
                // Gregorian leap rule: 2024 and 2000 are leap years, 1900 is not.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    dayNumber += 366
                } else {
                    dayNumber += 365
                }
                i++
            }
            // Runs only when the end year is earlier. It subtracts each year from the end year up
            // to, but not including, this year.
            while (i > year2) {
                i--
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    dayNumber -= 366
                } else {
                    dayNumber -= 365
                }
            }
            // Day-of-year difference corrects for where each date falls in its year. Example: from
            // Dec 31 2023 (day 365) to Jan 1 2024 (day 1) gives 365 + (1 - 365) = 1. An end year
            // before this year subtracts the days of each year from the end year up to this year.
            return dayNumber + (day2 - day1)
        } else {
            return day2 - day1
        }
    }

    /**
     * Subclasses that override this still need it to run, because it stores item and packSize,
     * which the quantity events use. It also clears the edited flag for the new item.
     */
    open fun loadData(item: ResItemBo) {
        this.item = item
        this.isShowExitDialog = false
        // Each setting is matched on regkey plus valuename. If a pair appears twice, the later
        // permission wins, and settings without a match keep their earlier value.
        for (bo in this.permissions) {
            if (bo.regkey == "Bil-Outbound" && bo.valuename == "Pri-L") {
                this.bilOutboundPriL = bo.regvalue
                if (this.bilOutboundPriL == null) {
                    this.bilOutboundPriL = "0"
                }
            } else if (bo.regkey == "Bil-Outbound" && bo.valuename == "Pri-U") {
                this.bilOutboundPriU = bo.regvalue
                if (this.bilOutboundPriU == null) {
                    this.bilOutboundPriU = "0"
                }
            } else if (bo.regkey == "Bil-Inbound" && bo.valuename == "Pri-U") {
                this.bilInboundPriU = bo.regvalue
                if (this.bilInboundPriU == null) {
                    this.bilInboundPriU = "0"
                }
            } else if (bo.regkey == "Bil-Inbound" && bo.valuename == "Pri-L") {
                this.bilInboundPriL = bo.regvalue
                if (this.bilInboundPriL == null) {
                    this.bilInboundPriL = "0"
                }
            } else if (bo.regkey == "Bil-PoGrn" && bo.valuename == "Pri-U") {
                this.bilPoGrnPriU = bo.regvalue
                if (this.bilPoGrnPriU == null) {
                    this.bilPoGrnPriU = "0"
                }
            } else if (bo.regkey == "Bil-PoGrn" && bo.valuename == "Pri-L") {
                this.bilPoGrnPriL = bo.regvalue
                if (this.bilPoGrnPriL == null) {
                    this.bilPoGrnPriL = "0"
                }
            } else if (bo.regkey == "Bil-SYS" && bo.valuename == "AmtDigits") {
                this.amtDigits = bo.regvalue
                if (this.amtDigits == null) {
                    this.amtDigits = "2"
                }
            } else if (bo.regkey == "Bil-Inbound" && bo.valuename == "Ctrl_InDate") {
                this.ctrlInDate = bo.regvalue
                this.ctrlInDateParm = bo.valueparm
                if (this.ctrlInDate == null) {
                    this.ctrlInDate = "0"
                }
            } else if (bo.regkey == "Bil-Inbound" && bo.valuename == "StockType") {
                this.stockType = bo.regvalue
                this.stockTypeName = bo.regname
            } else if ("Bil-Tack" == bo.regkey && "Mode_Type" == bo.valuename) {
                this.modeType = bo.regvalue
            }
        }
        try {
            // A packsize that does not parse falls back to 1, so one pack equals one unit. A value
            // that parses as 0 also falls back to 1.
            this.packSize = Integer.valueOf(this.item.packsize)
            if (this.packSize == 0) {
                this.packSize = 1
            }
        } catch (e: NumberFormatException) {
            this.packSize = 1
        }

        // properties!! throws if the item has no property list. This local adapter shadows the
        // history adapter field, which stays unchanged.
        val adapter = ItemInfoAdapter(context, item.properties!!)
        // Shows the item properties two per row. The safe calls skip layouts that lack this list.
        contentView.findViewById<RecyclerView>(R.id.md_item_info_list)?.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        contentView.findViewById<RecyclerView>(R.id.md_item_info_list)?.adapter = adapter
    }

    /**
     * 打开信息框
     * @param type
     * @param operBatchSeq
     * @param itemId
     * @param title
     * @param msg
     */
    protected fun showMessageDialog(type: String, operBatchSeq: String?, itemId: String?, title: String?, msg: String?) {
        // The "DIALOG_POP" tag check means only one message dialog is shown at a time, so a second
        // call while one is open does nothing.
        if (fragmentManager.findFragmentByTag("DIALOG_POP") != null) {
            return
        }
        val dialog = MessageDialog()
        val dm = DisplayMetrics()
        // getRealMetrics gives the full display size, including system bars, which the dialog
        // receives as realWidth and realHeight.
        activity.windowManager.defaultDisplay.getRealMetrics(dm)
        dialog.realWidth = dm.widthPixels
        dialog.realHeight = dm.heightPixels
        dialog.type = type
        dialog.popupWindow = mInstance
        dialog.operBatchSeq = operBatchSeq
        dialog.itemId = itemId
        dialog.msg = msg
        dialog.title = title
        dialog.show(fragmentManager, "DIALOG_POP")
    }

    /**
     * Set only by showDatePickerDialog, and only when the shelf-life days parse, so both may still
     * be null.
     */
    protected var startCalendar: Calendar? = null
    protected var endCalendar: Calendar? = null

    /**
     * @param activity
     * @param tv
     * @param tv2
     * @param type     start的话就是弹start
     */
    @SuppressLint("SetTextI18n")
    protected fun showDatePickerDialog(activity: Activity, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> //设置显示的日期：年月日
            tv.setText("$year-${monthOfYear + 1}-$dayOfMonth")
            if (shelfLifeDayS != null) {
                try {
                    // A null shelf life skips this block, and text that does not parse jumps to
                    // the toast. In both cases tv2 and the two calendars stay as they were.
                    val lifeDays = Integer.parseInt(shelfLifeDayS)
                    calendar.set(year, monthOfYear, dayOfMonth)
                    if ("start" == type) {
                        // startCalendar holds a copy, so the add below moves only calendar,
                        // which then becomes endCalendar.
                        startCalendar = calendar.clone() as Calendar
                        // Calendar.add carries across month ends. Example: start 2024-1-30 with 30
                        // days gives 2024-2-29.
                        calendar.add(Calendar.DAY_OF_MONTH, lifeDays)
                        this@MyCommonPopupWindow.endCalendar = calendar
                    } else {
                        endCalendar = calendar
                        calendar.add(Calendar.DAY_OF_MONTH, -1 * lifeDays)
                        startCalendar = calendar
                    }
                    // calendar now holds the derived date, which fills tv2.
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    tv2.setText("$year-${month + 1}-$day")
                } catch (e: Exception) {
                    Toasty.info(activity, "该商品未维护保质天数").show()
                }
            }
        }
        //Calender月份是从0开始,所以month+1
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }

    /**
     * Called after every editor action to deal with the soft keyboard.
     */
    private fun closeInputMethod() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val isOpen = imm.isActive
        if (isOpen) {
            //没有显示则显示
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }
}
