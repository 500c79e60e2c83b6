/*
 * Uses the md_dialog_message_4 layout over an MdCheckActivity. Confirm dismisses the dialog and
 * finishes the activity. Query asks for the bill's detail status unless isFinish is set. Every
 * resume also requests that status, so showing the dialog starts a request without a tap.
 */
package com.evlerex.mobile.md.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckActivity
import com.evlerex.mobile.md.module.OperationBillBo

class MessageDialog7 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    var isFinish: Boolean = false

    var bill: OperationBillBo? = null

    /**
     * The renamed getter avoids a JVM signature clash with Fragment's own getActivity().
     */
    @get:JvmName("getActivity_2")
    lateinit var activity: MdCheckActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message_4, container, false)
        view.findViewById<TextView>(R.id.md_dialog_title).setText(title)
        view.findViewById<TextView>(R.id.md_dialog_message).setText(msg)

        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            isFinish = false
            dialog.dismiss()
            activity.finish()
        }

        view.findViewById<TextView>(R.id.md_dialog_query).setOnClickListener {
            if (isFinish) {
                return@setOnClickListener
            }

            activity.reqDetailStatus(bill)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // If no activity was assigned, the host is used when it is an MdCheckActivity. Otherwise
        // onResume returns without a request instead of reading an unassigned lateinit property.
        if (!this::activity.isInitialized) {
            activity = getActivity() as? MdCheckActivity ?: return
        }
        activity.reqDetailStatus(bill)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        isFinish = false
        super.onDismiss(dialog)
    }

}
