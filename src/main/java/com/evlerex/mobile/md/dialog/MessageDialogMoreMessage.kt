/*
 * An information dialog that shows a title, a message and extra detail text, with no listener. The
 * "more" button shows or hides the detail text, and confirm only dismisses. The detail text starts
 * with whatever visibility md_dialog_message_3 gives it.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.fragment.CommonDialog

class MessageDialogMoreMessage : CommonDialog() {
    var title: String? = null
    var msg: String? = null
    var moreMessage: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_3, container, false)

        // A null field sets null text, which shows as empty.
        view.findViewById<TextView>(R.id.md_dialog_title).text = title
        view.findViewById<TextView>(R.id.md_dialog_message).text = msg
        view.findViewById<TextView>(R.id.md_more_message).text = moreMessage

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            dialog.dismiss()
        }
        // Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE, so the first tap on
        // an INVISIBLE detail shows it rather than hiding it.
        view.findViewById<TextView>(R.id.md_dialog_more).setOnClickListener {
            if (view.findViewById<TextView>(R.id.md_more_message).visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.md_more_message).visibility = View.GONE
            }else{
                view.findViewById<TextView>(R.id.md_more_message).visibility = View.VISIBLE
            }
        }
        return view
    }
}
