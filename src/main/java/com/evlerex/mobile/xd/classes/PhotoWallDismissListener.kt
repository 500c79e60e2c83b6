/*
 * Dismisses the wrapped dialog on any click of the view it listens to.
 */
package com.evlerex.mobile.xd.classes

import android.app.Dialog
import android.view.View

internal class PhotoWallDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }

}
