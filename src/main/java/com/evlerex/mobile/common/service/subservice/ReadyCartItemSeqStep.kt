/*
 * Second chain step: asks BillService to renumber the cart's item lines, with ReadyCartRecalcStep
 * as the callback.
 */
package com.evlerex.mobile.common.service.subservice

/**
 * <p>
 * 更新购物单行号
 * </p>
 */
internal class ReadyCartItemSeqStep(val step : ReadyCartStep) : () -> Unit {
    override fun invoke() {
        step.service.updateCartItemSeq(step.cartId, ReadyCartRecalcStep(this))
    }
}
