/*
 * Holds a cart's money totals as BigDecimal: original and real sums, amount paid, overpayment,
 * change, deficit and total points. It does no arithmetic, and every field starts null, so readers
 * must check for null before calling BigDecimal methods.
 */
package com.evlerex.mobile.common.service.model.db;

import java.math.BigDecimal;

public class CartAmt {

    /**
     * 售价总额
     */
    private BigDecimal sumOrigAmt;

    /**
     * 实际总额
     */
    private BigDecimal sumRealAmt;

    /**
     * 实付金额
     */
    private BigDecimal payAmt;

    /**
     * 多付金额
     */
    private BigDecimal overPayAmt;

    /**
     * 找零金额
     */
    private BigDecimal changeAmt;

    /**
     * 欠款金额
     */
    private BigDecimal deficit;

    /**
     * 总积分
     */
    private BigDecimal cartPoint ;


    public BigDecimal getSumOrigAmt() {
        return sumOrigAmt;
    }

    /**
     * BigDecimal is immutable, so keeping the caller's instance means later changes elsewhere
     * cannot alter this total.
     */
    public void setSumOrigAmt(BigDecimal sumOrigAmt) {
        this.sumOrigAmt = sumOrigAmt;
    }

    /**
     * Compare these totals with compareTo rather than equals, because equals treats 1.0 and 1.00
     * as different values.
     */
    public BigDecimal getSumRealAmt() {
        return sumRealAmt;
    }

    public void setSumRealAmt(BigDecimal sumRealAmt) {
        this.sumRealAmt = sumRealAmt;
    }

    public BigDecimal getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }

    public BigDecimal getOverPayAmt() {
        return overPayAmt;
    }

    public void setOverPayAmt(BigDecimal overPayAmt) {
        this.overPayAmt = overPayAmt;
    }

    public BigDecimal getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(BigDecimal changeAmt) {
        this.changeAmt = changeAmt;
    }

    public BigDecimal getDeficit() {
        return deficit;
    }

    public void setDeficit(BigDecimal deficit) {
        this.deficit = deficit;
    }

    public BigDecimal getCartPoint() {
        return cartPoint;
    }

    /**
     * Points share the BigDecimal type with the amounts, so fractional point values can be stored.
     */
    public void setCartPoint(BigDecimal cartPoint) {
        this.cartPoint = cartPoint;
    }
}
