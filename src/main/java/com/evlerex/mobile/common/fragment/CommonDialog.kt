/*
 * Base dialog fragment that builds a title-less, transparent-background window which neither
 * outside touches nor the cancel path can dismiss, and that can fix its size on resume. The window
 * size is applied in onResume only when both realWidth and realHeight are set; otherwise the
 * window keeps its default layout. onCreateView supplies no content view.
 */
package com.evlerex.mobile.common.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText

import com.trello.rxlifecycle2.components.support.RxDialogFragment

open class CommonDialog : RxDialogFragment() {

    /**
     * Width passed to Window.setLayout, so it takes pixels or a LayoutParams constant such as
     * MATCH_PARENT; it only takes effect together with realHeight.
     */
    var realWidth: Int? = null
    var realHeight: Int? = null
    var currentEditText: EditText? = null
    override fun onResume() {
        super.onResume()
        if (realHeight != null && realWidth != null) {
            dialog.window.setLayout(this.realWidth!!, this.realHeight!!)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 不显示标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        // Turning off fragment cancelability also stops the back key from dismissing the dialog.
        this.isCancelable = false
        // FLAG_NOT_FOCUSABLE keeps this window from taking input focus.
        dialog.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

}
