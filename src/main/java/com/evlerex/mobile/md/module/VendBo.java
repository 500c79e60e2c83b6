/*
 * Holds a vendor's code, id and name as three strings, each read and written through a plain
 * getter and setter with no checks, so unset fields stay null.
 */
package com.evlerex.mobile.md.module;

public class VendBo {
    private String vendCode;
    private String vendId;
    private String vendName;


    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }


    public String getVendCode() {
        return vendCode;
    }

    public void setVendCode(String vendCode) {
        this.vendCode = vendCode;
    }

    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }
}
