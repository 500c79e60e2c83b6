/*
 * A one-button message dialog. Its label, title and message are read from fields when the view is
 * built. A click notifies the optional listener and then dismisses.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.fragment.CommonDialog

class MessageDialogSingle : CommonDialog() {
    var buttonText: String? = null
    var title: String? = null
    var msg: String? = null
    var mOnButtonClickListener: OnButtonClickListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_2, container, false)


        // Falls back to the default label only when buttonText is null. An empty string is shown
        // as is.
        view.findViewById<TextView>(R.id.md_dialog_confirm).text = buttonText ?: "确定"
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            // The listener runs before dismiss, so it still sees the dialog showing.
            mOnButtonClickListener?.onConfirmClick()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.md_dialog_title).text = title
        view.findViewById<TextView>(R.id.md_dialog_message).text = msg
        return view
    }

    interface OnButtonClickListener {
        fun onConfirmClick()
    }
}
