/*
 * Holds one discount row applied to a cart. Every scalar value is a String, and two optional child
 * lists hold apportion rows and rule rows. The class only carries data through getters and
 * setters: nothing here computes, validates or links the fields. Unlike PosCartH it does not
 * extend JsonBo, so printing one on its own gives Object's default text. When it sits in a
 * PosCartH's discount list, it appears inside that header's JSON instead.
 */
package com.evlerex.mobile.common.service.model.db;

import java.util.ArrayList;

public class PosCartDiscount {
    /**
     * Has the same name as discountId on PosCartDiscountApportion, but no code here keeps the two
     * in step when apportion rows are added.
     */
    private String discountId;
    private String storId;
    private String beId;
    /**
     * A plain text copy of the header's cartId, so changing the header's id later does not change
     * this value.
     */
    private String cartId;
    /**
     * Refers to a detail row by id text only; no object reference to the row is held.
     */
    private String detailId;
    private String itemId;
    private String preferType;
    private String discType;
    /**
     * Like the other amounts, preferDiscount, preferRebate and preferNum are kept as text, so any
     * sum or comparison needs a conversion outside this class.
     */
    private String preferDiscount;
    private String preferRebate;
    private String preferNum;
    private String createDate;
    private String createUser;
    private String updateDate;
    private String updateUser;
    /**
     * Stored as a String, so sorting by it as text puts "10" before "9" unless the value is
     * converted to a number first.
     */
    private String seq;
    private String discName;
    private String itemName;
    private String payRowNo;
    private String ruleId;
    private String couponGroup;
    /**
     * 券是否组合 :0 组合，1，不组合
     */
    private String groupFlag;
    /**
     * 券类型
     */
    private String couponType;
    /**
     * 会员等级，券条码，优惠金额
     */
    private String tagType;
    private String couponCode;
    /**
     * Set independently of preferDiscount and the rebate amounts; this class derives none of them
     * from another.
     */
    private String amount;
    private String activityId;

    //活动拆分
    private ArrayList<PosCartDiscountApportion> discountApportionList;

    public ArrayList<PosCartDiscountApportion> getDiscountApportionList() {
        return discountApportionList;
    }

    public void setDiscountApportionList(ArrayList<PosCartDiscountApportion> discountApportionList) {
        this.discountApportionList = discountApportionList;
    }

    /**
     * Follows the same rules as discountApportionList: it is null until set and shared by
     * reference through its getter and setter.
     */
    private ArrayList<PosCartDiscountRule> discountRuleList;

    public ArrayList<PosCartDiscountRule> getDiscountRuleList() {
        return discountRuleList;
    }

    public void setDiscountRuleList(ArrayList<PosCartDiscountRule> discountRuleList) {
        this.discountRuleList = discountRuleList;
    }

    /**
     * Nothing here relates beforeRebateAmt to afterRebateAmt; both are free text set on their own.
     */
    private String beforeRebateAmt;

    public String getBeforeRebateAmt() {
        return beforeRebateAmt;
    }

    public void setBeforeRebateAmt(String beforeRebateAmt) {
        this.beforeRebateAmt = beforeRebateAmt;
    }

    public String getAfterRebateAmt() {
        return afterRebateAmt;
    }

    public void setAfterRebateAmt(String afterRebateAmt) {
        this.afterRebateAmt = afterRebateAmt;
    }

    /**
     * Declared after its accessors, which Java allows, since field order does not affect access
     * from methods.
     */
    private String afterRebateAmt;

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

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getPayRowNo() {
        return payRowNo;
    }

    public void setPayRowNo(String payRowNo) {
        this.payRowNo = payRowNo;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getCouponGroup() {
        return couponGroup;
    }

    public void setCouponGroup(String couponGroup) {
        this.couponGroup = couponGroup;
    }

    public String getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(String groupFlag) {
        this.groupFlag = groupFlag;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Accepts any text, including null; no link to PosCartH.activityNo is kept or checked here.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
