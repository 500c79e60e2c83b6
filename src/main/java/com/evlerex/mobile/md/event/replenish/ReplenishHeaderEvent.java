/*
 * Wraps one ResHeaderBo, the same header type the loss, return and stock header events carry; the
 * getter returns the stored reference directly.
 */
package com.evlerex.mobile.md.event.replenish;

import com.evlerex.mobile.md.module.ResHeaderBo;

public class ReplenishHeaderEvent {
    /*
     * 获取订货流水号后触发  server端调用Replenish Begin接口返回普通型response
     * @param
         resHeader                 获取普通型response
     */
    private ResHeaderBo resHeader;

    public ReplenishHeaderEvent(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }

    public ResHeaderBo getResHeader() {
        return resHeader;
    }

    public void setResHeader(ResHeaderBo resHeader) {
        this.resHeader = resHeader;
    }
}
