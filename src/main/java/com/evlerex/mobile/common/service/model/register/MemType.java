/*
 * Describes one member type with a code, a name and two flag strings for default and offline
 * membership. An instance can be built empty and filled through setters, or filled in one step
 * with the four-argument constructor.
 */
package com.evlerex.mobile.common.service.model.register;

public class MemType {

    private String memTypeCode;

    // 是否默认会员
    private String isDefault;

    // 是否离线会员
    private String isOffMem;

    private String memTypeName;

    public MemType() {

    }

    /**
     * Arguments are taken in the order code, default flag, offline flag, name. All four are
     * strings, so swapping two of them still compiles and stores the wrong values.
     */
    public MemType(String memTypeCode, String isDefault, String isOffMem, String memTypeName) {
        this.memTypeCode = memTypeCode;
        this.isDefault = isDefault;
        this.isOffMem = isOffMem;
        this.memTypeName = memTypeName;
    }

    public String getMemTypeCode() {
        return memTypeCode;
    }

    public void setMemTypeCode(String memTypeCode) {
        this.memTypeCode = memTypeCode;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsOffMem() {
        return isOffMem;
    }

    public void setIsOffMem(String isOffMem) {
        this.isOffMem = isOffMem;
    }

    public String getMemTypeName() {
        return memTypeName;
    }

    public void setMemTypeName(String memTypeName) {
        this.memTypeName = memTypeName;
    }

}
