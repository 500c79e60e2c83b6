/*
 * Holds the fields shared by the gateway and query request beans, which extend it: store, channel,
 * business type and subtype, terminal and timestamp. All are plain strings with no checks or
 * defaults, so each stays null until it is set.
 */
package com.evlerex.mobile.common.tzpaysdk.requestbo;

public class BaseApiBo {
    private String storId;
    private String payChanel;
    private String subBizType;
    /**
     * Kept as a string, so its format is whatever the caller puts in; nothing here parses or
     * checks it.
     */
    private String timestamp;
    private String terminalId;
    private String bizType;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getPayChanel() {
        return payChanel;
    }

    public void setPayChanel(String payChanel) {
        this.payChanel = payChanel;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

}
