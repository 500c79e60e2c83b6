/*
 * Uses the same layout as MessageDialog, but the caller sets the title, message and confirm
 * action. Assign the fields before the view is created; null fields fall back to built-in default
 * text.
 */
package com.evlerex.mobile.xd.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evlerex.mobile.common.fragment.CommonDialog
import com.evlerex.mobile.xd.R

class MessageDialog2 : CommonDialog() {
    interface OnButtonClickListener {
        fun onConfirm()
    }

    var title: String? = null
    var message: String? = null
    /**
     * Optional; when null, confirm only dismisses the dialog.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.xd_dialog_message, container, false)
        view.findViewById<TextView>(R.id.xd_dialog_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener runs before the dialog is dismissed.
                mOnButtonClickListener?.onConfirm()
                dialog.dismiss()
            }
        })
        // A null title or message shows the same default text that MessageDialog uses.
        view.findViewById<TextView>(R.id.xd_dialog_title).text = title ?: "提示"
        view.findViewById<TextView>(R.id.xd_dialog_message).text = message ?: "打卡成功，开始巡店"
        return view
    }
}
