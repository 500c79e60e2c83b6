/*
 * Plain holder for one item record: identifiers and codes, prices, rebates and amounts, qty and
 * weight, is-prefixed flags, and create and update fields. Every field is a String that starts
 * null, numbers and flags included, so no parsing, checking or arithmetic happens here. Each
 * getter returns one field and each setter replaces it with nothing else changed. The accessor
 * pairs follow JavaBean naming, so property-based tools can read and write them by name.
 */
package com.evlerex.mobile.common.service.model;

public class BillInfoItems {
    /**
     * Several identifiers sit side by side (itemRawCode, barCode, itemId, itemCode), and the class
     * ties none to another, so setting one leaves the rest as they were.
     */
    private String itemRawCode;

    private String barCode;

    private String itemId;

    private String itemCode;

    private String itemName;

    private String cateCode;

    private String pointInc;

    private String beId;

    private String traceCode;

    private String traceRef;

    /**
     * weight and qty are separate text fields, and isWeight is a further separate flag; nothing
     * here picks one of them from the flag, so the reader of this object must choose which to use.
     */
    private String weight;

    private String storId;

    private String execRemark;

    /**
     * pointInc, pointDec and pointAdd are kept apart and are never summed or netted in this class.
     */
    private String pointDec;

    private String pointAdd;

    /**
     * One of several price fields (price, price0, normPrice, vipPrice), none derived from another,
     * so a caller that changes one must update any related one itself.
     */
    private String vipPrice;

    /**
     * The is-prefixed fields are text, not boolean, and this class defines no value set for them,
     * so compare them as strings agreed with whatever code fills them.
     */
    private String isAllowUpdQty;

    /**
     * If seq holds numbers, sorting it as text puts "10" before "9"; parse it first to get numeric
     * order.
     */
    private String seq;

    /**
     * rebate, rebate0, plusRebate and discount are held apart; nothing here adds them up or checks
     * them against origAmt or realAmt.
     */
    private String rebate;

    /**
     * 是否特卖商品
     */
    private String bonusFlag;

    private String price;

    private String price0;

    private String rebate0;

    private String isFormula;

    private String itemImgUrl;

    private String cartId;

    private String detailId;

    /**
     * Not computed from price and qty: with price "2.5" and qty "4", realAmt does not become 10
     * here and keeps whatever was last set.
     */
    private String realAmt;

    /**
     * Dates are text with no enforced format, so comparing two as strings gives date order only
     * when both share one fixed-width format.
     */
    private String createDate;

    private String vendrCode;

    private String status;

    private String isAllowUpdPrice;

    private String unit;

    private String isAllowDel;

    private String origAmt;

    private String formulaId;

    private String plusRebate;

    private String createUser;

    private String isWeight;

    private String itemType;

    private String updateDate;

    private String brandCode;

    private String updateUser;

    private String discount;

    private String isOpenPrice;

    private String isAllowUpdDiscount;

    private String normPrice;

    /**
     * origDetailId and detailId are separate values, and setting one never changes the other.
     */
    private String origDetailId;

    private String qty;

    private String categoryId;

    public String getPlusRebate() {
        return plusRebate;
    }

    public void setPlusRebate(String plusRebate) {
        this.plusRebate = plusRebate;
    }

    /**
     * Accessors for lateFee, whose field is declared below them; Java resolves field names across
     * the whole class body, so this order changes nothing.
     */
    public String getLateFee() {
        return lateFee;
    }

    public void setLateFee(String lateFee) {
        this.lateFee = lateFee;
    }

    /**
     * 滞纳金
     */
    private String lateFee;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getTraceRef() {
        return traceRef;
    }

    public void setTraceRef(String traceRef) {
        this.traceRef = traceRef;
    }

    public String getPrice0() {
        return price0;
    }

    public void setPrice0(String price0) {
        this.price0 = price0;
    }

    public String getRebate0() {
        return rebate0;
    }

    public void setRebate0(String rebate0) {
        this.rebate0 = rebate0;
    }

    public String getExecRemark() {
        return execRemark;
    }

    public void setExecRemark(String execRemark) {
        this.execRemark = execRemark;
    }

    /**
     * Named getIsFormula rather than isFormula, so JavaBean introspection sees a String property
     * called isFormula; the other is-prefixed fields work the same way.
     */
    public String getIsFormula() {
        return isFormula;
    }

    public void setIsFormula(String isFormula) {
        this.isFormula = isFormula;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    /**
     * Stored independently of isFormula, since neither setter reads or changes the other field.
     */
    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBonusFlag() {
        return bonusFlag;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }

    public String getOrigDetailId() {
        return origDetailId;
    }

    public void setOrigDetailId(String origDetailId) {
        this.origDetailId = origDetailId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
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

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getPointInc() {
        return pointInc;
    }

    public void setPointInc(String pointInc) {
        this.pointInc = pointInc;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getVendrCode() {
        return vendrCode;
    }

    public void setVendrCode(String vendrCode) {
        this.vendrCode = vendrCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getOrigAmt() {
        return origAmt;
    }

    public void setOrigAmt(String origAmt) {
        this.origAmt = origAmt;
    }

    public String getIsOpenPrice() {
        return isOpenPrice;
    }

    public void setIsOpenPrice(String isOpenPrice) {
        this.isOpenPrice = isOpenPrice;
    }

    public String getIsAllowDel() {
        return isAllowDel;
    }

    public void setIsAllowDel(String isAllowDel) {
        this.isAllowDel = isAllowDel;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getPointDec() {
        return pointDec;
    }

    public void setPointDec(String pointDec) {
        this.pointDec = pointDec;
    }

    public String getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(String isWeight) {
        this.isWeight = isWeight;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsAllowUpdQty() {
        return isAllowUpdQty;
    }

    public void setIsAllowUpdQty(String isAllowUpdQty) {
        this.isAllowUpdQty = isAllowUpdQty;
    }

    public String getNormPrice() {
        return normPrice;
    }

    public void setNormPrice(String normPrice) {
        this.normPrice = normPrice;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getItemRawCode() {
        return itemRawCode;
    }

    public void setItemRawCode(String itemRawCode) {
        this.itemRawCode = itemRawCode;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getPointAdd() {
        return pointAdd;
    }

    public void setPointAdd(String pointAdd) {
        this.pointAdd = pointAdd;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getIsAllowUpdPrice() {
        return isAllowUpdPrice;
    }

    public void setIsAllowUpdPrice(String isAllowUpdPrice) {
        this.isAllowUpdPrice = isAllowUpdPrice;
    }

    public String getIsAllowUpdDiscount() {
        return isAllowUpdDiscount;
    }

    public void setIsAllowUpdDiscount(String isAllowUpdDiscount) {
        this.isAllowUpdDiscount = isAllowUpdDiscount;
    }
}
