/*
 * Singleton zero-argument callback whose invocation has no effect at all.
 */
package com.evlerex.mobile.md.dialog.detail

object CheckPermissionNoOpAlt : () -> Unit {
    override fun invoke() {
    }
}
