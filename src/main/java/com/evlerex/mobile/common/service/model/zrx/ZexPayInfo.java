/*
 * Holds one payment sent to the coupon service as a pay type, a pay code and an amount, all
 * strings.
 */
package com.evlerex.mobile.common.service.model.zrx;

/**
 * One payment sent to the coupon service.
 */
public class ZexPayInfo {

    private String payType;
    private String payCode;
    /**
     * The amount is text, so summing several payments needs each value parsed first. Nothing here
     * rejects a value that is not a number.
     */
    private String payAmt;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }
}
