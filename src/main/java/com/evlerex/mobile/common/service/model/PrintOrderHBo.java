/*
 * Holds what a printed order needs: header fields as text and its lines as a list, with plain
 * accessors and no formatting of its own. Amounts and dates stay exactly the text they were set
 * to, and every field starts null until set.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

/**
 * An order as printed: header fields and its lines.
 */
public class PrintOrderHBo {

    /**
     * soId, orderSeq, saleNo, mealNo and tableNo sit side by side; none of them is required, and
     * none is derived from another.
     */
    private String soId;
    private String orderSeq;
    private String saleNo;
    private String billType;
    private String mealNo;
    private String tableNo;
    private String storeName;
    private String address;
    private String createDate;
    /**
     * Text; nothing here checks it against the item lines.
     */
    private String realAmt;
    private String remark;
    /**
     * Declared as ArrayList, so setItems accepts only an ArrayList. It is stored without copying,
     * so adding to the caller's list later adds lines here. It starts null, so an order whose
     * lines were never set has null rather than an empty list.
     */
    private ArrayList<PrintOrderItemBo> items;

    public String getSoId() {
        return soId;
    }

    public void setSoId(String soId) {
        this.soId = soId;
    }

    public String getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getMealNo() {
        return mealNo;
    }

    public void setMealNo(String mealNo) {
        this.mealNo = mealNo;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public ArrayList<PrintOrderItemBo> getItems() {
        return items;
    }

    public void setItems(ArrayList<PrintOrderItemBo> items) {
        this.items = items;
    }
}
