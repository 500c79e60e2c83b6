/*
 * Holds a payment result as plain strings with a getter and setter per field and no validation.
 * Amounts stay text, so any arithmetic or comparison needs parsing by the reader.
 */
package com.evlerex.mobile.common.service.model.blplug;

/**
 * Result of a payment made in the external payment app.
 */
public class ResPayBo {

    /**
     * The order number and the serial number below are separate values, either of which may be
     * null.
     */
    private String orderNo;
    private String serialNo;
    private String payCode;
    /**
     * payAmount, shopAmt and channelAmt are independent strings, and nothing here checks that any
     * two add up to the third.
     */
    private String payAmount;
    private String shopAmt;
    private String channelAmt;
    /**
     * extraMsg is free text passed through unchanged.
     */
    private String extraMsg;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getShopAmt() {
        return shopAmt;
    }

    public void setShopAmt(String shopAmt) {
        this.shopAmt = shopAmt;
    }

    public String getChannelAmt() {
        return channelAmt;
    }

    public void setChannelAmt(String channelAmt) {
        this.channelAmt = channelAmt;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }
}
