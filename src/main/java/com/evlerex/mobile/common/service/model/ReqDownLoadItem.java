/*
 * Request holding a storId and a type flag as text. The type values in the field comment are not
 * enforced, so any other string is kept as given.
 */
package com.evlerex.mobile.common.service.model;

public class ReqDownLoadItem {
    /**
     * 店铺
     */
    private String storId;
    /**
     * 0：不传，1：传
     */
    private String type;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
