/*
 * Holds the code and message of a coupon rule answer as two strings, both null until set. Nothing
 * here interprets the code.
 */
package com.evlerex.mobile.common.service.model.gateway;

/**
 * Answer of a coupon rule query.
 */
public class ResRuleCoupons {

    private String resCode;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
