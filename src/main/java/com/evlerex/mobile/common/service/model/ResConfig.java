/*
 * Holds one configuration entry as five strings (key, value, full value, edit flag and name). An
 * instance is built either empty or through the four-argument constructor.
 */
package com.evlerex.mobile.common.service.model;

/**
 * 参数配置表
 * 
 */
public class ResConfig {

    private String regkey;
    private String regValue;
    private String regValueAll;
    private String regIsEdit;
    private String regName;

    public ResConfig() {

    }

    /**
     * Arguments come in the order key, value, name and edit flag, which differs from the field
     * order; because all four are strings, swapped arguments still compile. regValueAll is not set
     * here and stays null.
     */
    public ResConfig(String regkey, String regValue, String regName, String regIsEdit) {
        this.regValue = regValue;
        this.regkey = regkey;
        this.regIsEdit = regIsEdit;
        this.regName = regName;
    }

    public String getRegValue() {
        return regValue;
    }

    public void setRegValue(String regValue) {
        this.regValue = regValue;
    }

    public String getRegkey() {
        return regkey;
    }

    public void setRegkey(String regkey) {
        this.regkey = regkey;
    }

    public String getRegIsEdit() {
        return regIsEdit;
    }

    public void setRegIsEdit(String regIsEdit) {
        this.regIsEdit = regIsEdit;
    }

    public String getRegName() {
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }

    public String getRegValueAll() {
        return regValueAll;
    }

    public void setRegValueAll(String regValueAll) {
        this.regValueAll = regValueAll;
    }
}
