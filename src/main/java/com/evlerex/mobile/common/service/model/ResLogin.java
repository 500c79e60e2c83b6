/*
 * Holds the result of a login as six strings: ssoId, a member type, a user name, a token, a user
 * code and beId.
 */
package com.evlerex.mobile.common.service.model;

public class ResLogin {

    private String ssoId;
    private String memType;
    private String userName;
    private String token;
    private String userCode;
    private String beId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemType() {
        return memType;
    }

    public void setMemType(String memType) {
        this.memType = memType;
    }

    /**
     * The token is returned exactly as stored; the class adds no expiry or format handling and
     * does not override toString.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }
}
