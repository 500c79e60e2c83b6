/*
 * Offers three choices over an MdCheckDetailActivity. Confirm dismisses the dialog and then calls
 * reqGenbil. Cancel calls reqDetailCancel without closing the dialog. Close dismisses the dialog
 * and finishes the activity. Because the activity is nullable, an unset activity makes confirm and
 * close only dismiss, and makes cancel do nothing. Title and message are read only when the view
 * is built.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity
import com.evlerex.mobile.md.module.OperationBillBo

class MessageDialog5 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    @get:JvmName("getActivity_2")
    var activity: MdCheckDetailActivity? = null

    var bill: OperationBillBo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_5, container, false)
        view.findViewById<TextView>(R.id.md_dialog_title).setText(title)
        view.findViewById<TextView>(R.id.md_dialog_message).setText(msg)

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            dialog.dismiss()
            activity?.reqGenbil()
        }

        // Cancel does not dismiss, so the dialog stays visible while the activity handles the
        // request.
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            activity?.reqDetailCancel()
        }

        view.findViewById<TextView>(R.id.md_dialog_close).setOnClickListener {
            dialog.dismiss()
            activity?.finish()
        }

        return view
    }
}
