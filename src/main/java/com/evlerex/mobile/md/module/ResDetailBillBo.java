/*
 * A bill of a batch with its item lines. isExpend starts true, so a new bill shows its items
 * unfolded. items starts as an empty list, so getItems returns null only after setItems(null).
 */
package com.evlerex.mobile.md.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One bill of an operation batch with its item lines; isExpend is the list's own fold state.
 */
public class ResDetailBillBo {
    private String billId;
    private String billNo;
    private String deptId;
    private boolean isExpend = true;
    private List<ResDetailItemBo> items = new ArrayList<>();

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

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public List<ResDetailItemBo> getItems() {
        return items;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * getItems.
     */
    public void setItems(List<ResDetailItemBo> items) {
        this.items = items;
    }
}
