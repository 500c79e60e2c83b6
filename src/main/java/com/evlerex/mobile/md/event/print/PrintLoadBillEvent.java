/*
 * Wraps a single ResPrintDetailBo; the constructor and setter store the reference as given, so any
 * null passed in is returned unchanged by the getter.
 */
package com.evlerex.mobile.md.event.print;

import com.evlerex.mobile.md.module.print.ResPrintDetailBo;

/**
 * 进入Print操作界面  server端调用Print Load Bill接口返回扩展型response
 */
public class PrintLoadBillEvent {
    private ResPrintDetailBo resPrintDetail;

    public PrintLoadBillEvent(ResPrintDetailBo resPrintDetail) {
        this.resPrintDetail = resPrintDetail;
    }

    public ResPrintDetailBo getResPrintDetail() {
        return resPrintDetail;
    }

    public void setResPrintDetail(ResPrintDetailBo resPrintDetail) {
        this.resPrintDetail = resPrintDetail;
    }
}
