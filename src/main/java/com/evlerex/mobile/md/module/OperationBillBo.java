/*
 * Holds one operation bill as thirty-six strings. They cover batch ids and numbers, business and
 * bill types with display names, vendor and department data, status, counts, amounts, times, tack
 * fields and a few generic fields. There are only accessors and toString, and no field is computed
 * from another. Numbers and dates are stored as text.
 */
package com.evlerex.mobile.md.module;

public class OperationBillBo {
    /**
     * operBatchId and billId are separate fields; setting one does not fill the other.
     */
    private String operBatchId;
    private String operBatchNo;
    /**
     * businessType and bizType are two distinct fields with no link between them, so code that
     * reads one does not see a value stored in the other.
     */
    private String businessType;
    private String businessName;
    /**
     * vendName and vendId sit beside vendorName and vendorCode further down; the two pairs are
     * independent, and toString shows only this first pair.
     */
    private String vendName;
    private String vendId;
    private String createdDate;
    private String status;
    private String statusName;
    private String itemName;
    /**
     * amt, count, qty and printNum are strings, so arithmetic or sorting on them needs the caller
     * to parse them and to handle null or empty values first.
     */
    private String amt;
    private String count;
    private String billType;
    /**
     * progress is free text; nothing here checks that it lies in any range.
     */
    private String progress;
    private String title;
    /**
     * createdDate, operTime, tackDate and tackTime are text with no format enforced here. Sorting
     * them as strings orders them correctly only when all share one fixed-width format.
     */
    private String operTime;
    private String orderId;
    private String tackDate;
    private String qty;
    private String printNum;
    private String tackTitle;
    private String billTypeName;
    /**
     * tackTime and tackDate are kept apart; nothing here combines them into one timestamp.
     */
    private String tackTime;
    private String reason;
    private String crossType;
    private String crossTypeName;
    private String redType;
    private String bizType;
    private String dyn1;
    private String type01;
    private String type02;
    private String billId;
    private String deptCode;
    private String deptName;
    private String vendorName;
    private String vendorCode;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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


    /**
     * type01 and type02 are read and written like every other field, with no set of allowed values
     * enforced here.
     */
    public String getType01() {
        return type01;
    }

    public void setType01(String type01) {
        this.type01 = type01;
    }

    public String getType02() {
        return type02;
    }

    public void setType02(String type02) {
        this.type02 = type02;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public String getCrossTypeName() {
        return crossTypeName;
    }

    /**
     * setCrossTypeName and setCrossType are independent: changing the code leaves the name as it
     * was, so both setters must be called to keep the pair matching.
     */
    public void setCrossTypeName(String crossTypeName) {
        this.crossTypeName = crossTypeName;
    }

    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDyn1() {
        return dyn1;
    }

    public void setDyn1(String dyn1) {
        this.dyn1 = dyn1;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBillTypeName() {
        return billTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        this.billTypeName = billTypeName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTackDate() {
        return tackDate;
    }

    public void setTackDate(String tackDate) {
        this.tackDate = tackDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public String getOperBatchNo() {
        return operBatchNo;
    }

    public void setOperBatchNo(String operBatchNo) {
        this.operBatchNo = operBatchNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * setStatus does not touch statusName, so a reader of statusName keeps getting the old text
     * until setStatusName is also called.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getTackTitle() {
        return tackTitle;
    }

    public void setTackTitle(String tackTitle) {
        this.tackTitle = tackTitle;
    }

    public String getTackTime() {
        return tackTime;
    }

    public void setTackTime(String tackTime) {
        this.tackTime = tackTime;
    }

    public String getPrintNum() {
        return printNum;
    }

    public void setPrintNum(String printNum) {
        this.printNum = printNum;
    }

    /**
     * Prints thirty-one of the fields; billId, deptCode, deptName, vendorName and vendorCode are
     * left out, so two bills that differ only in those print the same text. A null field prints as
     * null inside quotes, e.g. status='null'.
     */
    @Override
    public String toString() {
        return "OperationBillBo{" +
                "operBatchId='" + operBatchId + '\'' +
                ", operBatchNo='" + operBatchNo + '\'' +
                ", businessType='" + businessType + '\'' +
                ", businessName='" + businessName + '\'' +
                ", vendName='" + vendName + '\'' +
                ", vendId='" + vendId + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", itemName='" + itemName + '\'' +
                ", amt='" + amt + '\'' +
                ", count='" + count + '\'' +
                ", billType='" + billType + '\'' +
                ", progress='" + progress + '\'' +
                ", title='" + title + '\'' +
                ", tackTitle='" + tackTitle + '\'' +
                ", operTime='" + operTime + '\'' +
                ", tackTime='" + tackTime + '\'' +
                ", tackDate='" + tackDate + '\'' +
                ", orderId='" + orderId + '\'' +
                ", qty='" + qty + '\'' +
                ", printNum='" + printNum + '\'' +
                ", billTypeName='" + billTypeName + '\'' +
                ", reason='" + reason + '\'' +
                ", crossType='" + crossType + '\'' +
                ", crossTypeName='" + crossTypeName + '\'' +
                ", redType='" + redType + '\'' +
                ", bizType='" + bizType + '\'' +
                ", dyn1='" + dyn1 + '\'' +
                ", type01='" + type01 + '\'' +
                ", type02='" + type02 + '\'' +
                '}';
    }
}
