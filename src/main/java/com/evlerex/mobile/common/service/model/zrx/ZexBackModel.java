/*
 * Holds one coupon as checked by the coupon service: its amount, number and ticket type, all
 * strings.
 */
package com.evlerex.mobile.common.service.model.zrx;

/**
 * Coupon checked by the coupon service.
 */
public class ZexBackModel {

    /**
     * The amount is text, so adding coupons together needs parsing first. An empty or non-numeric
     * value fails at that parse, not here.
     */
    private String couponAmount;
    private String couponNo;
    private String ticketType;

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
}
