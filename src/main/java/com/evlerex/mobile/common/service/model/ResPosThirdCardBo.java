/*
 * Holds one card's answer as three plain strings with no conversion or checks.
 */
package com.evlerex.mobile.common.service.model;

/**
 * Answer for one card of the third-party card call (thirdCard).
 */
public class ResPosThirdCardBo {

    private String cardNo;
    /**
     * The amount is text, so callers parse it before any arithmetic.
     */
    private String amt;
    /**
     * The message is raw text and is not mapped to a success or failure flag here.
     */
    private String returnMsg;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
