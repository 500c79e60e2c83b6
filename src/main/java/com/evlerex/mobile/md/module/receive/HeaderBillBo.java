/*
 * Groups detail bills under one vendor, given by id and name, with two flags, expanded and
 * selected, that both start false. Getters and setters store and return values as given, including
 * the reference to the bills list.
 */
package com.evlerex.mobile.md.module.receive;

import com.evlerex.mobile.md.module.HeaderDetailBillBo;

import java.util.ArrayList;

public class HeaderBillBo {
    private String vendId;
    /**
     * Declared as Boolean, not boolean, so after setExpend(null) getExpend returns null. The
     * default false holds only until a setter is called.
     */
    private Boolean isExpend =false;
    private String vendName;
    private Boolean isSelect = false;
    private ArrayList<HeaderDetailBillBo> bills;


    public String getVendId() {
        return vendId;
    }

    public void setVendId(String vendId) {
        this.vendId = vendId;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName= vendName;
    }

    public ArrayList<HeaderDetailBillBo> getBills() {
        return bills;
    }

    public void setBills(ArrayList<HeaderDetailBillBo> bills) {
        this.bills = bills;
    }

    public Boolean getExpend() {
        return isExpend;
    }

    public void setExpend(Boolean expend) {
        isExpend = expend;
    }
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
