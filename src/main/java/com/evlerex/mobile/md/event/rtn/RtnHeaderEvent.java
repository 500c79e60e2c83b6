/*
 * Holds one ResHeaderBo reference; the getter returns the object given to the constructor unless
 * the setter has replaced it.
 */
package com.evlerex.mobile.md.event.rtn;

import com.evlerex.mobile.md.module.ResHeaderBo;

public class RtnHeaderEvent {
    /**
     * 获取订货流水号后触发 ，server端调用Rtn开始接口返回普通型response
     * @param resHeader server端返回的response
     */
    private ResHeaderBo resHeader;

    public RtnHeaderEvent(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResHeaderBo getResHeader() {
        return resHeader;
    }

    public void setResHeader(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }
}
