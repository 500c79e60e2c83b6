/*
 * Shows a title and message with confirm and cancel buttons whose labels can be overridden, and
 * reports each tap to an optional OnButtonClickListener. Each button calls the listener first and
 * then dismisses the dialog, so the listener runs while the dialog is still showing. Texts are
 * read when the view is built, but the listener is read at tap time, so it can be set later.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R

/**
 * 提示框
 */
class MessageDialog8 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    var confirmButtonText: String? = null

    var cancelButtonText: String? = null

    var mOnButtonClickListener: OnButtonClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.md_dialog_message, container, false)
        // Only a null label falls back to the built-in text, and any non-null value replaces it.
        view.findViewById<TextView>(R.id.md_dialog_cancel).setText(cancelButtonText ?: "取消")
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            mOnButtonClickListener?.onCancelClick()
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.md_dialog_confirm).setText(confirmButtonText ?: "确认")
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            mOnButtonClickListener?.onConfirmClick()
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.md_dialog_title).setText(title)
        view.findViewById<TextView>(R.id.md_dialog_message).setText(msg)

        return view
    }

    interface OnButtonClickListener {
        /***
         * 确认按钮
         */
        fun onConfirmClick()

        /***
         * 取消按钮
         */
        fun onCancelClick()
    }
}
