/*
 * Reuses the md_dialog_message_5 layout to offer confirm, cancel and close for one bill on an
 * MdCheckActivity. The bill is passed to reqGenbil and reqDetailCancel. Close only dismisses the
 * dialog and leaves the activity running. If activityH is unset, confirm only dismisses and cancel
 * does nothing.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckActivity
import com.evlerex.mobile.md.module.OperationBillBo

class MessageDialog6 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    var activityH: MdCheckActivity? = null

    var bill: OperationBillBo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_5, container, false)
        view.findViewById<TextView>(R.id.md_dialog_title).setText(title)
        view.findViewById<TextView>(R.id.md_dialog_message).setText(msg)

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            dialog.dismiss()
            activityH?.reqGenbil(bill)
        }

        // Only confirm and close dismiss the dialog, so it stays open after cancel.
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            activityH?.reqDetailCancel(bill)
        }

        view.findViewById<TextView>(R.id.md_dialog_close).setOnClickListener {
            dialog.dismiss()
        }

        return view
    }
}
