/*
 * Request for taking a number for a count task; it adds only the task id to the fields inherited
 * from BaseApiBo.
 */
package com.evlerex.mobile.common.service.model.checkv2.req;

import com.alibaba.fastjson.JSONObject;

/**
 * 盘点取号请求Bo
 * 
 * @ClassName: TackGenNoReqBo
 */
public class TackGenNoReqBo extends BaseApiBo {

    /** 盘点任务Id */
    private String tackId;

    public String getTackId() {
        return tackId;
    }

    public void setTackId(String tackId) {
        this.tackId = tackId;
    }

    @Override
    public String toString() {
        // fastjson reads inherited getters too, so the JSON also holds the BaseApiBo fields.
        return JSONObject.toJSONString(this);
    }
}
