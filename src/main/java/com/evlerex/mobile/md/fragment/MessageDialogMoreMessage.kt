/*
 * Shows a dialog with a title, a message and an extra message that a tap on the more view switches
 * between shown and gone. The confirm view dismisses the dialog. The three text properties must be
 * set before the view is created, because onCreateView copies them into the layout once and later
 * assignments are not shown.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R

class MessageDialogMoreMessage : CommonDialog() {

    var title: String? = null
    var msg: String? = null
    var moreMessage: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The extra message starts in whatever visibility the layout gives it. If it starts gone,
        // the first tap shows it.
        val dialogView = inflater.inflate(R.layout.md_dialog_message_3, container, false)
        val tvTitle: TextView = dialogView.findViewById(R.id.md_dialog_title)
        tvTitle.text = title
        val tvMessage: TextView = dialogView.findViewById(R.id.md_dialog_message)
        tvMessage.text = msg
        val tvMoreMessage: TextView = dialogView.findViewById(R.id.md_more_message)
        tvMoreMessage.text = moreMessage
        val tvConfirm: TextView = dialogView.findViewById(R.id.md_dialog_confirm)
        // Confirm only dismisses the dialog and tells no listener. The !! assumes the fragment is
        // being shown as a dialog.
        tvConfirm.setOnClickListener { dialog!!.dismiss() }
        val tvMore: TextView = dialogView.findViewById(R.id.md_dialog_more)
        // Toggles the visibility of the extra message
        tvMore.setOnClickListener {
            // The view is looked up again on each tap instead of reusing tvMoreMessage. Either way
            // it is the same view.
            val moreTv: TextView = dialogView.findViewById(R.id.md_more_message)
            if (moreTv.visibility == View.VISIBLE) {
                dialogView.findViewById<TextView>(R.id.md_more_message)
                    .visibility = View.GONE
            } else {
                dialogView.findViewById<TextView>(R.id.md_more_message)
                    .visibility = View.VISIBLE
            }
        }
        return dialogView
    }
}
