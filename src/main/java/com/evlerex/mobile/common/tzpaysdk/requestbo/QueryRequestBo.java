/*
 * Adds what a query needs to the shared request fields: the channel setup and the bill numbers
 * that identify the order. Each value is stored as given with no checks.
 */
package com.evlerex.mobile.common.tzpaysdk.requestbo;

public class QueryRequestBo extends BaseApiBo {

    /**
     * Not transient, unlike the same field in the gateway request.
     */
    private PaySetInfo paySetInfo;

    private String thirdBillNo;

    private String billNo;

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    public String getThirdBillNo() {
        return thirdBillNo;
    }

    public void setThirdBillNo(String thirdBillNo) {
        this.thirdBillNo = thirdBillNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
