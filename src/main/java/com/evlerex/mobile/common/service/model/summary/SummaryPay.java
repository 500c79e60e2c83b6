/*
 * Accumulates totals for one payment method: identity strings, plus the amount, transaction count
 * and three discount totals as BigDecimal. Of the three constructors, the three-argument one
 * starts every figure at BigDecimal.ZERO so that totals can be added to at once, while the
 * no-argument one leaves them null.
 */
package com.evlerex.mobile.common.service.model.summary;

import java.math.BigDecimal;

/**
 * 支付汇总
 */
public class SummaryPay {

    /** 支付方式Id */
    private String payTypeId;

    /** 支付方式代码 */
    private String payTypeCode;

    /** 支付方式名称 */
    private String payTypeName;

    /** 支付金额 */
    private BigDecimal payAmt;

    /** 支付交易次数 */
    private BigDecimal payNum;

    /** 支付渠道优惠 */
    private BigDecimal payChannelDiscAmt;

    /** 支付门店优惠 */
    private BigDecimal payStoreDiscAmt;

    /** 支付其他优惠 */
    private BigDecimal payOtherDiscAmt;

    public SummaryPay() {

    }

    /**
     * Takes all eight values in field order; any BigDecimal passed as null stays null.
     */
    public SummaryPay(String payTypeId, String payTypeCode, String payTypeName, BigDecimal payAmt, BigDecimal payNum, BigDecimal payChannelDiscAmt, BigDecimal payStoreDiscAmt, BigDecimal payOtherDiscAmt) {
        this.payTypeId = payTypeId;
        this.payTypeCode = payTypeCode;
        this.payTypeName = payTypeName;
        this.payAmt = payAmt;
        this.payNum = payNum;
        this.payChannelDiscAmt = payChannelDiscAmt;
        this.payStoreDiscAmt = payStoreDiscAmt;
        this.payOtherDiscAmt = payOtherDiscAmt;
    }

    /**
     * Sets only the identity and starts the five figures at zero, so the first addition cannot hit
     * a null. For example, running setPayAmt(getPayAmt().add(new BigDecimal("12.50"))) twice
     * leaves payAmt at 25.00.
     */
    public SummaryPay(String payTypeId, String payTypeCode, String payTypeName) {
        this.payTypeId = payTypeId;
        this.payTypeCode = payTypeCode;
        this.payTypeName = payTypeName;

        // BigDecimal.ZERO is immutable, so sharing that one constant across fields and instances
        // does no harm: each add returns a new value.
        this.payAmt = BigDecimal.ZERO;
        this.payNum = BigDecimal.ZERO;
        this.payChannelDiscAmt = BigDecimal.ZERO;
        this.payStoreDiscAmt = BigDecimal.ZERO;
        this.payOtherDiscAmt = BigDecimal.ZERO;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public BigDecimal getPayAmt() {
        return payAmt;
    }

    /**
     * BigDecimal is immutable, so a running total only changes when the result of add is passed
     * back in here.
     */
    public void setPayAmt(BigDecimal payAmt) {
        this.payAmt = payAmt;
    }

    public BigDecimal getPayNum() {
        return payNum;
    }

    public void setPayNum(BigDecimal payNum) {
        this.payNum = payNum;
    }

    public BigDecimal getPayChannelDiscAmt() {
        return payChannelDiscAmt;
    }

    public void setPayChannelDiscAmt(BigDecimal payChannelDiscAmt) {
        this.payChannelDiscAmt = payChannelDiscAmt;
    }

    public BigDecimal getPayStoreDiscAmt() {
        return payStoreDiscAmt;
    }

    public void setPayStoreDiscAmt(BigDecimal payStoreDiscAmt) {
        this.payStoreDiscAmt = payStoreDiscAmt;
    }

    public BigDecimal getPayOtherDiscAmt() {
        return payOtherDiscAmt;
    }

    public void setPayOtherDiscAmt(BigDecimal payOtherDiscAmt) {
        this.payOtherDiscAmt = payOtherDiscAmt;
    }
}
