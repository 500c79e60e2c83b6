/*
 * Carries one payment's figures for summarising: the payment method id, name and code, the real
 * amount and three discount amounts as BigDecimal, and a type string. Its only constructor takes
 * all eight values, so there is no empty instance to fill later, though the setters can still
 * change each field.
 */
package com.evlerex.mobile.common.service.model.summary;

import java.math.BigDecimal;

/**
 * 支付汇总bo
 */
public class SummaryPayInfoBo {

    /** 支付方式Id */
    private String payTypeId;

    /** 支付方式名称 */
    private String payTypeName;

    /** 支付方式代码 */
    private String payTypeCode;

    /** 实际支付金额 */
    private BigDecimal realAmt;

    /** 渠道优惠 */
    private BigDecimal channelDiscAmt;

    /** 门店优惠 */
    private BigDecimal storeDiscAmt;

    /** 其他优惠 */
    private BigDecimal otherDiscAmt;

    /** 交易类型 */
    private String cartType;

    /**
     * The order here is id, name, code, whereas SummaryPay takes id, code, name. All three are
     * strings, so a swap is not caught by the compiler.
     */
    public SummaryPayInfoBo(String payTypeId, String payTypeName, String payTypeCode, BigDecimal realAmt, BigDecimal channelDiscAmt, BigDecimal storeDiscAmt, BigDecimal otherDiscAmt, String cartType) {
        this.payTypeId = payTypeId;
        this.payTypeName = payTypeName;
        this.payTypeCode = payTypeCode;
        // The amounts are stored as given; null is accepted and is not replaced by zero.
        this.realAmt = realAmt;
        this.channelDiscAmt = channelDiscAmt;
        this.storeDiscAmt = storeDiscAmt;
        this.otherDiscAmt = otherDiscAmt;
        this.cartType = cartType;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public BigDecimal getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(BigDecimal realAmt) {
        this.realAmt = realAmt;
    }

    public BigDecimal getChannelDiscAmt() {
        return channelDiscAmt;
    }

    public void setChannelDiscAmt(BigDecimal channelDiscAmt) {
        this.channelDiscAmt = channelDiscAmt;
    }

    public BigDecimal getStoreDiscAmt() {
        return storeDiscAmt;
    }

    public void setStoreDiscAmt(BigDecimal storeDiscAmt) {
        this.storeDiscAmt = storeDiscAmt;
    }

    public BigDecimal getOtherDiscAmt() {
        return otherDiscAmt;
    }

    public void setOtherDiscAmt(BigDecimal otherDiscAmt) {
        this.otherDiscAmt = otherDiscAmt;
    }

    public String getCartType() {
        return cartType;
    }

    /**
     * The type is free text, and nothing here limits it to known values.
     */
    public void setCartType(String cartType) {
        this.cartType = cartType;
    }
}
