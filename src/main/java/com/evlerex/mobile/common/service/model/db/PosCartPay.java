package com.evlerex.mobile.common.service.model.db;

import com.evlerex.mobile.common.service.model.BillInfoPays;

/**
 * 付款明细 POS_CART_PAY: a row of pos_cart_pay (the same columns a bill uploads, see BillInfoPays)
 * plus the overpaid amount (column overPay) and the state of a coupon cancel.
 */
public class PosCartPay extends BillInfoPays {

    private String overPayAmt;
    /**
     * cancelStatus and cancelMessage are null until set. The status is free text and is not
     * checked here.
     */
    private String cancelStatus;
    private String cancelMessage;

    public String getOverPayAmt() {
        return overPayAmt;
    }

    public void setOverPayAmt(String overPayAmt) {
        this.overPayAmt = overPayAmt;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
