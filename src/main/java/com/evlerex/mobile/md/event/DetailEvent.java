/*
 * Pairs a ResDetailBillBo with a ResDetailBo in one object. Both are held by reference, so changes
 * made to either object after construction show through the getters.
 */
package com.evlerex.mobile.md.event;

import com.evlerex.mobile.md.module.ResDetailBillBo;
import com.evlerex.mobile.md.module.ResDetailBo;

/**
 * 明细事件
 */
public class DetailEvent {

// ------------------------------ FIELDS ------------------------------

    private ResDetailBillBo resDetailBill;
    private ResDetailBo resDetailBo;

// ------------------------ CANONICAL METHODS ------------------------

    public DetailEvent(ResDetailBillBo resDetailBill, ResDetailBo resDetailBo) {
        // Neither argument is checked, so either field can be null.
        this.resDetailBill = resDetailBill;
        this.resDetailBo = resDetailBo;
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public ResDetailBillBo getResDetailBill() {
        return resDetailBill;
    }

    public void setResDetailBill(ResDetailBillBo resDetailBill) {
        this.resDetailBill = resDetailBill;
    }

    public ResDetailBo getResDetailBo() {
        return resDetailBo;
    }

    public void setResDetailBo(ResDetailBo resDetailBo) {
        this.resDetailBo = resDetailBo;
    }
}
