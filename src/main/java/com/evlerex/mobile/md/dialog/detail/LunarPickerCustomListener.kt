/*
 * Wires up the custom lunar picker layout. The finish, cancel and lunar-checkbox views each get a
 * listener that acts on the detail dialog's pvCustomLunar. The checkbox listener also changes the
 * column weights through setTimePickerChildWeight. customLayout must run on the inflated layout
 * before any of these controls respond.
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

class LunarPickerCustomListener(val detail: DetailDialogV2) : CustomListener {
    /**
     * Each lookup is cast directly, so the layout must contain these ids with these exact view
     * types, or the cast throws.
     */
    override fun customLayout(v: View) {
        val tvFinish = v.findViewById(R.id.tv_finish) as TextView
        val ivCancel = v.findViewById(R.id.iv_cancel) as ImageView
        tvFinish.setOnClickListener(LunarConfirmClickListener(this))
        ivCancel.setOnClickListener(LunarCancelClickListener(this))
        val cbLunar = v.findViewById(R.id.cb_lunar) as CheckBox
        cbLunar.setOnCheckedChangeListener(LunarCheckedChangeListener(this, v))
    }

    // The first column (year) gets its own weight, all later columns share the other one
    internal fun setTimePickerChildWeight(v: View, yearWeight: Float, weight: Float) {
        val group = v.findViewById(R.id.timepicker) as ViewGroup
        val child = group.getChildAt(0)
        var params = child.layoutParams as LinearLayout.LayoutParams
        params.weight = yearWeight
        // Assigning layoutParams back makes the view lay out again with the new weight.
        child.layoutParams = params
        // The loop starts at index 1 because the year column at index 0 already has its own
        // weight.
        for (i in 1 until group.childCount) {
            val child = group.getChildAt(i)
            params = child.layoutParams as LinearLayout.LayoutParams
            params.weight = weight
            child.layoutParams = params
        }
    }
}
