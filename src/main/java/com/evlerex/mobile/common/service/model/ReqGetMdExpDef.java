/*
 * Carries a single beId on top of whatever JsonBo provides.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * Body of offline/getMdExpDef.
 */
public class ReqGetMdExpDef extends JsonBo {

    private String beId;

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }
}
