/*
 * Holds totals for a cateCode: amt, qty, weight and rebate as BigDecimal, with promotion fields
 * and flags as text. Callers accumulate into it through the setters, because the class does no
 * arithmetic itself.
 */
package com.evlerex.mobile.common.service.model;

import java.math.BigDecimal;

public class CateSumBo {

    private String cateCode;
    private BigDecimal amt;
    /**
     * qty and rebate start at zero, so a caller can add to them at once. amt and weight start null
     * and must be set before any arithmetic, or calling add on them throws NullPointerException.
     */
    private BigDecimal qty = new BigDecimal(0);
    private BigDecimal weight;

    /**
     * bonusFlag, promType and isWeight are text with no value set defined here, so compare them as
     * strings.
     */
    private String bonusFlag;
    private String promType;

    private String promId;
    private String promTitle;

    private String isWeight;

    private String allCateCodes;

    private String itemId;

    private BigDecimal rebate = new BigDecimal(0);

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getAmt() {
        return amt;
    }

    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(String isWeight) {
        this.isWeight = isWeight;
    }

    public String getAllCateCodes() {
        return allCateCodes;
    }

    public void setAllCateCodes(String allCateCodes) {
        this.allCateCodes = allCateCodes;
    }

    public BigDecimal getRebate() {
        return rebate;
    }

    public void setRebate(BigDecimal rebate) {
        this.rebate = rebate;
    }

    public String getPromId() {
        return promId;
    }

    public void setPromId(String promId) {
        this.promId = promId;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public String getBonusFlag() {
        return bonusFlag;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }
}
