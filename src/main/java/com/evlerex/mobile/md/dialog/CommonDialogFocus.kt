/*
 * Base dialog fragment that removes the title bar, makes the window background transparent, and
 * stops the dialog from being dismissed by a tap outside or by the back key. Each time it resumes,
 * it stretches the window to fill the screen. Subclasses supply the content by overriding
 * onCreateView, because the base version returns null. Window features are set in onCreateDialog
 * because they must be requested before content is added, while the size is set in onResume, once
 * the window is shown.
 */
package com.evlerex.mobile.md.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import com.trello.rxlifecycle2.components.support.RxDialogFragment

open class CommonDialogFocus : RxDialogFragment() {

    var realWidth: Int? = null
    var realHeight: Int? = null
    var currentEditText: EditText? = null

    /**
     * This runs on every resume, so the full-screen size is applied again each time the dialog
     * returns. Assigning the attributes back to the window is what applies the change.
     */
    override fun onResume() {
        super.onResume()
        val window: Window = dialog.window!!
        val lp: WindowManager.LayoutParams = window!!.attributes!!
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = lp
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dialog.window!!
        // A fully transparent colour, so only the layout's own background is visible.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.setCanceledOnTouchOutside(false)
        // Blocks the back key as well as outside taps, so the dialog closes only through its own
        // buttons.
        this.isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }
}
