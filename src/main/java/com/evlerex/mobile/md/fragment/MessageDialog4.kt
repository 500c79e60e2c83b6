/*
 * Shows a title and message over an MdCheckDetailActivity. Confirm dismisses the dialog and
 * finishes that activity. Query asks the activity for a detail status through reqDetailStatus.
 * Assign the activity before any button is tapped, since reading an unassigned lateinit property
 * throws.
 */
package com.evlerex.mobile.md.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.activity.check.MdCheckDetailActivity

/**
 * 提示框
 */
class MessageDialog4 : CommonDialog() {
    var msg: String? = null

    var title: String? = null

    var isFinish: Boolean = false

    /**
     * The renamed getter avoids a JVM signature clash with the getActivity() that Fragment already
     * declares.
     */
    @get:JvmName("getActivity_2")
    lateinit var activity: MdCheckDetailActivity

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

            activity.reqDetailStatus()
        }

        return view
    }

    /**
     * isFinish is cleared on every dismissal, so a reused instance starts with query enabled.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        isFinish = false
        super.onDismiss(dialog)
    }
}
