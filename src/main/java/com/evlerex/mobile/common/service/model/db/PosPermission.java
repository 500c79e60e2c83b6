/*
 * Carries one permission row as five string fields, each with a plain getter and setter and no
 * checks. Every field stays null until set, and nothing here ties the values together.
 */
package com.evlerex.mobile.common.service.model.db;

/**
 * A row of pos_permission: one permission granted to a user (ssoId) in a store.
 */
public class PosPermission {

    private String id;
    private String name;
    private String code;
    /**
     * This field and storeId together say where the permission applies. The class sets neither of
     * them, so a lookup that matches on both must handle null in either one.
     */
    private String ssoId;
    private String storeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSsoId() {
        return ssoId;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
