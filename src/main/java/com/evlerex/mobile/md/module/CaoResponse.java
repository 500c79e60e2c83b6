/*
 * Wraps a reply made of a message, a result code and a CaoStoreList payload, each set and read
 * through plain accessors.
 */
package com.evlerex.mobile.md.module;

public class CaoResponse {
    private String message;
    /**
     * The result code is a String, so callers compare it as text rather than as a number.
     */
    private String rescode;
    private CaoStoreList resobjets;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public CaoStoreList getResobjets() {
        return resobjets;
    }

    public void setResobjets(CaoStoreList resobjets) {
        this.resobjets = resobjets;
    }

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }
}
