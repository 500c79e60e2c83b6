/*
 * Holds only the payment part of cart totals, the paid, change and overpaid amounts as BigDecimal,
 * using the same property names as CartSumAmt so that name-based bean copying maps between them.
 */
package com.evlerex.mobile.common.service.model.db;

import java.math.BigDecimal;

public class CartSumPayAmt {
    /**
     * 实付金额
     */
    private BigDecimal payedAmt;

    /**
     * 找零金额
     */
    private BigDecimal changeAmt;

    /**
     * 多付金额
     */
    private BigDecimal overPayAmt;

    public BigDecimal getPayedAmt() {
        return payedAmt;
    }

    public void setPayedAmt(BigDecimal payedAmt) {
        this.payedAmt = payedAmt;
    }

    public BigDecimal getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(BigDecimal changeAmt) {
        this.changeAmt = changeAmt;
    }

    public BigDecimal getOverPayAmt() {
        return overPayAmt;
    }

    public void setOverPayAmt(BigDecimal overPayAmt) {
        this.overPayAmt = overPayAmt;
    }
}
