/*
 * Request describing one item for promotion calculation: codes, qty, weight, price, rebate and
 * realAmt as text, plus flags and an optional discounts list. It implements Serializable but
 * declares no serialVersionUID. The JVM therefore derives one from the class structure, and adding
 * or removing a field changes it. No field is parsed or checked.
 */
package com.evlerex.mobile.common.service.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqCalculateProm implements Serializable {
    private String storId;
    private String memberCode;
    /**
     * 不一定有
     */
    private String detailId;
    /**
     * 销售单号
     */
    private String saleNo;
    private String barCode;
    private String itemCode;
    private String itemId;
    /**
     * qty and weight are separate text fields next to the isWeight flag, and nothing in this class
     * picks between them.
     */
    private String qty;
    private String weight;
    private String price;
    private String rebate;

    private String realAmt;

    /**
     * Starts null rather than empty, so readers must check it before iterating. The setter keeps
     * the caller's list, not a copy. Serializing a non-empty list works only if
     * ResCalculatePromDiscount is itself serializable.
     */
    private ArrayList<ResCalculatePromDiscount> discounts;
    /**
     * 特卖商品标识
     */
    private String bonusFlag;

    /**
     * 是否重量商品
     */
    private String isWeight;

    /**
     * cateCode and bonusFlag are plain text with no values checked here.
     */
    private String cateCode;

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(String isWeight) {
        this.isWeight = isWeight;
    }

    public ArrayList<ResCalculatePromDiscount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(ArrayList<ResCalculatePromDiscount> discounts) {
        this.discounts = discounts;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getBonusFlag() {
        return bonusFlag;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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
}
