/*
 * Holds one sale item's attributes as plain text fields: identifiers, category, vendor, several
 * prices, promotion references, permission flags, stock, points and unit, plus a boxed selection
 * marker that starts at false. Every value goes in and out through a matching getter and setter
 * that store and return it unchanged, with no parsing, validation or cross-field checks. Fields
 * can therefore be filled in any order, and an unset one reads back as null. The only behaviour
 * beyond access is toString, which renders the whole object as JSON text through fastjson.
 */
package com.evlerex.mobile.common.service.model.db;

import com.alibaba.fastjson.JSON;

public class PosItem {

    /**
     * Like the other String fields in this class it has no initial value, so getStorageGroup
     * returns null until setStorageGroup is called.
     */
    private String storageGroup;
    /**
     * The class keeps this key independent of itemId and itemCode; setting one never changes or
     * checks the others.
     */
    private String id;//主键
    private String itemId;//商品id
    private String itemCode;//商品编码
    private String rfProperty;//储位信息
    private String cateCode;//类别编码
    private String categoryId;
    private String vendName;//供应商名称
    private String vendCode;//供应商编码
    private String execRemark;//执行备注
    /**
     * These permission fields are plain strings, so nothing here enforces the Y/N form; a
     * lowercase y, an empty string or null is stored and returned exactly as given.
     */
    private String isAllowUpdPrice;//是否允许修改价格，Y/N
    private String isAllowUpdDisc;//是否可单独折扣
    private String isAllowUpdQty;//是否允许更改数量
    private String isAllowDel;//是否可从收银机码上删除
    private String itemImgUrl;//商品图片地址
    /**
     * formulaId and formulaType are stored separately, so setting one leaves the other untouched
     * and the pair can disagree until both are set.
     */
    private String formulaId;//促销公式id
    private String formulaType;//计算方式
    private String bonusFlag;//是否参与积分，Y/N
    private String promRule;

    private String memdiscRule;//会员促销规则
    private String openPrice;//是否随机价，Y/N
    private String itemName;//商品名称
    /**
     * All four prices are text rather than numbers; no method here parses them, picks among them
     * or rounds them, so a value such as "12.50" reads back with the same characters, trailing
     * zero included.
     */
    private String priceNormal;
    private String priceA;
    private String priceB;
    private String priceC;
    private String barCode;//条码
    /**
     * Stock is text too, so a value like "-3" or "abc" is accepted without complaint.
     */
    private String stockQty;//门店库存
    private String onlineStruCode;//线上组织
    private String onlineStruName;//线上组织
    /**
     * pointInc and pointDec are independent strings; no total or balance is derived from them
     * here.
     */
    private String pointInc;//原积分
    private String pointDec;//使用积分
    private String content;
    private String promType;
    /**
     * A single string, not a list; this class never splits it into parts.
     */
    private String cateCodeList;//分类上下级
    private String saleTax;
    private String unitCode;//单位

    /**
     * Boxed Boolean initialised to false so a freshly built item reads as unselected; it is the
     * only field with a default value.
     */
    private Boolean isSelected = false;

    public String getIsAllowUpdQty() {
        return isAllowUpdQty;
    }

    public void setIsAllowUpdQty(String isAllowUpdQty) {
        this.isAllowUpdQty = isAllowUpdQty;
    }

    public String getCateCodeList() {
        return cateCodeList;
    }

    public void setCateCodeList(String cateCodeList) {
        this.cateCodeList = cateCodeList;
    }

    public String getSaleTax() {
        return saleTax;
    }

    public void setSaleTax(String saleTax) {
        this.saleTax = saleTax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored object itself; after setSelected(null) this is null, and unboxing it into
     * a boolean would throw NullPointerException.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    /**
     * Accepts null and does not restore the false default, so only TRUE or FALSE keeps the state
     * definite.
     */
    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOnlineStruName() {
        return onlineStruName;
    }

    public void setOnlineStruName(String onlineStruName) {
        this.onlineStruName = onlineStruName;
    }

    public String getOnlineStruCode() {
        return onlineStruCode;
    }

    public void setOnlineStruCode(String onlineStruCode) {
        this.onlineStruCode = onlineStruCode;
    }

    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public String getPriceA() {
        return priceA;
    }

    public void setPriceA(String priceA) {
        this.priceA = priceA;
    }

    public String getPriceB() {
        return priceB;
    }

    public void setPriceB(String priceB) {
        this.priceB = priceB;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPointInc() {
        return pointInc;
    }

    public void setPointInc(String pointInc) {
        this.pointInc = pointInc;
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

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    public String getVendCode() {
        return vendCode;
    }

    public void setVendCode(String vendCode) {
        this.vendCode = vendCode;
    }

    public String getIsAllowUpdPrice() {
        return isAllowUpdPrice;
    }

    public void setIsAllowUpdPrice(String isAllowUpdPrice) {
        this.isAllowUpdPrice = isAllowUpdPrice;
    }

    public String getIsAllowUpdDisc() {
        return isAllowUpdDisc;
    }

    public void setIsAllowUpdDisc(String isAllowUpdDisc) {
        this.isAllowUpdDisc = isAllowUpdDisc;
    }

    public String getPointDec() {
        return pointDec;
    }

    public void setPointDec(String pointDec) {
        this.pointDec = pointDec;
    }

    public String getExecRemark() {
        return execRemark;
    }

    public void setExecRemark(String execRemark) {
        this.execRemark = execRemark;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Although declared after its accessors, it behaves like the other fields: null until
     * setBrandCode runs.
     */
    private String brandCode;

    public String getIsAllowDel() {
        return isAllowDel;
    }

    public void setIsAllowDel(String isAllowDel) {
        this.isAllowDel = isAllowDel;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBonusFlag() {
        return bonusFlag;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }

    public String getPromRule() {
        return promRule;
    }

    public void setPromRule(String promRule) {
        this.promRule = promRule;
    }

    public String getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(String formulaType) {
        this.formulaType = formulaType;
    }

    public String getMemdiscRule() {
        return memdiscRule;
    }

    public void setMemdiscRule(String memdiscRule) {
        this.memdiscRule = memdiscRule;
    }

    public String getRfProperty() {
        return rfProperty;
    }

    public void setRfProperty(String rfProperty) {
        this.rfProperty = rfProperty;
    }

    public String getPriceC() {
        return priceC;
    }

    public void setPriceC(String priceC) {
        this.priceC = priceC;
    }

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getPromType() {
        return promType;
    }

    public void setPromType(String promType) {
        this.promType = promType;
    }

    public String getPriceNormal() {
        return priceNormal;
    }

    public void setPriceNormal(String priceNormal) {
        this.priceNormal = priceNormal;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }


    /**
     * Serialises through fastjson's JSON.toJSONString, which reads the public getters, so the
     * output follows accessor names. By default properties whose value is null are left out, so a
     * new item with only itemName set prints itemName plus the selection flag, which defaults to
     * false.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
