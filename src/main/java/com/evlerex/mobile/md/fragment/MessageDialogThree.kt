/*
 * Shows a dialog with a title, a message and three buttons, each wired to its own listener method.
 * A button's label is replaced only when its matching text is non-null, so a null keeps the label
 * from the layout. No button dismisses the dialog, so the listener must do that if it is wanted.
 * The listener is read at click time, so it can still be set after the view is created.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R

class MessageDialogThree : CommonDialog() {
    var title: String? = null
    var msg: String? = null
    var btn1Text: String? = null
    var btn2Text: String? = null
    var btn3Text: String? = null
    var mOnMessageDialogThreeListener: OnMessageDialogThreeListener? = null

    interface OnMessageDialogThreeListener {
        fun onButton1Click()

        fun onButton2Click()

        fun onButton3Click()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialogView = inflater.inflate(R.layout.md_dialog_message_5, container, false)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.md_dialog_title)
        dialogTitle.text = this.title
        val dialogMessage = dialogView.findViewById<TextView>(R.id.md_dialog_message)
        dialogMessage.text = this.msg
        // btn1Text goes on the cancel view, btn2Text on the confirm view and btn3Text on the close
        // view. The listener methods follow the same numbering.
        if (btn1Text != null) {
            val cancelTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_cancel)
            cancelTxtView.text = btn1Text
        }
        if (btn2Text != null) {
            val confirmTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_confirm)
            confirmTxtView.text = btn2Text
        }
        if (btn3Text != null) {
            val closeTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_close)
            closeTxtView.text = btn3Text
        }
        // The view is looked up again here because the locals inside the if blocks go out of
        // scope. Listeners are attached whether or not a label was given.
        val cancelTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_cancel)
        cancelTxtView.setOnClickListener { view: View? ->
            if (mOnMessageDialogThreeListener != null) {
                // With no listener set, a tap does nothing at all, and the dialog stays open.
                mOnMessageDialogThreeListener!!.onButton1Click()
            }
        }
        val confirmTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_confirm)
        confirmTxtView.setOnClickListener { view: View? ->
            if (mOnMessageDialogThreeListener != null) {
                mOnMessageDialogThreeListener!!.onButton2Click()
            }
        }
        val closeTxtView = dialogView.findViewById<TextView>(R.id.md_dialog_close)
        closeTxtView.setOnClickListener { view: View? ->
            if (mOnMessageDialogThreeListener != null) {
                mOnMessageDialogThreeListener!!.onButton3Click()
            }
        }
        return dialogView
    }
}
