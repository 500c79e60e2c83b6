/*
 * Shows a message dialog with a title, a message and three buttons, and passes each button tap to
 * a listener the caller supplies. The text properties are read once, when the view is built, so
 * they must be set before the dialog is shown.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.fragment.CommonDialog

class MessageDialogThree : CommonDialog() {
    /**
     * The title, message and label properties are copied into the layout only in onCreateView, so
     * changing them after the view exists has no visible effect.
     */
    var msg: String? = null
    var title: String? = null
    var btn1Text:String? = null
    var btn2Text:String? = null
    var btn3Text:String? = null

    interface OnMessageDialogThreeListener {
        fun onButton1Click()
        fun onButton2Click()
        fun onButton3Click()
    }

    var mOnMessageDialogThreeListener: OnMessageDialogThreeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_5, container, false)
        view.findViewById<android.widget.TextView>(R.id.md_dialog_title).text = title
        view.findViewById<android.widget.TextView>(R.id.md_dialog_message).text = msg
        // A null label leaves the text that the layout itself gives that button.
        if (btn1Text != null)
            view.findViewById<android.widget.TextView>(R.id.md_dialog_cancel).text = btn1Text
        if (btn2Text != null)
            view.findViewById<android.widget.TextView>(R.id.md_dialog_confirm).text = btn2Text
        if (btn3Text != null)
            view.findViewById<android.widget.TextView>(R.id.md_dialog_close).text = btn3Text

        // The listener is looked up at tap time, so it can be assigned after the view exists. No
        // handler here dismisses the dialog, so closing it is left to the listener or the caller.
        view.findViewById<android.widget.TextView>(R.id.md_dialog_cancel).setOnClickListener {
            mOnMessageDialogThreeListener?.onButton1Click()
        }
        view.findViewById<android.widget.TextView>(R.id.md_dialog_confirm).setOnClickListener {
            mOnMessageDialogThreeListener?.onButton2Click()
        }
        view.findViewById<android.widget.TextView>(R.id.md_dialog_close).setOnClickListener {
            mOnMessageDialogThreeListener?.onButton3Click()
        }

        return view
    }
}
