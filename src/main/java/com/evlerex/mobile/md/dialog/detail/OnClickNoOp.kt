/*
 * Singleton zero-argument callback whose invocation does nothing, an empty action.
 */
package com.evlerex.mobile.md.dialog.detail

object OnClickNoOp : () -> Unit {
    override fun invoke() {
    }
}
