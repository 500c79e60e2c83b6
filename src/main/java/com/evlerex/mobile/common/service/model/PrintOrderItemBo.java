/*
 * Holds the fields of one printed order line, each with a plain getter and setter. There are no
 * checks, defaults or conversions, so every value comes back exactly as it was set, and a field
 * never set reads as null.
 */
package com.evlerex.mobile.common.service.model;

/**
 * One line of a kitchen or counter print.
 */
public class PrintOrderItemBo {

    private String itemCode;
    private String itemName;
    /**
     * Quantity is kept as text, so its number format is whatever the code filling this line chose.
     */
    private String qty;
    /**
     * The amount is also text, so any parsing or rounding belongs to the code that reads it.
     */
    private String realAmt;
    private String remark;
    private String stockUnit;
    private String storageGroup;
    /**
     * The formula id and formulaName below are independent fields, and nothing here keeps them
     * matched.
     */
    private String formulaId;
    private String formulaName;
    /**
     * The sequence is a String, so a string comparison would put "10" before "9".
     */
    private String orderSeq;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public String getFormulaName() {
        return formulaName;
    }

    public void setFormulaName(String formulaName) {
        this.formulaName = formulaName;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }
}
