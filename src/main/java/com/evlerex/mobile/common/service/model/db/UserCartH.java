/*
 * Links a POS number and a user code to a list of PosCartH cart headers. The getter returns the
 * stored list itself, so changes made through it alter this object; nothing checks posNo or
 * userCode.
 */
package com.evlerex.mobile.common.service.model.db;

import java.util.ArrayList;

public class UserCartH {
    private String posNo;
    private String userCode;
    private ArrayList<PosCartH> posCartHS;

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public ArrayList<PosCartH> getPosCartHS() {
        return posCartHS;
    }

    public void setPosCartHS(ArrayList<PosCartH> posCartHS) {
        this.posCartHS = posCartHS;
    }
}
