/*
 * Holds summed cart totals as BigDecimal: original and real sale sums, paid, change and overpaid
 * amounts, and total points. Compared with CartAmt, the paid field is named payedAmt and there is
 * no deficit, so copying between the two classes needs those fields mapped by hand.
 */
package com.evlerex.mobile.common.service.model.db;

import java.math.BigDecimal;

public class CartSumAmt {
    /**
     * 售价总额
     */
    private BigDecimal sumOrigAmt;

    /**
     * 实际售价总额
     */
    private BigDecimal sumRealAmt;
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

    /**
     * 总积分
     */
    private BigDecimal sumCartPoint;

    /**
     * All fields start null, so a sum that callers add to must first be set to BigDecimal zero.
     */
    public BigDecimal getSumOrigAmt() {
        return sumOrigAmt;
    }

    public void setSumOrigAmt(BigDecimal sumOrigAmt) {
        this.sumOrigAmt = sumOrigAmt;
    }

    public BigDecimal getSumRealAmt() {
        return sumRealAmt;
    }

    public void setSumRealAmt(BigDecimal sumRealAmt) {
        this.sumRealAmt = sumRealAmt;
    }

    public BigDecimal getSumCartPoint() {
        return sumCartPoint;
    }

    public void setSumCartPoint(BigDecimal sumCartPoint) {
        this.sumCartPoint = sumCartPoint;
    }

    /**
     * The bean property is payedAmt, which name-based copying will not match to payAmt.
     */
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
