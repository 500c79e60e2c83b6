/*
 * Carries one refund record as text: completion date and time, merchant and original order
 * numbers, refund amount, transaction date and time, transaction code and name, and a print flag.
 * It has no checks, so each field starts null and accepts any string.
 */
package com.evlerex.mobile.common.service.model.blplug;

public class ResRefundBo {
    /**
     * 订单完成日期
     */
    private String CompleteDate;
    /**
     * 订单完成时间
     */
    private String CompleteTime;
    /**
     * 商户订单号
     */
    private String MerOrderNo;
    /**
     * 原订单号
     */
    private String OriOrderNo;
    /**
     * 退款金额
     */
    private String RefundAmt;
    /**
     * 交易日期
     */
    private String TranDate;
    /**
     * 交易时间
     */
    private String TranTime;
    /**
     * 交易编码
     */
    private String transcode;
    /**
     * 交易名称
     */
    private String transcodeName;

    /**
     * The print flag is a String, so it holds whatever text the producer sends; nothing here
     * limits its values.
     */
    private String isPrint;

    public String getCompleteDate() {
        return CompleteDate;
    }

    /**
     * Fields start upper-case and parameters lower-case, so the bare assignment reaches the field
     * without this; bean tools still name the property completeDate after the getter.
     */
    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }

    public String getMerOrderNo() {
        return MerOrderNo;
    }

    public void setMerOrderNo(String merOrderNo) {
        MerOrderNo = merOrderNo;
    }

    public String getOriOrderNo() {
        return OriOrderNo;
    }

    public void setOriOrderNo(String oriOrderNo) {
        OriOrderNo = oriOrderNo;
    }

    public String getRefundAmt() {
        return RefundAmt;
    }

    /**
     * The amount stays a String, so any arithmetic must parse it first, for example new
     * BigDecimal(getRefundAmt()), which throws on null or non-numeric text.
     */
    public void setRefundAmt(String refundAmt) {
        RefundAmt = refundAmt;
    }

    public String getTranDate() {
        return TranDate;
    }

    public void setTranDate(String tranDate) {
        TranDate = tranDate;
    }

    public String getTranTime() {
        return TranTime;
    }

    public void setTranTime(String tranTime) {
        TranTime = tranTime;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public String getTranscodeName() {
        return transcodeName;
    }

    public void setTranscodeName(String transcodeName) {
        this.transcodeName = transcodeName;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }
}
