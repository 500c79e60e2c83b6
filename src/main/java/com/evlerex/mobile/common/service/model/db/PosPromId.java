/*
 * Key pairing a promotion number with a store code, both Strings; with no equals or hashCode
 * defined, two keys holding equal values still compare unequal.
 */
package com.evlerex.mobile.common.service.model.db;

public class PosPromId {

    /**
     * 活动号
     */
    private String promId;
    /**
     * 门店代码
     */
    private String storId;

    public String getPromId() {
        return promId;
    }

    public void setPromId(String promId) {
        this.promId = promId;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

}
