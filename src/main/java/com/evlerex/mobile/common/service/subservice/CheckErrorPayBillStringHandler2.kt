/*
 * Accepts a string and ignores it, because invoke has no body.
 */
package com.evlerex.mobile.common.service.subservice

internal object CheckErrorPayBillStringHandler2 : (String) -> Unit
{
    override fun invoke(it: String)
    {
    }
}
