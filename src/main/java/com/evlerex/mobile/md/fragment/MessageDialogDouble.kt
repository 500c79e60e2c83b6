/*
 * Two-button confirmation dialog. Its title, msg and button labels are read once, when the view is
 * created, so they must be set before the dialog is shown. Each button calls its listener method
 * and then dismisses the dialog. Sizing and non-cancellable behaviour come from CommonDialog.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.md.R

/**
 * 消息确认类。
 *
 * 使用了RxFragment库的RxDialogFragment,使Fragment具备RxLifecycle的功能
 */
class MessageDialogDouble : CommonDialog() {

    /**
     * 标题
     */
    var title: String? = null
    /**
     * 内容
     */
    var msg: String? = null

    /**
     * 按钮名
     */
    var confirmButtonText: String? = null
    /**
     * 按钮名
     */
    var cancelButtonText: String? = null

    /**
     * 一些回调
     */
    var mOnMessageDialogDoubleListener: OnMessageDialogDoubleListener? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message, container, false)

        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.isClickable = true
        //取消按钮
        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.text = cancelButtonText ?: "取消"
        // The listener runs before dismiss is called; with a null listener the button only
        // dismisses.
        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.setOnClickListener {
            mOnMessageDialogDoubleListener?.onCancelClick()
            dialog.dismiss()
        }
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.isClickable = true
        //确认按钮
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.text = confirmButtonText ?: "确认"
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.setOnClickListener {
            mOnMessageDialogDoubleListener?.onConfirmClick()
            dialog.dismiss()
        }

        //标题
        view?.findViewById<TextView>(R.id.md_dialog_title)?.text = title
        //内容
        view?.findViewById<TextView>(R.id.md_dialog_message)?.text = msg

        return view
    }

    override fun onResume() {
        // super applies realWidth and realHeight when both are set. Then the listener is told on
        // every resume, not only the first.
        super.onResume()
        mOnMessageDialogDoubleListener?.let {
            it.onResume()
        }
    }

    /**
     * Acts only on the created view; if called before onCreateView, there is no view and the call
     * does nothing.
     */
    fun setCancelClickable(flag: Boolean) {
        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.isClickable = flag
    }

    fun setConfirmClickable(flag: Boolean) {
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.isClickable = flag
    }

    //回调接口
    interface OnMessageDialogDoubleListener {

        fun onResume()

        fun onConfirmClick()

        fun onCancelClick()
    }
}
