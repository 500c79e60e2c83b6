/*
 * Wraps a single ResHeaderBo reference passed to the constructor; the getter hands back that same
 * object, not a copy.
 */
package com.evlerex.mobile.md.event.loss;

import com.evlerex.mobile.md.module.ResHeaderBo;

/*
 * 获取订货流水号后触发  server端调用Loss Begin接口返回普通型response
 * @param
     resHeader                 server端返回的response
 */
public class LossHeaderEvent {
    private ResHeaderBo resHeader;

    public LossHeaderEvent(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResHeaderBo getResHeader() {
        return resHeader;
    }

    /**
     * Swapping the reference here changes what later calls to getResHeader return on this
     * instance.
     */
    public void setResHeader(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }
}
