/*
 * Carries one ResDetailBillBo, the same detail type the loss load-bill event uses; constructor and
 * setter store the reference as given.
 */
package com.evlerex.mobile.md.event.replenish;

import com.evlerex.mobile.md.module.ResDetailBillBo;

public class ReplenishLoadBillEvent {
    /**
     * 进入Replenish操作界面  server端调用Replenish Load Bill接口返回扩展型response
     */
    private ResDetailBillBo resDetail;

    public ReplenishLoadBillEvent(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }

    public ResDetailBillBo getResDetail() {
        return resDetail;
    }

    public void setResDetail(ResDetailBillBo resDetail) {
        this.resDetail = resDetail;
    }
}
