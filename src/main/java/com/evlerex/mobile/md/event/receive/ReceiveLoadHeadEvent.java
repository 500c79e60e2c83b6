/*
 * Wraps one ResReceiveBillBo reference passed in at construction; getResReceiveBill returns that
 * exact object, and setResReceiveBill swaps it for later readers.
 */
package com.evlerex.mobile.md.event.receive;

import com.evlerex.mobile.md.module.receive.ResReceiveBillBo;

public class ReceiveLoadHeadEvent {

    /**
     * 获取订货流水号后触发
     * @param resReceiveBill server端返回的response
     */
    private ResReceiveBillBo resReceiveBill;

    public ReceiveLoadHeadEvent(ResReceiveBillBo resReceiveBill) {
        this.resReceiveBill = resReceiveBill;
    }

    public ResReceiveBillBo getResReceiveBill() {
        return resReceiveBill;
    }

    public void setResReceiveBill(ResReceiveBillBo resReceiveBill) {
        this.resReceiveBill = resReceiveBill;
    }
}
