/*
 * Wraps one ResCheckDetailBo. Its accessors are named getReceiveObject and setReceiveObject, not
 * after the field.
 */
package com.evlerex.mobile.md.event.check;

import com.evlerex.mobile.md.module.check.ResCheckDetailBo;

/**
 * 加载单据事件
 */
public class CheckLoadBillEvent {
    public ResCheckDetailBo getReceiveObject() {
        return resCheckDetailBo;
    }

    public void setReceiveObject(ResCheckDetailBo resCheckDetailBo) {
        this.resCheckDetailBo = resCheckDetailBo;
    }

    /**
     * Declared after its accessors; field order does not matter in Java.
     */
    private ResCheckDetailBo resCheckDetailBo;

    public CheckLoadBillEvent(ResCheckDetailBo resCheckDetailBo) {
        this.resCheckDetailBo = resCheckDetailBo;
    }
}
