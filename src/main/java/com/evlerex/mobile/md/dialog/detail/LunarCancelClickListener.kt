/*
 * Closes the detail dialog's lunar picker when tapped, without returning a selection.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View

class LunarCancelClickListener( val picker: LunarPickerCustomListener) : View.OnClickListener {
    override fun onClick(view: View) {
        picker.detail.pvCustomLunar!!.dismiss()
    }
}
