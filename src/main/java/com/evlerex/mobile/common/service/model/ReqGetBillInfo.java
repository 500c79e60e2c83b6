/*
 * Request pairing a storId with a ticketNo as plain text. Neither is checked or required here, so
 * either can stay null.
 */
package com.evlerex.mobile.common.service.model;

public class ReqGetBillInfo {
    /**
     * 店铺编号
     */
    private String storId;

    /**
     * 销售单号
     */
    private String ticketNo;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }
}
