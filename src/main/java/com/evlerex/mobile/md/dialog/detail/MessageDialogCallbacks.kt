/*
 * Adapts two lambdas to the two-button message dialog: each click runs its callback first and then
 * dismisses the dialog, while onResume does nothing.
 */
package com.evlerex.mobile.md.dialog.detail

import com.evlerex.mobile.md.dialog.MessageDialogDouble

class MessageDialogCallbacks(
        private val confirmCallback: () -> Unit,
        private val dialog: MessageDialogDouble,
        private val cancelCallback: () -> Unit
) : MessageDialogDouble.OnMessageDialogDoubleListener {
    override fun onConfirmClick() {
        confirmCallback()
        dialog.dismiss()
    }

    override fun onCancelClick() {
        cancelCallback()
        dialog.dismiss()
    }

    override fun onResume() {

    }

}
