/*
 * Holds the four login values as plain strings on top of JsonBo, with a getter and setter for each
 * and no checks.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * Body of offline/login.
 */
public class ReqGetUserInfo extends JsonBo {

    private String userName;
    /**
     * The getter returns this value exactly as it was set, and this class does not transform it.
     */
    private String password;
    private String terminalId;
    /**
     * The store id is independent of terminalId, and either may be left null.
     */
    private String storId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }
}
