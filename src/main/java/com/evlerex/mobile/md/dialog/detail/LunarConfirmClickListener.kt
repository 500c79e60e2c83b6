/*
 * Confirms the lunar picker on tap: returnData hands over the current selection, and then dismiss
 * closes the picker.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View

class LunarConfirmClickListener(val picker: LunarPickerCustomListener) : View.OnClickListener {
    override fun onClick(view: View) {
        picker.detail.pvCustomLunar!!.returnData()
        picker.detail.pvCustomLunar!!.dismiss()
    }
}
