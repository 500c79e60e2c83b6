/*
 * First step of a four-step chain: pay discount, item renumbering, recalculation, then READY
 * status. Exceptions from calculatePayDiscount are printed, and stepFun runs once that call
 * returns or throws.
 */
package com.evlerex.mobile.common.service.subservice

/**
 * <p>
 * 计算支付优惠
 * </p>
 */
internal class ReadyCartStep(
    val service : BillService,
    val cartId : String,
    private val stepFun : (() -> Unit)
) : () -> Unit {
    override fun invoke() {
        try {
            service.calculatePayDiscount(cartId, ReadyCartItemSeqStep(this))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            stepFun()
        }
    }
}
