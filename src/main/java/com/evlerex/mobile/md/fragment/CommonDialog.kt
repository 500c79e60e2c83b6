/*
 * Base dialog fragment whose window has no title and a transparent background, and which cannot be
 * dismissed by an outside tap or back. FLAG_NOT_FOCUSABLE lets touches outside the dialog reach
 * the activity underneath.
 */
package com.evlerex.mobile.md.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

import com.trello.rxlifecycle2.components.support.RxDialogFragment

/**
 * 弹窗的基类（如果需要弹窗就去继承它）
 */
open class CommonDialog : RxDialogFragment() {

    /**
     * Applied together with realWidth in onResume; both must be set, or the window keeps its
     * default size.
     */
    var realHeight: Int? = null

    var realWidth: Int? = null

    override fun onResume() {
        super.onResume()

        val h = realHeight ?: return
        val w = realWidth ?: return

        // Read on every resume, so changing the sizes takes effect the next time the dialog
        // resumes.
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(w, h)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // 去掉对话框的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // dialog背景设为透明
        val windows = dialog.window
        windows?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 使得点击对话框外不消失对话框
        dialog.setCanceledOnTouchOutside(false)

        // 返回键不能关闭对话框
        isCancelable = false

        //此标志使窗口不获得焦点，底层活动仍然可以接收外面的触摸事件。
        windows?.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE)

        return dialog
    }

    /**
     * Returns no view; subclasses override this to supply the dialog's content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }
}
