/*
 * Accepts a PosCartH and does nothing with it, since invoke is empty.
 */
package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartH

internal object CheckErrorPayBillCartHandler : (PosCartH) -> Unit
{
    override fun invoke(it: PosCartH)
    {
    }
}
