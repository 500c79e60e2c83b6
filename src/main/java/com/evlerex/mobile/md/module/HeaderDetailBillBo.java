/*
 * A plain bean for one bill: its id and number, department, business, status, creation date, item,
 * vendor, and quantity and amount. All of these are text and start null, while isSelect starts
 * false. Getters return exactly what the setters were given, with no parsing or checks.
 */
package com.evlerex.mobile.md.module;

/**
 * One order bill under a vendor in the order lists (receive, return out, return packing); isSelect
 * is the list's own tick.
 */
public class HeaderDetailBillBo {
    /**
     * billId and billNo are kept apart; nothing here ties one to the other or checks that either
     * is set.
     */
    private String billId;
    private String billNo;
    private String deptId;
    private String deptName;
    private String businessName;
    private String statusName;
    /**
     * Kept as the text it was given, with no date parsing or format check.
     */
    private String createdDate;
    private String itemName;
    private String vendorName;
    private String vendorCode;
    /**
     * Quantity and amount stay strings, so a caller that sums or compares them must parse them and
     * handle null or non-numeric text itself.
     */
    private String qty;
    private String amt;
    /**
     * Defaults to false, so a newly made bill starts unticked until setSelect(true).
     */
    private boolean isSelect;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    /**
     * With this getter and setter, the JavaBeans property name is "select", not "isSelect"; any
     * mapper that goes by bean properties sees it under that name.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
