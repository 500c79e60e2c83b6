/*
 * Mutable holder for one store row: group (bg) identifiers, organisation identifiers and type, the
 * back-office URL and a status. All are strings with unchecked getters and setters, and each stays
 * null until set. The class does nothing with status itself, so picking the current store is left
 * to callers that compare the text.
 */
package com.evlerex.mobile.common.service.model.db;

/**
 * A row of pos_store_info; status "1" marks the current store. iscsUrl is the base URL of the
 * store's back office.
 */
public class StoreInfo {

    private String bgId;
    private String bgCode;
    private String bgName;
    private String orgId;
    private String orgCode;
    private String orgName;
    private String orgType;
    /**
     * Stored exactly as given. Nothing here adds or strips a trailing slash, so code that appends
     * a path must handle both forms.
     */
    private String iscsUrl;
    /**
     * This is a string, not a number, so a check must compare it with "1" as text; a null status
     * matches nothing.
     */
    private String status;

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public String getBgCode() {
        return bgCode;
    }

    public void setBgCode(String bgCode) {
        this.bgCode = bgCode;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getIscsUrl() {
        return iscsUrl;
    }

    public void setIscsUrl(String iscsUrl) {
        this.iscsUrl = iscsUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
