/*
 * Holds one line's rebate with its per-discount breakdown as plain accessors. The class does not
 * check that the rebate equals the sum of its discounts.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

/**
 * Rebate the back office worked out for one cart line (tao/calculatePromotion).
 */
public class ResCalculateProm {

    private String detailId;
    private String itemId;
    /**
     * The rebate is kept as text and must be parsed before any arithmetic.
     */
    private String rebate;
    /**
     * This list is null until set, and nothing here fills it.
     */
    private ArrayList<ResCalculatePromDiscount> discounts;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public ArrayList<ResCalculatePromDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<ResCalculatePromDiscount> discounts) {
        this.discounts = discounts;
    }
}
