/*
 * Holds the face-payment init answer: app id, sub app id, merchant id, sub merchant id and an auth
 * info string. All are plain strings that stay null until set.
 */
package com.evlerex.mobile.common.service.model.wxsmilePay;

/**
 * Answer of tzit.pos.smile.pay.init.
 */
public class ResBlSmileInitBo {

    /**
     * The app and merchant ids come in main and sub pairs. Each of the four is set on its own, so
     * code that needs a whole pair must check both values.
     */
    private String appId;
    private String subAppId;
    private String mchId;
    private String subMchId;
    private String autoInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getSubMchId() {
        return subMchId;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public String getAutoInfo() {
        return autoInfo;
    }

    public void setAutoInfo(String autoInfo) {
        this.autoInfo = autoInfo;
    }
}
