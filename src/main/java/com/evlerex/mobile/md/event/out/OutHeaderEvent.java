/*
 * Wraps one ResOutHeaderBo reference; the getter returns the stored object itself, and the setter
 * can replace it.
 */
package com.evlerex.mobile.md.event.out;

import com.evlerex.mobile.md.module.out.ResOutHeaderBo;

public class OutHeaderEvent {
    private ResOutHeaderBo resHeader;

    public OutHeaderEvent(ResOutHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResOutHeaderBo getResHeader() {
        return resHeader;
    }

    public void setResHeader(ResOutHeaderBo resHeader) {
        this.resHeader = resHeader;
    }
}
