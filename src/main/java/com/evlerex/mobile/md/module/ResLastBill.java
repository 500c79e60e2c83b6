/*
 * The recent bills of one business. isExpend and isAll start false, and bills starts as an empty
 * list. setBills keeps the list it is given, without copying it.
 */
package com.evlerex.mobile.md.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent bills of one business on the md home, folded or not.
 */
public class ResLastBill {
    private boolean isExpend;
    private boolean isAll;
    private String businessName;
    private List<OperationBillBo> bills = new ArrayList<>();

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public List<OperationBillBo> getBills() {
        return bills;
    }

    public void setBills(List<OperationBillBo> bills) {
        this.bills = bills;
    }
}
