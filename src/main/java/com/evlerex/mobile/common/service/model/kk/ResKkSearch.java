/*
 * Holds the result of a points or coupon lookup as four strings. All four are filled through the
 * single constructor and can be changed afterwards with setters.
 */
package com.evlerex.mobile.common.service.model.kk;

public class ResKkSearch {

    private String type;        // 查询类型 ： 1－查询积分  2－查询优惠券；
    private String zje;         // 可用积分
    private String zdje;        // 可用优惠券张数
    private String znje;        // 可用优惠券金额

    /**
     * There is no no-argument constructor, so every instance is created with all four values
     * given. Values the query type does not fill can be passed as null.
     */
    public ResKkSearch(String type, String zje, String zdje, String znje) {
        this.type = type;
        this.zje = zje;
        this.zdje = zdje;
        this.znje = znje;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZje() {
        return zje;
    }

    public void setZje(String zje) {
        this.zje = zje;
    }

    public String getZdje() {
        return zdje;
    }

    public void setZdje(String zdje) {
        this.zdje = zdje;
    }

    public String getZnje() {
        return znje;
    }

    public void setZnje(String znje) {
        this.znje = znje;
    }
}
