/*
 * Wires the finish, cancel and lunar-checkbox controls of the time picker's custom layout to the
 * dialog's pvCustomLunar picker. Finish returns the selected data and then dismisses the picker,
 * and cancel only dismisses it. Toggling the checkbox switches the calendar mode and reweights the
 * picker columns.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.listener.CustomListener
import com.evlerex.mobile.md.R

class LunarPickerListener(private val dialog: DetailDialog) : CustomListener {
  override fun customLayout(v: View?) {
    val tvFinish = v!!.findViewById<TextView>(R.id.tv_finish)
    val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
    tvFinish.setOnClickListener {
      dialog.pvCustomLunar!!.returnData()
      dialog.pvCustomLunar!!.dismiss()
    }
    ivCancel.setOnClickListener { dialog.pvCustomLunar!!.dismiss() }
    (v.findViewById<CheckBox>(R.id.cb_lunar)).setOnCheckedChangeListener { _, isLunar ->
      dialog.pvCustomLunar!!.run { setLunarCalendar(!isLunarCalendar)}
      // Checked gives the first column 0.8 against 1 for the others. Unchecked gives it 1 against
      // 1.1.
      val year = if (isLunar) 0.8f else 1f
      val month = if (isLunar) 1f else 1.1f
      setTimePickerChildWeight(v, year, month)
    }
  }

  /**
   * The first child gets yearWeight and each later child gets weight. Each child must hold
   * LinearLayout.LayoutParams or the cast throws.
   */
  private fun setTimePickerChildWeight(v: View,
                                       yearWeight: Float, weight: Float) {
    val timePickerView = v.findViewById<ViewGroup>(R.id.timepicker)
    var timePickerChildAt = timePickerView.getChildAt(0)
    val layoutParams = timePickerChildAt.layoutParams as LinearLayout.LayoutParams
    layoutParams.weight = yearWeight
    timePickerChildAt.layoutParams = layoutParams
    for (index in 1 until timePickerView.childCount) {
      timePickerChildAt = timePickerView.getChildAt(index)
      val lp = timePickerChildAt.layoutParams as LinearLayout.LayoutParams
      lp.weight = weight
      timePickerChildAt.layoutParams = lp
    }
  }
}
