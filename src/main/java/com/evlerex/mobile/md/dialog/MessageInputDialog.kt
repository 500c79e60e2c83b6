/*
 * Asks for one line of text and uses message as both the label and the input hint, with
 * inputString optionally prefilling the field. Close and cancel dismiss the dialog before
 * notifying the listener. The confirm button and a released Enter key both send the field's
 * current text to onConfirm without dismissing. onResume puts focus back on the field, and
 * onDismiss empties it.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.content.DialogInterface

import com.evlerex.mobile.md.R

class MessageInputDialog : CommonDialogFocus() {

    interface ScreenDialogListener {
        fun onClose()
        fun onCancle()
        fun onConfirm(code: String)
    }

    var message: String? = null
    var mScreenDialogListener: ScreenDialogListener? = null
    var inputString: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.md_dialog_deliver_no, container, false)
        // A null message shows as empty text in both the label and the hint.
        view.findViewById<android.widget.TextView>(R.id.md_textview17).text = message?:""
        view.findViewById<android.widget.EditText>(R.id.md_deliver_no).hint = message?:""
        view.findViewById<ImageView>(R.id.md_dialog_close).setOnClickListener {
            dialog.dismiss()
            mScreenDialogListener?.onClose()
        }
        view.findViewById<TextView>(R.id.md_dialog_cancle).setOnClickListener {
            dialog.dismiss()
            mScreenDialogListener?.onCancle()
        }
        view.findViewById<TextView>(R.id.md_screen_confirm).setOnClickListener {
            // The text is read when the button is tapped, and the dialog stays open, so dismissing
            // after a confirm is up to the listener.
            mScreenDialogListener?.onConfirm(view.findViewById<EditText>(R.id.md_deliver_no).text.toString())

        }

        // A null or blank inputString leaves the field empty, so the hint shows instead.
        if (!inputString.isNullOrBlank()) {
            view.findViewById<EditText>(R.id.md_deliver_no).setText(inputString)
        }

        // Only ACTION_UP is handled, so one Enter press calls onConfirm once rather than on both
        // key down and key up. Returning false leaves the event to the dialog's normal key
        // handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP){
                Log.d("ScreenDialog","keyCode:$keyCode, event:$event")
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    mScreenDialogListener?.onConfirm(view.findViewById<EditText>(R.id.md_deliver_no).text.toString())
                }
            }
            false
        }

        return view
    }


    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.md_deliver_no)?.requestFocus()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The text is cleared before super.onDismiss runs, while this fragment's view still holds
        // the field.
        view?.findViewById<EditText>(R.id.md_deliver_no)?.text?.clear()
        super.onDismiss(dialog)
    }

}
