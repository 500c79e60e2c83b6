/*
 * Takes a delivery number from a single text field and passes it to
 * ScreenDialogListener.onConfirm, either from the confirm button or when Enter is released.
 * Confirming never dismisses the dialog, so closing is left to the listener or to the close and
 * cancel buttons. The field gets focus on each resume and is cleared on dismiss, so a reused
 * instance starts empty.
 */
package com.evlerex.mobile.md.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evlerex.mobile.md.R

class DeliverNoDialog : CommonDialogFocus() {

    /**
     * If this is null, confirm and Enter do nothing.
     */
    var mScreenDialogListener: ScreenDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //设置当前Fragment界面布局
        val view = inflater.inflate(R.layout.md_dialog_deliver_no, container, false)
        // 关闭
        view.findViewById<ImageView>(R.id.md_dialog_close).setOnClickListener {
            dialog.dismiss()
        }
        // 关闭
        view.findViewById<TextView>(R.id.md_dialog_cancle).setOnClickListener {
            dialog.dismiss()
        }

        // 确定
        view.findViewById<TextView>(R.id.md_screen_confirm).setOnClickListener {
            // Reads the field at click time, so an empty field sends an empty string.
            mScreenDialogListener?.let { it1 -> it1.onConfirm(view.findViewById<EditText>(R.id.md_deliver_no).text.toString()) }
        }


        // Acting only on ACTION_UP means one Enter press confirms once, not once each for down and
        // up.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialo: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (event.action == KeyEvent.ACTION_UP) {
                Log.d("ScreenDialog", "keyCode:${keyCode}, event:${event}")
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mScreenDialogListener?.let { it1 -> it1.onConfirm(view.findViewById<EditText>(R.id.md_deliver_no).text.toString()) }
                }
            }
            // Returning false leaves the key unconsumed, so the dialog's normal key handling still
            // runs.
            return@OnKeyListener false
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.md_deliver_no)?.requestFocus()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before super.onDismiss while the view still exists.
        view?.findViewById<EditText>(R.id.md_deliver_no)?.text?.clear()
        super.onDismiss(dialog)
    }

    interface ScreenDialogListener {
        fun onConfirm(deliverNo: String)
    }
}
