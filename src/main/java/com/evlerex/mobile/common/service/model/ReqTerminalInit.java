/*
 * Carries only the store id on top of whatever JsonBo provides.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * Body of offline/terminalInit.
 */
public class ReqTerminalInit extends JsonBo {

    private String storId;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }
}
