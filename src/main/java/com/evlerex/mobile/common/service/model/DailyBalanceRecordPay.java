/*
 * Holds one pay type's line of a balance, its type, name, amount and transaction type, all as text
 * with plain accessors.
 */
package com.evlerex.mobile.common.service.model;

/**
 * Takings of one pay type in a daily balance (DailyBalanceRecordMsg.pays).
 */
public class DailyBalanceRecordPay {

    private String payType;
    private String payName;
    /**
     * Text, not a number: parse it before totalling, and expect null when it was never set.
     */
    private String payAmt;
    private String tranType;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }
}
