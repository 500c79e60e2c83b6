/*
 * Holds one add-to-cart request as plain fields with getters and setters and no logic, so nothing
 * here checks that the fields agree with one another. Prices, quantity and weight are text rather
 * than numbers, so whoever reads them parses them and must handle null for any that were never
 * set.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosItem;

/**
 * What the till asks to add to a cart: how (type), the scanned code or item, and the price,
 * quantity or weight it brings.
 */
public class AddItemBo {

    /**
     * Integer rather than int, so an unset type is null; unboxing it for an int comparison throws
     * NullPointerException.
     */
    private Integer type;
    private String barCode;
    private String itemId;
    private String activationCode;
    /**
     * price, price3, qty and weight stay the exact text given, so "1.50" is not rounded or checked
     * here; parse before doing arithmetic.
     */
    private String price;
    private String price3;
    private String qty;
    private String weight;
    private String remark;
    private String itemType;
    private String cartStatus;
    /**
     * setPosItem stores the reference without copying it, so later changes to that PosItem show
     * here too.
     */
    private PosItem posItem;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCartStatus() {
        return cartStatus;
    }

    public void setCartStatus(String cartStatus) {
        this.cartStatus = cartStatus;
    }

    public PosItem getPosItem() {
        return posItem;
    }

    public void setPosItem(PosItem posItem) {
        this.posItem = posItem;
    }
}
