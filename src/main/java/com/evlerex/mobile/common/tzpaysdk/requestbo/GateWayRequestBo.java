/*
 * Adds what one gateway payment call carries to the shared request fields: pay code and amount,
 * bill numbers, scene, polling settings, free-form business content and the channel setup in
 * PaySetInfo. It is a plain bean, and every value is stored as given with no checks. Amounts and
 * polling counts stay strings, so callers must parse them.
 */
package com.evlerex.mobile.common.tzpaysdk.requestbo;

public class GateWayRequestBo extends BaseApiBo {

    private String payCode;
    private String payAmt;
    /**
     * 订单详情
     */
    private Object bizContent;

    /**
     * Marked transient, unlike the same field in QueryRequestBo, so Java serialization leaves it
     * out and it must be set again on a deserialized copy.
     */
    private transient PaySetInfo paySetInfo;

    private String billNo;
    private String scene;

    private String thirdBillNo;
    /**
     * 是否轮询
     */
    private String isPolling;
    /**
     * 轮询次数
     */
    private String pollingTimes;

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

    public Object getBizContent() {
        return bizContent;
    }

    public void setBizContent(Object bizContent) {
        this.bizContent = bizContent;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getThirdBillNo() {
        return thirdBillNo;
    }

    public void setThirdBillNo(String thirdBillNo) {
        this.thirdBillNo = thirdBillNo;
    }

    public String getIsPolling() {
        return isPolling;
    }

    public void setIsPolling(String isPolling) {
        this.isPolling = isPolling;
    }

    public String getPollingTimes() {
        return pollingTimes;
    }

    public void setPollingTimes(String pollingTimes) {
        this.pollingTimes = pollingTimes;
    }
}
