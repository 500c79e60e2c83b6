/*
 * A callback that does nothing, passed as the quick-bill prompt's cancel action.
 */
package com.evlerex.mobile.md.dialog.detail

object QuickBillCancel : () -> Unit {
  override fun invoke() {
  }
}
