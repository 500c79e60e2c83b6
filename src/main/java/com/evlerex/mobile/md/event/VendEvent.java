/*
 * Carries a FieldBo together with a confirm flag, both set at construction and replaceable through
 * setters.
 */
package com.evlerex.mobile.md.event;

import com.evlerex.mobile.md.module.FieldBo;

/**
 * 供应商事件
 */
public class VendEvent {

// ------------------------------ FIELDS ------------------------------

    private FieldBo field;
    /**
     * This is a boxed Boolean and may be null, so unboxing getConfirm() to boolean throws
     * NullPointerException in that case.
     */
    private Boolean isConfirm;

// ------------------------ CANONICAL METHODS ------------------------

    public VendEvent(FieldBo field, Boolean isConfirm) {
        this.field = field;
        this.isConfirm = isConfirm;
    }

// --------------------- GETTER / SETTER METHODS ---------------------

    public void setField(FieldBo field) {
        this.field = field;
    }

    public FieldBo getField() {
        return field;
    }

    /**
     * The getter is named getConfirm, not isConfirm, while the field keeps the is prefix.
     */
    public Boolean getConfirm() {
        return isConfirm;
    }

    public void setConfirm(Boolean confirm) {
        isConfirm = confirm;
    }
}
