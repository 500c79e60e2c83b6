/*
 * Carries a batch save request for one count task: the task id and name, operation batch,
 * terminal, operator and a list of TackMultiElement entries, on top of the fields inherited from
 * BaseApiBo. toString renders the whole request, list entries included, as JSON through fastjson.
 */
package com.evlerex.mobile.common.service.model.checkv2.req;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 盘点批量保存请求Bo
 *
 * @ClassName: TackMultiSaveReqBo
 */
public class TackMultiSaveReqBo extends BaseApiBo {

    // 盘点任务编码
    private String tackId;

    // 盘点任务名称
    private String tackNo;

    // 操作批次
    private String operBatchId;

    // 终端ID
    private String terminalId;

    // 操作人
    private String operator;

    // 商品列表（集合）
    private ArrayList<TackMultiElement> itemList;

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

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this request; it stays
     * null until setItemList is called.
     */
    public ArrayList<TackMultiElement> getItemList() {
        return itemList;
    }

    /**
     * The parameter type is ArrayList rather than List, so callers must pass that concrete class.
     */
    public void setItemList(ArrayList<TackMultiElement> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
