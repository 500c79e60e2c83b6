/*
 * Shows a dialog with a title, a main message and an extra message that the "more" button shows or
 * hides, and the confirm button closes it. The three text fields are read only when the view is
 * built, so set them before the dialog is shown.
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
class MessageDialog3 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    var moreMessage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_3, container, false)
        view.findViewById<TextView>(R.id.md_dialog_title).setText(title)
        view.findViewById<TextView>(R.id.md_dialog_message).setText(msg)
        view.findViewById<TextView>(R.id.md_more_message).setText(moreMessage)

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            dialog.dismiss()
        }

        // Each tap flips the extra message between visible and gone, so its first visibility comes
        // from the layout.
        view.findViewById<TextView>(R.id.md_dialog_more).setOnClickListener {
            if (view.findViewById<TextView>(R.id.md_more_message).visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.md_more_message).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.md_more_message).visibility = View.VISIBLE
            }
        }

        return view
    }
}
