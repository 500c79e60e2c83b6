/*
 * Confirmation dialog whose message and button labels travel through the fragment arguments:
 * newInstance stores them in a Bundle, onCreate reads them back, and onCreateView puts them on the
 * inflated layout. Either button records the choice, notifies the listener set through
 * setdialogListener, and then dismisses the dialog.
 */
package com.evlerex.mobile.xd.classes

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.evlerex.mobile.xd.R

class CustomDialogFragment : android.support.v4.app.DialogFragment() {
    private var message: String?  = null
    private var OkMessage: String? = null
    private var NoMessage: String? = null
    private var btnOk: Button? = null
    private var btnCancel: Button? = null
    private var messageText: TextView? = null
    private var saved: Boolean? = null
    /**
     * Held only as a field, not in the arguments, so a dialog rebuilt by the system from its
     * arguments has no listener and its buttons only dismiss it.
     */
    private var dialogListener: DialogCompleteListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getString("Message")
        OkMessage = arguments?.getString("OkMessage")
        NoMessage = arguments?.getString("NoMessage")
        Log.w("Dialog", "Dialog create!")
    }

    companion object {
        /**
         * These Bundle keys must match the ones read in onCreate; a null string is stored as is
         * and later shows as empty text.
         */
        fun newInstance(message: String?,OkMessage: String?,NoMessage: String?): CustomDialogFragment {
            val custom = CustomDialogFragment()
            val args = Bundle()
            args.putString("Message", message)
            args.putString("OkMessage", OkMessage)
            args.putString("NoMessage", NoMessage)
            custom.setArguments(args)
            return custom
        }
    }

    fun setdialogListener(dialogListener: DialogCompleteListener) {
        this.dialogListener = dialogListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {

        val view = inflater?.inflate(R.layout.xd_confirm_dialog, container, false)
        btnOk = view?.findViewById<Button>(R.id.btnDialogOk)
        btnCancel = view?.findViewById<Button>(R.id.btnDialogCancel)
        messageText = view?.findViewById<TextView>(R.id.dialogMessage)
        messageText?.text = message
        btnOk?.text = OkMessage
        btnCancel?.text = NoMessage
        // The listener is called before dismiss, so it runs while the dialog is still attached;
        // the cancel button follows the same order.
        btnOk!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                saved = true
                dialogListener?.onDialogComplete()
                dismiss()
            }
        })
        btnCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                saved = false
                dialogListener?.onDialogCancel()
                dismiss()
            }
        })

        return view!!
    }

    public interface DialogCompleteListener {
        public fun onDialogComplete()
        public fun onDialogCancel()
    }

}
