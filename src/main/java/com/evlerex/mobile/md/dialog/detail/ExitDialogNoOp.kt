/*
 * Singleton zero-argument callback whose invocation has no effect at all.
 */
package com.evlerex.mobile.md.dialog.detail

object ExitDialogNoOp : () -> Unit {
    override fun invoke() {
    }
}
