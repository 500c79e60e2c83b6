/*
 * Takes no arguments and does nothing when invoked; its body is empty.
 */
package com.evlerex.mobile.common.service.subservice

internal object CheckErrorPayBillDoneHandler : () -> Unit
{
    override fun invoke()
    {
    }
}
