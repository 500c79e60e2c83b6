/*
 * A shared callback that does nothing, for dialog buttons that need no action.
 */
package com.evlerex.mobile.md.dialog.detail

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
