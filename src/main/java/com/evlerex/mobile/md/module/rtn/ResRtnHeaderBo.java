/*
 * The return-goods counterpart of the outbound header, with the same shape: it holds operation
 * bills and vendor-grouped HeaderBillBo order bills through plain accessors.
 */
package com.evlerex.mobile.md.module.rtn;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.md.module.OperationBillBo;
import com.evlerex.mobile.md.module.receive.HeaderBillBo;

import java.util.ArrayList;

/**
 * 退货实体对象
 */
public class ResRtnHeaderBo {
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
    public String toString() {
        // Serialises with fastjson's JSONObject.toJSONString, so the string lists every property
        // that has a getter, including the nested bill objects.
        return JSONObject.toJSONString(this);
    }
}
