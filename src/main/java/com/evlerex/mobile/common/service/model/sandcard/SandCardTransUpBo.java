/*
 * Gathers the values for one card transaction upload: operation and transaction type, card type,
 * register and cashier numbers, amount, the POS trace number, the trace number of an earlier
 * transaction, and a reserved slot. Each is a plain string property with no default and no check,
 * so a caller must set every field it needs before the object is used.
 */
package com.evlerex.mobile.common.service.model.sandcard;

public class SandCardTransUpBo {

    /** 操作类型 */
    private String operateType;

    /** 交易类型 */
    private String transType;

    /** 卡类型 */
    private String cardType;

    /** 收银机号 */
    private String cashRegNo;

    /** 收银员号 */
    private String casherNo;

    /** 金额 */
    private String amount;

    /** POS流水号 */
    private String cashTraceNo;

    /** 原流水号 */
    private String originTraceNo;

    /** 保留字段 */
    private String reserved;


    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCashRegNo() {
        return cashRegNo;
    }

    public void setCashRegNo(String cashRegNo) {
        this.cashRegNo = cashRegNo;
    }

    public String getCasherNo() {
        return casherNo;
    }

    public void setCasherNo(String casherNo) {
        this.casherNo = casherNo;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is taken as text with no parsing, so its unit and decimal format are whatever the
     * caller supplies.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCashTraceNo() {
        return cashTraceNo;
    }

    public void setCashTraceNo(String cashTraceNo) {
        this.cashTraceNo = cashTraceNo;
    }

    public String getOriginTraceNo() {
        return originTraceNo;
    }

    /**
     * Nothing here requires this to be set, or to differ from cashTraceNo.
     */
    public void setOriginTraceNo(String originTraceNo) {
        this.originTraceNo = originTraceNo;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
