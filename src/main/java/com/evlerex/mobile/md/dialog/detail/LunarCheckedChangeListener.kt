/*
 * Toggles the lunar picker between lunar and solar modes and changes its column widths to match.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View
import android.widget.CompoundButton

class LunarCheckedChangeListener(
        val picker: LunarPickerCustomListener, val v: View
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        picker.detail.pvCustomLunar!!.setLunarCalendar(!picker.detail.pvCustomLunar!!.isLunarCalendar)
        // When checked, the year column gets weight 0.8 and the other columns get 1.0; when
        // unchecked, the year column gets 1.0 and the others get 1.1.
        picker.setTimePickerChildWeight(
                v, (if (isChecked) .8 else 1).toFloat(), (if (isChecked) 1 else 1.1).toFloat()
        )
    }
}
