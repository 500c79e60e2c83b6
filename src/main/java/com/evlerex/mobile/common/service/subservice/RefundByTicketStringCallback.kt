/*
 * A shared no-op (String) -> Unit callback; invoke ignores its value.
 */
package com.evlerex.mobile.common.service.subservice

internal object RefundByTicketStringCallback : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
