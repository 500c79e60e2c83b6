/*
 * Holds one store row as five strings: an id, a name, a code, an address and a phone. Each has a
 * plain getter and setter, and there is only the implicit no-argument constructor, so every field
 * starts null and nothing is checked or parsed.
 */
package com.evlerex.mobile.md.module;

public class CaoBody {
    private String storid;
    private String storname;
    private String storcode;
    private String address;
    /**
     * The phone is held as text, so leading zeros and separators stay exactly as they were set.
     */
    private String cusphone;

    public String getStorid() {
        return storid;
    }

    public void setStorid(String storid) {
        this.storid = storid;
    }

    public String getStorname() {
        return storname;
    }

    public void setStorname(String storname) {
        this.storname = storname;
    }

    public String getStorcode() {
        return storcode;
    }

    public void setStorcode(String storcode) {
        this.storcode = storcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCusphone() {
        return cusphone;
    }

    public void setCusphone(String cusphone) {
        this.cusphone = cusphone;
    }

}
