/*
 * Holds the operation bills and order bills for an outbound header, and reuses HeaderBillBo from
 * the receive package for the order entries. toString turns the whole object into JSON with
 * fastjson, which reads its properties through the public getters, nested bills included.
 */
package com.evlerex.mobile.md.module.out;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.md.module.OperationBillBo;
import com.evlerex.mobile.md.module.receive.HeaderBillBo;

import java.util.ArrayList;

public class ResOutHeaderBo {
    private ArrayList<OperationBillBo> operationBills;
    private ArrayList<HeaderBillBo> orderBills;

    public ArrayList<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(ArrayList<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

    public ArrayList<HeaderBillBo> getOrderBills() {
        return orderBills;
    }

    public void setOrderBills(ArrayList<HeaderBillBo> orderBills) {
        this.orderBills = orderBills;
    }

    @Override
    public  String toString() {
        return JSONObject.toJSONString(this);
    }
}
