/*
 * Gathers the summary for one shift: the user and POS, the start and end time, per-sale-type lines
 * as SummaryBill, per-payment-method lines as SummaryPay, and overall real, paid, overpaid and
 * rebate totals kept as strings. It can also hold a list of further SummaryInfo objects for
 * individual staff, so one type describes both an outer summary and the per-user entries inside
 * it.
 */
package com.evlerex.mobile.common.service.model.summary;

import java.util.ArrayList;

/**
 * 当班汇总信息
 */
public class SummaryInfo {

    /** 营业员 */
    private String userCode;

    /** 开始时间 */
    private String startTime;

    /** POS机 */
    private String posNo;

    /** 结束时间 */
    private String endTime;

    /** 交易热键汇总 */
    private ArrayList<SummaryBill> tranSum;

    /** 支付汇总 */
    private ArrayList<SummaryPay> paySum;

    /** 实际金额汇总 */
    private String realAmt;

    /** 支付金额汇总 */
    private String payAmt;

    /** 溢收汇总 */
    private String overPay;

    /** 返利金额汇总 */
    private String rebateAmt;

    /** 营业员当班汇总信息 */
    private ArrayList<SummaryInfo> userSummaryInfo;

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     * The list is null until set.
     */
    public ArrayList<SummaryInfo> getUserSummaryInfo() {
        return userSummaryInfo;
    }

    /**
     * The nested entries are SummaryInfo as well, so each one can carry its own lists and totals.
     */
    public void setUserSummaryInfo(ArrayList<SummaryInfo> userSummaryInfo) {
        this.userSummaryInfo = userSummaryInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<SummaryBill> getTranSum() {
        return tranSum;
    }

    /**
     * Keeps the caller's list as given. Totals such as realAmt are not recalculated from the
     * lists.
     */
    public void setTranSum(ArrayList<SummaryBill> tranSum) {
        this.tranSum = tranSum;
    }

    public ArrayList<SummaryPay> getPaySum() {
        return paySum;
    }

    public void setPaySum(ArrayList<SummaryPay> paySum) {
        this.paySum = paySum;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getOverPay() {
        return overPay;
    }

    public void setOverPay(String overPay) {
        this.overPay = overPay;
    }

    public String getRebateAmt() {
        return rebateAmt;
    }

    public void setRebateAmt(String rebateAmt) {
        this.rebateAmt = rebateAmt;
    }
}
