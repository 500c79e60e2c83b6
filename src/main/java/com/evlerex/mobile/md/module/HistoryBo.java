/*
 * Holds one history record as sixteen strings covering storage group and its name, quantities,
 * price, dates, batch identifiers, business type, location code and remark. Every field, including
 * quantities, price and dates, is kept as text, so any parsing, arithmetic or formatting happens
 * in the caller. The accessors only read and write, and toString prints a subset of the fields.
 */
package com.evlerex.mobile.md.module;

public class HistoryBo {
    private String storageGroup;
    private String operBatchSeq;
    private String stockUnit;
    private String storageGroupName;
    /**
     * qty, price, pcs and freeQty are strings, so sums or comparisons need the caller to parse
     * them and to handle null or non-numeric text first.
     */
    private String qty;
    private String price;
    private String pcs;
    /**
     * indate, yielddate and createdDate are plain text with no format enforced here.
     */
    private String indate;
    private String odd;
    private String yielddate;
    private String batchNo;
    private String createdDate;
    private String freeQty;
    private String remark;
    private String bizType;
    private String locCode;

    public String getFreeQty() {
        return freeQty;
    }

    public void setFreeQty(String freeQty) {
        this.freeQty = freeQty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public void setOperBatchSeq(String operBatchSeq) {
        this.operBatchSeq = operBatchSeq;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStorageGroupName() {
        return storageGroupName;
    }

    public void setStorageGroupName(String storageGroupName) {
        this.storageGroupName = storageGroupName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getOdd() {
        return odd;
    }

    public void setOdd(String odd) {
        this.odd = odd;
    }

    public String getYielddate() {
        return yielddate;
    }

    public void setYielddate(String yielddate) {
        this.yielddate = yielddate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Prints only nine of the sixteen fields; storageGroup, operBatchSeq, stockUnit, freeQty,
     * remark, bizType and locCode are left out, so a field must be added here before it can show.
     * A null field prints as the word null inside quotes, e.g. qty='null'.
     */
    @Override
    public String toString() {
        return "HistoryBo{" +
                "storageGroupName='" + storageGroupName + '\'' +
                ", qty='" + qty + '\'' +
                ", price='" + price + '\'' +
                ", pcs='" + pcs + '\'' +
                ", indate='" + indate + '\'' +
                ", odd='" + odd + '\'' +
                ", yielddate='" + yielddate + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
