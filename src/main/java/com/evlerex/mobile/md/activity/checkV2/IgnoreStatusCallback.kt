/*
 * A shared no-op callback for calls whose status result is not used.
 */
package com.evlerex.mobile.md.activity.checkV2

object IgnoreStatusCallback : Function1<String, Unit> {
    override fun invoke(status: String) {
    }
}
