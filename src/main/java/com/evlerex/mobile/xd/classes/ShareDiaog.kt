/*
 * Builds and shows a bottom sheet with cancel, share and copy options. builder() must run first:
 * it creates the AlertDialog, lays out its window and wires the three buttons. Until then
 * alertDialog is null, so show and cancle do nothing. Each share option closes the sheet before
 * calling the matching ShareClickListener method.
 */
package com.evlerex.mobile.xd.classes

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evlerex.mobile.xd.R

class ShareDiaog(private val context: Context) {
    private var alertDialog: AlertDialog? = null
    private var menu_cancle: RelativeLayout? = null
    private var share_wechat: LinearLayout? = null
    private var copy: LinearLayout? = null
    var shareClickListener: ShareClickListener? = null

    fun builder(): ShareDiaog {
        alertDialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.xd_FullScreenDialog)).create()
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when it is first created, which would replace a view set earlier.
        alertDialog?.show()
        val inflater = LayoutInflater.from(context)

        val view = inflater?.inflate(R.layout.xd_share_dialog, null) as LinearLayout
        val window = alertDialog?.window
        window?.setWindowAnimations(R.style.xd_FullScreenDialog)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Full-width, content-height window pinned to the bottom edge with no decor padding.
        val lp = window?.attributes!!
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = lp

        menu_cancle = view?.findViewById<RelativeLayout>(R.id.menu_cancle)
        share_wechat = view?.findViewById<LinearLayout>(R.id.share_wechat)
        copy = view?.findViewById<LinearLayout>(R.id.share_copy)

        menu_cancle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                cancle()
            }

        })

        // The sheet is closed first, then the listener is called; without a listener the tap only
        // closes the sheet.
        share_wechat?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                cancle()
                shareClickListener?.shareWechat()

            }
        })

        copy?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                cancle()
                shareClickListener?.shareCopy()

            }
        })
        alertDialog?.setContentView(view)
        return this
    }

    /**
     * Shows the dialog again after it was cancelled, reusing the views wired in builder().
     */
    fun show() {
        alertDialog?.show()
    }

    fun cancle() {
        alertDialog?.cancel()
    }

    fun onShareClickListener(share:ShareClickListener){
        this.shareClickListener = share
    }

    interface ShareClickListener{
        fun shareWechat()
        fun shareCopy()
    }

}
