/*
 * Carries operation bills, vendor-grouped order bills of type HeaderBillBo, and a new operation
 * batch id, through plain getters and setters that neither copy nor check their values.
 */
package com.evlerex.mobile.md.module.receive;

import com.evlerex.mobile.md.module.OperationBillBo;

import java.util.ArrayList;
import java.util.List;

public class ResReceiveBillBo {
    /**
     * Declared as List, while the order bills are ArrayList, so setOperationBills accepts any List
     * implementation.
     */
    private List<OperationBillBo> operationBills;
    private ArrayList<HeaderBillBo> orderBills;
    private String newOperBatchId;

    public String getNewOperBatchId() {
        return newOperBatchId;
    }

    public void setNewOperBatchId(String newOperBatchId) {
        this.newOperBatchId = newOperBatchId;
    }

    public List<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(List<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

    public ArrayList<HeaderBillBo> getOrderBills() {
        return orderBills;
    }

    public void setOrderBills(ArrayList<HeaderBillBo> orderBills) {
        this.orderBills = orderBills;
    }

    @Override
    public String toString() {
        // newOperBatchId is left out of this string, so log lines show only the two lists.
        return "ResReceiveBillBo{" +
                "operationBills=" + operationBills +
                ", orderBills=" + orderBills +
                '}';
    }
}
