/*
 * Adapts a two-button message dialog's listener to a pair of lambdas. The dialog is dismissed
 * before the matching callback runs, and onResume is ignored.
 */
package com.evlerex.mobile.md.dialog.detail

import com.evlerex.mobile.md.dialog.MessageDialogDouble

class MessageDialogDoubleCallbacks(private val dialog: MessageDialogDouble,
                                   private val confirmCallback: () -> Unit,
                                   private val cancelCallback: () -> Unit)
  : MessageDialogDouble.OnMessageDialogDoubleListener {
  override fun onConfirmClick() {
    dialog.dismiss()
    confirmCallback()
  }

  override fun onCancelClick() {
    dialog.dismiss()
    cancelCallback()
  }

  override fun onResume() {
    // do nothing
  }
}
