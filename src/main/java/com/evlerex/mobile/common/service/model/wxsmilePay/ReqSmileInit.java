/*
 * Carries the bizContent fields for a face-payment init call: raw data, store name, till number,
 * channel and pay type. All are strings with plain accessors, and the class extends JsonBo.
 */
package com.evlerex.mobile.common.service.model.wxsmilePay;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * bizContent of tzit.pos.smile.pay.init (face payment).
 */
public class ReqSmileInit extends JsonBo {

    /**
     * Kept as an opaque string. This class neither parses nor checks it, so it holds whatever the
     * caller obtained, unchanged.
     */
    private String rawData;
    private String storeName;
    private String posNo;
    private String channel;
    private String payType;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
