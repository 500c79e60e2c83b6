/*
 * Pairs a ticket number with its status string, with no checks or conversion.
 */
package com.evlerex.mobile.common.service.model;

/**
 * Server status of one uploaded bill (offline/getBillStatus).
 */
public class ResGetBillStatus {

    private String ticketNo;
    /**
     * The status is a raw string, and its values are not interpreted in this class.
     */
    private String status;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
