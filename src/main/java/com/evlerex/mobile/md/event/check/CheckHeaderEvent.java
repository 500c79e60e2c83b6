/*
 * Wraps one ResCheckHeaderBo reference, which is set by the constructor and can be replaced by the
 * setter.
 */
package com.evlerex.mobile.md.event.check;

import com.evlerex.mobile.md.module.check.ResCheckHeaderBo;

/**
 * 盘点单头事件
 */
public class CheckHeaderEvent {
    private ResCheckHeaderBo resCheckHeader;

    /**
     * Stores the argument without a null check.
     */
    public CheckHeaderEvent(ResCheckHeaderBo resCheckHeader) {
        this.resCheckHeader = resCheckHeader;
    }

    public ResCheckHeaderBo getResCheckHeader() {
        return resCheckHeader;
    }

    public void setResCheckHeader(ResCheckHeaderBo resCheckHeader) {
        this.resCheckHeader = resCheckHeader;
    }
}
