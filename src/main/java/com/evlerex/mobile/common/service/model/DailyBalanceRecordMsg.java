/*
 * Message carrying totals for one store, POS and date: counts and amounts as text, an operator,
 * and a list of DailyBalanceRecordPay entries for each pay type. No field is parsed or checked.
 * pays starts null, so a reader must test it before iterating.
 */
package com.evlerex.mobile.common.service.model;

import java.util.List;

public class DailyBalanceRecordMsg {
    /**
     * 1:早报 2：晚报
     */
    private String type;
    /**
     * 店铺编号
     */
    private String storeId;
    /**
     * POS编号
     */
    private String posNo;

    /**
     * 日报日期
     */
    private String banlanceDate;

    /**
     * Kept apart from banlanceDate, and neither has a format enforced here.
     */
    private String banlanceTime;
    /**
     * 销售笔数
     */
    private String saleNum;

    /**
     * Accessors placed among the field declarations; Java resolves fields across the whole class,
     * so this order has no effect.
     */
    public String getBanlanceTime() {
        return banlanceTime;
    }

    public void setBanlanceTime(String banlanceTime) {
        this.banlanceTime = banlanceTime;
    }

    /**
     * 销售总额
     */
    private String saleAmt;

    /**
     * Held as text like the other amounts. Nothing here ties it to saleAmt or rebateAmt, so any
     * relation between them must be kept by whoever fills the message.
     */
    private String yfAmt;

    /**
     * 折扣金额
     */
    private String rebateAmt;

    /**
     * 退货笔数
     */
    private String rtnNum;

    /**
     * 退货金额
     */
    private String rtnAmt;

    /**
     * 操作人
     */
    private String operator;
    /**
     * 各支付类型汇总
     */
    private List<DailyBalanceRecordPay> pays;

    /**
     * Returns the raw text, since values other than the two in the field comment are not rejected
     * anywhere in this class.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getBanlanceDate() {
        return banlanceDate;
    }

    public void setBanlanceDate(String banlanceDate) {
        this.banlanceDate = banlanceDate;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(String saleAmt) {
        this.saleAmt = saleAmt;
    }

    public String getYfAmt() {
        return yfAmt;
    }

    public void setYfAmt(String yfAmt) {
        this.yfAmt = yfAmt;
    }

    public String getRebateAmt() {
        return rebateAmt;
    }

    public void setRebateAmt(String rebateAmt) {
        this.rebateAmt = rebateAmt;
    }

    public String getRtnNum() {
        return rtnNum;
    }

    public void setRtnNum(String rtnNum) {
        this.rtnNum = rtnNum;
    }

    public String getRtnAmt() {
        return rtnAmt;
    }

    public void setRtnAmt(String rtnAmt) {
        this.rtnAmt = rtnAmt;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<DailyBalanceRecordPay> getPays() {
        return pays;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getPays.
     */
    public void setPays(List<DailyBalanceRecordPay> pays) {
        this.pays = pays;
    }
}
