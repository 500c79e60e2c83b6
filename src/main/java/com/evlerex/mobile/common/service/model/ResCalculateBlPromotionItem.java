/*
 * Holds one line's rebate result with its rules. Only plain accessors are defined, and no value is
 * computed here.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosCartDiscountRule;
import java.util.ArrayList;

/**
 * Member rebate on one cart line (itemId is the cart detailId, goodsId the item) and the rules
 * behind it.
 */
public class ResCalculateBlPromotionItem {

    private String itemId;
    private String goodsId;
    /**
     * The amount is text, so the reader must parse it before doing any arithmetic with it.
     */
    private String discountAmount;
    /**
     * This list is not initialised, so it stays null until set, and callers iterating it need a
     * null check.
     */
    private ArrayList<PosCartDiscountRule> discountRuleList;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public ArrayList<PosCartDiscountRule> getDiscountRuleList() {
        return discountRuleList;
    }

    public void setDiscountRuleList(ArrayList<PosCartDiscountRule> discountRuleList) {
        this.discountRuleList = discountRuleList;
    }
}
