/*
 * Third chain step: asks BillService to recalculate the cart header, with ReadyCartStatusUpdate as
 * the callback.
 */
package com.evlerex.mobile.common.service.subservice

/**
 * <p>
 * 重新计算购物单
 * </p>
 */
internal class ReadyCartRecalcStep(val item : ReadyCartItemSeqStep) : () -> Unit {
    override fun invoke() {
        item.step.service.reCalculateCartH(item.step.cartId, ReadyCartStatusUpdate(this))
    }
}
