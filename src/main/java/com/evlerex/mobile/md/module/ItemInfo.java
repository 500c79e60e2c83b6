/*
 * Holds item context as nine strings with vendor, bill, delivery, batch and tack identifiers, plus
 * a scanned-code object. ResDetailBo.getItemInfo builds one from a detail record and fills billId
 * and billNo with comma-joined lists. toString prints only the nine strings.
 */
package com.evlerex.mobile.md.module;

import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo;

public class ItemInfo {
    private String crossType;
    private String vendId;
    private String vendName;
    /**
     * billId and billNo can hold several values joined by commas, as ResDetailBo.getItemInfo
     * writes them, e.g. 12,15 for bills 12 and 15.
     */
    private String billId;
    private String billNo;
    private String deliverNo;
    private String operBatchId;
    private String tackId;
    private String tackNo;
    /** The scanned code as the screen read it (stocktake). */
    private AnalysisRowCodeBo analysisRowCode;

    public AnalysisRowCodeBo getAnalysisRowCode() {
        return analysisRowCode;
    }

    public void setAnalysisRowCode(AnalysisRowCodeBo analysisRowCode) {
        this.analysisRowCode = analysisRowCode;
    }


    /**
     * ResDetailBo.getItemInfo does not fill tackId and tackNo, so after that call they stay null
     * until their setters run.
     */
    public String getTackId() {
        return tackId;
    }

    public void setTackId(String tackId) {
        this.tackId = tackId;
    }

    public String getTackNo() {
        return tackNo;
    }

    public void setTackNo(String tackNo) {
        this.tackNo = tackNo;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }


    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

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

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    /**
     * Leaves out analysisRowCode, so two instances that differ only in the scanned code print the
     * same text.
     */
    @Override
    public String toString() {
        return "ItemInfo{" +
                "crossType='" + crossType + '\'' +
                ", vendId='" + vendId + '\'' +
                ", vendName='" + vendName + '\'' +
                ", billId='" + billId + '\'' +
                ", billNo='" + billNo + '\'' +
                ", deliverNo='" + deliverNo + '\'' +
                ", operBatchId='" + operBatchId + '\'' +
                ", tackId='" + tackId + '\'' +
                ", tackNo='" + tackNo + '\'' +
                '}';
    }
}
