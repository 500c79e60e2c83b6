/*
 * Holds one promotion row for a cart detail line, with every value stored as a String and reached
 * only through getters and setters. Its eighteen fields match the first eighteen fields of
 * PosCartDiscount by name, type and order. It has none of that class's coupon, rule, apportion or
 * rebate-amount fields, and the two classes share no code, so a change to one is not carried to
 * the other. It does not extend JsonBo, so its toString is Object's default.
 */
package com.evlerex.mobile.common.service.model.db;

public class PosDetailProm {
    private String discountId;
    private String storId;
    private String beId;
    private String cartId;
    /**
     * Refers to a detail row by id text only; no object reference to the row is held.
     */
    private String detailId;
    private String itemId;
    private String preferType;
    private String discType;
    /**
     * Kept as text like preferRebate and preferNum, so any arithmetic on these values needs a
     * conversion outside this class.
     */
    private String preferDiscount;
    private String preferRebate;
    private String preferNum;
    /**
     * Dates are free-form Strings, and no format is parsed or checked here.
     */
    private String createDate;
    private String createUser;
    private String updateDate;
    private String updateUser;
    /**
     * Stored as text, so comparing "10" with "9" as Strings puts "10" first.
     */
    private String seq;
    private String discName;
    private String itemName;

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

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

    public String getPreferType() {
        return preferType;
    }

    public void setPreferType(String preferType) {
        this.preferType = preferType;
    }

    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String discType) {
        this.discType = discType;
    }

    public String getPreferDiscount() {
        return preferDiscount;
    }

    public void setPreferDiscount(String preferDiscount) {
        this.preferDiscount = preferDiscount;
    }

    public String getPreferRebate() {
        return preferRebate;
    }

    public void setPreferRebate(String preferRebate) {
        this.preferRebate = preferRebate;
    }

    public String getPreferNum() {
        return preferNum;
    }

    public void setPreferNum(String preferNum) {
        this.preferNum = preferNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getDiscName() {
        return discName;
    }

    public void setDiscName(String discName) {
        this.discName = discName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSeq() {
        return seq;
    }

    /**
     * Accepts any text, including null or empty, with no numeric check.
     */
    public void setSeq(String seq) {
        this.seq = seq;
    }
}
