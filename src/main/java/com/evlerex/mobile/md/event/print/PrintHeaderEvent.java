/*
 * Carries one ResPrintHeaderBo reference; the getter returns the exact object given to the
 * constructor or the setter.
 */
package com.evlerex.mobile.md.event.print;

import com.evlerex.mobile.md.module.print.ResPrintHeaderBo;

public class PrintHeaderEvent {
    private ResPrintHeaderBo resPrintHeader;

    public PrintHeaderEvent(ResPrintHeaderBo resPrintHeader) {
        this.resPrintHeader = resPrintHeader;
    }

    public ResPrintHeaderBo getResPrintHeader() {
        return resPrintHeader;
    }

    public void setResPrintHeader(ResPrintHeaderBo resPrintHeader) {
        this.resPrintHeader = resPrintHeader;
    }
}
