/*
 * A two-button message dialog whose title, message and button labels are read from fields once,
 * when the view is built, so changes made afterwards do not show. Each button disables itself,
 * notifies the listener and then dismisses. onResume enables both buttons again and calls the
 * listener's onResume. The clickable setters act only once the view exists.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.fragment.CommonDialog

class MessageDialogDouble : CommonDialog() {
    var confirmButtonText: String? = null
    var cancelButtonText: String? = null
    var title: String? = null
    var msg: String? = null
    var mOnMessageDialogDoubleListener: OnMessageDialogDoubleListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_message, container, false)

        // This resets clickability on every view creation, so a setCancelClickable(false) call is
        // lost when the view is rebuilt.
        view.findViewById<TextView>(R.id.md_dialog_cancel).isClickable = true
        view.findViewById<TextView>(R.id.md_dialog_cancel).text = cancelButtonText ?: "取消"
        view.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener {
            // Disabling first stops a second tap from notifying the listener twice while the
            // dialog closes. onResume turns the button back on.
            view.findViewById<TextView>(R.id.md_dialog_cancel).isEnabled = false
            mOnMessageDialogDoubleListener?.onCancelClick()
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.md_dialog_confirm).isClickable = true
        view.findViewById<TextView>(R.id.md_dialog_confirm).text = confirmButtonText ?: "确认"
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener {
            view.findViewById<TextView>(R.id.md_dialog_confirm).isEnabled = false
            mOnMessageDialogDoubleListener?.onConfirmClick()
            dialog.dismiss()
        }


        view.findViewById<TextView>(R.id.md_dialog_title).text = title
        view.findViewById<TextView>(R.id.md_dialog_message).text = msg
        return view
    }

    override fun onResume() {
        super.onResume()
        // This is called on every resume, including the first show.
        mOnMessageDialogDoubleListener?.onResume()
        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.isEnabled = true
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.isEnabled = true

    }

    /**
     * If there is no view yet, the safe call makes this do nothing. Unlike isEnabled, onResume
     * does not reset it.
     */
    fun setCancelClickable(flag: Boolean) {
        view?.findViewById<TextView>(R.id.md_dialog_cancel)?.isClickable = flag
    }

    fun setConfirmClickable(flag: Boolean) {
        view?.findViewById<TextView>(R.id.md_dialog_confirm)?.isClickable = flag
    }

    interface OnMessageDialogDoubleListener {
        fun onConfirmClick()
        fun onCancelClick()
        fun onResume()

    }
}
