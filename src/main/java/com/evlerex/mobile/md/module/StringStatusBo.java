package com.evlerex.mobile.md.module;

/**
 * A text choice with its status in a single-choice list: "1" chosen, "0" not.
 */
public class StringStatusBo {
    private String str;
    /**
     * Every choice starts unchosen; the list sets "1" on the one picked.
     */
    private String status = "0";

    public StringStatusBo(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
