/*
 * Carries one detailId with its rebate and plusRebate, all as text. Nothing here parses or checks
 * them, and each setter only replaces its own field.
 */
package com.evlerex.mobile.common.service.model;

/**
 * 购物车优惠金额
 */
public class CartDetailRebate {
    private String detailId;
    private String rebate;
    private String plusRebate;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getPlusRebate() {
        return plusRebate;
    }

    public void setPlusRebate(String plusRebate) {
        this.plusRebate = plusRebate;
    }
}
