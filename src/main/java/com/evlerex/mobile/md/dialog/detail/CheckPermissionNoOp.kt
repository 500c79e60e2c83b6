/*
 * Singleton callback whose invocation does nothing, usable as an empty action.
 */
package com.evlerex.mobile.md.dialog.detail

object CheckPermissionNoOp : () -> Unit {
    override fun invoke() {
    }
}
