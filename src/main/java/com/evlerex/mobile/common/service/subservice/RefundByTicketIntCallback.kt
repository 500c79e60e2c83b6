/*
 * A shared no-op (Int) -> Unit callback; invoke ignores its value.
 */
package com.evlerex.mobile.common.service.subservice

internal object RefundByTicketIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
