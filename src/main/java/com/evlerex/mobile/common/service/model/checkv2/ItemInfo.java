/*
 * Bundles the context of one counted item: count task id and name, count bill id and name,
 * delivery number, vendor id and name, operation batch, parsed row code and count mode. All values
 * are plain strings except analysisRowCode, which is held as an AnalysisRowCodeBo object. toString
 * turns the whole object, nested row code included, into JSON through fastjson.
 */
package com.evlerex.mobile.common.service.model.checkv2;

import com.alibaba.fastjson.JSON;

public class ItemInfo {

    /** 盘点任务ID */
    private String tackId;

    /** 盘点任务名 */
    private String tackNo;

    /** 盘点单号 */
    private String billId;

    /** 盘点单名 */
    private String billNo;

    /** 交货单号 */
    private String deliverNo;

    /** 送货商ID */
    private String vendId;

    /** 送货商名称 */
    private String vendName;

    /** 操作批次 */
    private String operBatchId;

    /** 商品编码 */
    private AnalysisRowCodeBo analysisRowCode;

    /** 盘点方式 */
    private String crossType;

    /**
     * Nothing here links tackId to tackNo or billId to billNo, so callers must set each pair
     * together.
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
     * Returns the stored object itself, so any change a caller makes to it also changes this item.
     */
    public AnalysisRowCodeBo getAnalysisRowCode() {
        return analysisRowCode;
    }

    public void setAnalysisRowCode(AnalysisRowCodeBo analysisRowCode) {
        this.analysisRowCode = analysisRowCode;
    }

    @Override
    public String toString() {
        // fastjson's default settings leave out null fields, so an item with no vendor prints
        // without the vendId and vendName keys.
        return JSON.toJSONString(this);
    }
}
