/*
 * Holds a detail record made of vendor, cross type, batch id, delivery number and a list of
 * ResDetailBillBo bills. getBillString and getBillNoString return the bills' ids or numbers joined
 * by commas, or null. getItemInfo copies the scalar fields into a new ItemInfo along with both
 * joined lists. All three walk bills, so the list must be set before any of them is called.
 */
package com.evlerex.mobile.md.module;

import java.util.List;

public class ResDetailBo {
    private String vendId;
    private String crossType;
    private String vendName;
    private String operBatchId;
    private String deliverNo;
    private List<ResDetailBillBo> bills;

    /**
     * Joins the ids of bills whose id is non-null, e.g. ids 7, null and 9 give 7,9; substring cuts
     * off the trailing comma. Returns null for an empty list and also when every id is null.
     */
    public String getBillString() {

        StringBuilder billId = new StringBuilder();

        if(bills.size() == 0)
            return null;

        for (ResDetailBillBo bo : bills) {
            if (bo.getBillId() != null) {
                billId.append(bo.getBillId());
                billId.append(",");
            }
        }
        if (billId.length() > 0) {
            return new StringBuilder(billId.substring(0, billId.length() - 1)).toString();
        }
        return null;
    }


    /**
     * Joins the numbers of the bills that have an id and cuts the trailing comma. Returns null for
     * an empty list or when no bill has an id.
     */
    public String getBillNoString() {

        StringBuilder billNo = new StringBuilder();

        if(bills.size() == 0)
            return null;

        for (ResDetailBillBo bo : bills) {
            if (bo.getBillId() != null) {
                billNo.append(bo.getBillNo());
                billNo.append(",");
            }
        }
        if (billNo.length() > 0) {
            return new StringBuilder(billNo.substring(0, billNo.length() - 1)).toString();
        }
        return null;
    }

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    /**
     * Unlike the two string getters, this checks id and number separately, so ids 7 and 9 with
     * numbers A1 and null give billId 7,9 and billNo A1. An empty list leaves both unset instead
     * of returning null.
     */
    public ItemInfo getItemInfo(){
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setVendId(vendId);
        itemInfo.setVendName(vendName);
        // operBatchId here is still the field; the StringBuilder of the same name declared next
        // shadows it and collects bill ids.
        itemInfo.setOperBatchId(operBatchId);

        StringBuilder operBatchId = new StringBuilder();
        StringBuilder BatchNo = new StringBuilder();
        for (ResDetailBillBo bo : bills) {
            if (bo.getBillId() != null) {
                operBatchId.append(bo.getBillId());
                operBatchId.append(",");
            }
            if (bo.getBillNo() != null) {
                BatchNo.append(bo.getBillNo());
                BatchNo.append(",");
            }
        }
        if (operBatchId.length() > 0) {
            itemInfo.setBillId(operBatchId.substring(0, operBatchId.length() - 1));
        }
        if (BatchNo.length() > 0) {
            itemInfo.setBillNo(BatchNo.substring(0, BatchNo.length() - 1));
        }
        itemInfo.setDeliverNo(deliverNo);
        itemInfo.setCrossType(crossType);
        return itemInfo;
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

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public List<ResDetailBillBo> getBills() {
        return bills;
    }

    public void setBills(List<ResDetailBillBo> bills) {
        this.bills = bills;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    /**
     * Prints vendId, vendName, operBatchId and the bill list; crossType and deliverNo are not
     * shown.
     */
    @Override
    public String toString() {
        return "ResDetailBo{" +
                "vendId='" + vendId + '\'' +
                ", vendName='" + vendName + '\'' +
                ", operBatchId='" + operBatchId + '\'' +
                ", bills=" + bills +
                '}';
    }

}
