/*
 * Carries two lists for a check header, operation bills and check bills, through plain getters and
 * setters. The setters store the caller's list references as given, and the getters return those
 * same references.
 */
package com.evlerex.mobile.md.module.check;

import com.evlerex.mobile.md.module.OperationBillBo;

import java.util.ArrayList;

public class ResCheckHeaderBo {
    private ArrayList<OperationBillBo> operationBills;
    private ArrayList<CheckBillBo> bills;

    public ArrayList<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(ArrayList<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

    public ArrayList<CheckBillBo> getBills() {
        return bills;
    }

    public void setBills(ArrayList<CheckBillBo> bills) {
        this.bills = bills;
    }

    @Override
    public String toString() {
        // Prints the bills field under the label orderBills, so log output names it differently
        // from the field and its getter.
        return "ResCheckHeaderBo{" +
                "operationBills=" + operationBills +
                ", orderBills=" + bills +
                '}';
    }
}
