/*
 * Holds one setting entry as five strings: a key, its value, the value's display name, the
 * setting's name and a parameter, each behind a plain getter and setter. Nothing ties regvalue to
 * valuename, so callers set both.
 */
package com.evlerex.mobile.md.module;

public class PermissionBo {
    private String regkey;
    private String regvalue;
    private String valuename;
    private String regname;
    private String valueparm;

    public String getValueparm() {
        return valueparm;
    }

    public void setValueparm(String valueparm) {
        this.valueparm = valueparm;
    }

    public String getRegkey() {
        return regkey;
    }

    public void setRegkey(String regkey) {
        this.regkey = regkey;
    }

    public String getRegvalue() {
        return regvalue;
    }

    public void setRegvalue(String regvalue) {
        this.regvalue = regvalue;
    }

    public String getValuename() {
        return valuename;
    }

    public void setValuename(String valuename) {
        this.valuename = valuename;
    }

    public String getRegname() {
        return regname;
    }

    public void setRegname(String regname) {
        this.regname = regname;
    }
}
