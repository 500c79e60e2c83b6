/*
 * Shows a one-button dialog with a title and a message. Tapping the button first notifies the
 * optional listener and then dismisses, so the listener runs while the dialog is still showing.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R

class MessageDialogSingle : CommonDialog() {

    var title: String? = null
    var msg: String? = null
    var buttonText: String? = null
    var mOnButtonClickListener: OnButtonClickListener? = null

    public interface OnButtonClickListener {
        fun onConfirmClick()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val dialogView = inflater.inflate(R.layout.md_dialog_message_2, container, false)
        val dialogConfirm: TextView = dialogView.findViewById(R.id.md_dialog_confirm)
        // Only null falls back to the fixed default label. An empty buttonText leaves the button
        // blank.
        dialogConfirm.text = if (null != buttonText) buttonText else "确定"
        dialogView.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            if (null != mOnButtonClickListener) {
                mOnButtonClickListener?.onConfirmClick()
            }
            // Dismissal happens even when no listener is set. The !! requires the fragment to have
            // a dialog.
            dialog!!.dismiss()
        }
        val dialogTitle: TextView = dialogView.findViewById(R.id.md_dialog_title)
        dialogTitle.text = title
        val dialogMessage: TextView = dialogView.findViewById(R.id.md_dialog_message)
        dialogMessage.text = msg
        return dialogView
    }
}
