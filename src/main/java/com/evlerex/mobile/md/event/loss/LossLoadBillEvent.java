/*
 * Holds one ResDetailBillBo reference; the constructor and setter store the given object itself,
 * and the getter returns it unchanged.
 */
package com.evlerex.mobile.md.event.loss;

import com.evlerex.mobile.md.module.ResDetailBillBo;

/**
 * 进入Loss操作界面  server端调用Loss Load Bill接口返回扩展型response
 */
public class LossLoadBillEvent {
    private ResDetailBillBo resDetail;

    public LossLoadBillEvent(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }

    public ResDetailBillBo getResDetail() {
        return resDetail;
    }

    public void setResDetail(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }
}
