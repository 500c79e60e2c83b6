/*
 * Holds a ResDetailBo reference set at construction; the getter returns that same object, and the
 * setter can replace it before handlers read it.
 */
package com.evlerex.mobile.md.event.receive;

import com.evlerex.mobile.md.module.ResDetailBo;

public class ReceiveLoadBillEvent {

    /**
     * 当进入Receive操作界面后触发，用于将server端返回值推送到UI
     * @param receiveObject 返回值
     */
    private ResDetailBo receiveObject;

    public ReceiveLoadBillEvent(ResDetailBo receiveObject) {
        this.receiveObject = receiveObject;
    }

    public ResDetailBo getReceiveObject() {
        return receiveObject;
    }

    public void setReceiveObject(ResDetailBo receiveObject) {
        this.receiveObject = receiveObject;
    }
}
