/*
 * Base dialog fragment like CommonDialog but without FLAG_NOT_FOCUSABLE, so its window can take
 * focus and keyboard input. It also has no title, a transparent background, and cannot be
 * cancelled, and onResume stretches the window to fill the screen.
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
import android.widget.EditText

import com.trello.rxlifecycle2.components.support.RxDialogFragment

/**
 * 弹窗的基类
 */
open class CommonDialogFocus : RxDialogFragment() {

    var realHeight: Int? = null

    var realWidth: Int? = null

    var currentEditText: EditText? = null

    /**
     * Runs on every resume and always sets MATCH_PARENT, so realHeight and realWidth play no part
     * in this sizing.
     */
    override fun onResume() {
        super.onResume()
        // 铺满整个屏幕
        dialog.window.let {
            val params = it.attributes
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the attributes back is what applies the changed width and height to the
            // window.
            it.attributes = params
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // 去掉对话框的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // dialog背景设为透明
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 使得点击对话框外不消失对话框
        dialog.setCanceledOnTouchOutside(false)

        // 返回键不能关闭对话框
        isCancelable = false

        return dialog
    }

    /**
     * Returns no view; subclasses provide the content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }
}
