package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * Body of the offline/get* downloads: the store, and for some of them the download type and the app
 * version.
 */
public class ReqPosItemInfo extends JsonBo {

    private String storId;
    /**
     * type and appVersion stay null unless set, so a body built with only storId carries them as
     * null.
     */
    private String type;
    private String appVersion;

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

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
