/*
 * Carries one product record as forty-one String fields covering identifiers, several prices,
 * edit-permission flags, online-store data, formula data, stock, weighing, tax and category
 * values, each read and written through a plain getter and setter. Implementing Cloneable lets
 * clone produce a field-by-field copy of a record, and Serializable lets it go through standard
 * Java serialization. toString prints the fields in declaration order for logging. Nothing here
 * parses or checks a value, so prices, quantities and flags stay exactly as the text that was set.
 */
package com.evlerex.mobile.common.service.model;

import java.io.Serializable;

/**
 * 商品信息标准bo
 */
public class ResItemStandardBo implements Cloneable, Serializable {
    /**
     * 门店ID
     **/
    private String storId;

    /**
     * 开帐单号
     **/
    private String beId;

    /**
     * 商品ID
     **/
    private String itemId;

    /**
     * 条形码
     **/
    private String barCode;

    /**
     * 商品编码
     **/
    private String itemCode;

    /**
     * 商品名称
     **/
    private String itemName;
    /**
     * 会员价
     **/
    private String vipPrice;
    /**
     * 零售价
     **/
    private String price;
    /**
     * 实际的金额
     **/
    private String realAmt;
    /**
     * 折扣类型
     **/
    private String bonusFlag;
    /**
     * 计量单位
     **/
    private String unitCode;
    /**
     * 积分系数
     **/
    private String pointInc;
    /**
     * 类别编号
     **/
    private String cateCode;
    /**
     * 供货商(厂商)代码
     **/
    private String vendCode;
    /**
     * 是否时价
     **/
    private String openPrice;
    /**
     * 是否可删除明细
     **/
    private String isAllowDel;
    /**
     * 是否可以修改商品数量
     **/
    private String isAllowUpdQty;
    /**
     * 是否可以修改商品单价
     **/
    private String isAllowUpdPrice;
    /**
     * 是否可以修改此笔交易享受的折扣
     **/
    private String isAllowUpdDisc;
    /**
     * 公式单类型
     **/
    private String formulaType;
    /**
     * 是否在线销售商品
     **/
    private String isOnlineSale;
    /**
     * 线上店铺标识
     **/
    private String onlineStruCode;
    /**
     * 线上店铺名称
     **/
    private String onlineStruName;
    /**
     * 线上平台的父机构编号
     **/
    private String onlinePStruCode;
    /**
     * 执行说明
     **/
    private String execRemark;
    /**
     * 用餐需求
     **/
    private String formulaContent;

    /**
     * 所属出货仓库
     **/
    private String storagegroup;

    /**
     * 用餐需求编号（附注编号）
     **/
    private String formulaId;

    /**
     * 库存
     **/
    private String stockQty;

    /**
     * 商品图片url
     **/
    private String itemImgUrl;

    /**
     * 是否称重
     **/
    private String isWeight;
    /**
     * 称重
     **/
    private String weight;

    /**
     * 称重校秤条码
     **/
    private String scanCode;

    /**
     * 商品容量
     **/
    private String capacity;

    /**
     * 商品规格型号
     **/
    private String itemModel;

    /**
     * 实际库存单位
     **/
    private String stockUnit;

    /**
     * 商品品牌
     **/
    private String brand;

    /**
     * 商品正常价格
     **/
    private String priceNormal;

    /**
     * 商品税率
     **/
    private String saleTax;

    /**
     * 商品税务码
     **/
    private String taxItemCode;

    /**
     * Declared after taxItemCode; clone copies it with the rest, but the toString output stops at
     * taxItemCode, so a logged record never shows it.
     */
    private String categoryId;//選択された分類コード

    /**
     * Setters store the argument as given, with no trimming or null check, so an empty or null
     * store ID is accepted, and toString prints a null one as 'null'.
     */
    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    /**
     * beId is read and written independently of storId; nothing here keeps the two consistent with
     * each other.
     */
    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    /**
     * itemId, barCode and itemCode are three separate strings; setting one does not fill in or
     * check the others.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * vipPrice, price, priceNormal and realAmt are unrelated strings here; the class computes none
     * of them from another, so a record with price "12.00" and vipPrice "15.00" is stored as it
     * stands.
     */
    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * bonusFlag accepts any string; no fixed set of values is enforced, so any comparison against
     * it must match the exact text the producer used.
     */
    public String getBonusFlag() {
        return bonusFlag;
    }

    public void setBonusFlag(String bonusFlag) {
        this.bonusFlag = bonusFlag;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * pointInc is text, so a coefficient such as "1.5" has to be parsed before it can multiply an
     * amount; this class does no such parsing.
     */
    public String getPointInc() {
        return pointInc;
    }

    public void setPointInc(String pointInc) {
        this.pointInc = pointInc;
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

    public String getVendCode() {
        return vendCode;
    }

    public void setVendCode(String vendCode) {
        this.vendCode = vendCode;
    }

    /**
     * Like the other yes/no style fields, openPrice is a String rather than a boolean, so null, an
     * empty string and any code value can all be stored.
     */
    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    /**
     * The four isAllow fields are independent strings; this class does not act on them, so any
     * delete or edit rule is enforced wherever they are read.
     */
    public String getIsAllowDel() {
        return isAllowDel;
    }

    public void setIsAllowDel(String isAllowDel) {
        this.isAllowDel = isAllowDel;
    }

    public String getIsAllowUpdQty() {
        return isAllowUpdQty;
    }

    public void setIsAllowUpdQty(String isAllowUpdQty) {
        this.isAllowUpdQty = isAllowUpdQty;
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

    /**
     * formulaType, formulaContent and formulaId are set separately; none of them is derived from
     * another here.
     */
    public String getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(String formulaType) {
        this.formulaType = formulaType;
    }

    /**
     * isOnlineSale is stored apart from the three online store fields, so a record can hold store
     * codes while this flag is null or empty.
     */
    public String getIsOnlineSale() {
        return isOnlineSale;
    }

    public void setIsOnlineSale(String isOnlineSale) {
        this.isOnlineSale = isOnlineSale;
    }

    public String getOnlineStruCode() {
        return onlineStruCode;
    }

    public void setOnlineStruCode(String onlineStruCode) {
        this.onlineStruCode = onlineStruCode;
    }

    public String getOnlineStruName() {
        return onlineStruName;
    }

    public void setOnlineStruName(String onlineStruName) {
        this.onlineStruName = onlineStruName;
    }

    public String getOnlinePStruCode() {
        return onlinePStruCode;
    }

    public void setOnlinePStruCode(String onlinePStruCode) {
        this.onlinePStruCode = onlinePStruCode;
    }

    public String getExecRemark() {
        return execRemark;
    }

    public void setExecRemark(String execRemark) {
        this.execRemark = execRemark;
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String getStoragegroup() {
        return storagegroup;
    }

    public void setStoragegroup(String storagegroup) {
        this.storagegroup = storagegroup;
    }

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    /**
     * stockQty is text; a value such as "3" or "2.5" is kept verbatim, and no range check rejects
     * a negative quantity.
     */
    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    /**
     * isWeight and weight are separate fields; storing a weight does not set the flag, and the
     * flag does not require a weight.
     */
    public String getIsWeight() {
        return isWeight;
    }

    public void setIsWeight(String isWeight) {
        this.isWeight = isWeight;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * scanCode is its own field, separate from barCode, so the two can hold different codes for
     * the same record.
     */
    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    /**
     * The realAmt accessors sit here, apart from price and vipPrice, but behave the same way: the
     * value is stored untouched.
     */
    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getItemModel() {
        return itemModel;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPriceNormal() {
        return priceNormal;
    }

    public void setPriceNormal(String priceNormal) {
        this.priceNormal = priceNormal;
    }

    /**
     * saleTax holds a rate as text; nothing in this class applies it to an amount.
     */
    public String getSaleTax() {
        return saleTax;
    }

    public void setSaleTax(String saleTax) {
        this.saleTax = saleTax;
    }

    public String getTaxItemCode() {
        return taxItemCode;
    }

    public void setTaxItemCode(String taxItemCode) {
        this.taxItemCode = taxItemCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Object.clone makes a shallow, field-by-field copy; because every field is an immutable
     * String, changing a field on the copy through a setter leaves the original untouched. The
     * return type is Object, so callers must cast the result back to ResItemStandardBo.
     */
    @Override
    public Object clone() {
        // Starts as null so that the method still has a value to return if the copy below fails.
        ResItemStandardBo stu = null;
        try {
            // Implementing Cloneable is what lets super.clone succeed here instead of throwing.
            stu = (ResItemStandardBo) super.clone();
        } catch (CloneNotSupportedException e) {
            // If the copy fails, the stack trace goes to standard error and the method returns the
            // null set above.
            e.printStackTrace();
        }
        return stu;
    }

    @Override
    public String toString() {
        // Joins the fields by string concatenation, and a null field appears as 'null' inside the
        // quotes. For example, a record with only itemId set to "A1" prints
        // ResItemStandardBo{storId='null', beId='null', itemId='A1', ...}.
        return "ResItemStandardBo{" +
                "storId='" + storId + '\'' +
                ", beId='" + beId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", barCode='" + barCode + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", vipPrice='" + vipPrice + '\'' +
                ", price='" + price + '\'' +
                ", realAmt='" + realAmt + '\'' +
                ", bonusFlag='" + bonusFlag + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", pointInc='" + pointInc + '\'' +
                ", cateCode='" + cateCode + '\'' +
                ", vendCode='" + vendCode + '\'' +
                ", openPrice='" + openPrice + '\'' +
                ", isAllowDel='" + isAllowDel + '\'' +
                ", isAllowUpdQty='" + isAllowUpdQty + '\'' +
                ", isAllowUpdPrice='" + isAllowUpdPrice + '\'' +
                ", isAllowUpdDisc='" + isAllowUpdDisc + '\'' +
                ", formulaType='" + formulaType + '\'' +
                ", isOnlineSale='" + isOnlineSale + '\'' +
                ", onlineStruCode='" + onlineStruCode + '\'' +
                ", onlineStruName='" + onlineStruName + '\'' +
                ", onlinePStruCode='" + onlinePStruCode + '\'' +
                ", execRemark='" + execRemark + '\'' +
                ", formulaContent='" + formulaContent + '\'' +
                ", storagegroup='" + storagegroup + '\'' +
                ", formulaId='" + formulaId + '\'' +
                ", stockQty='" + stockQty + '\'' +
                ", itemImgUrl='" + itemImgUrl + '\'' +
                ", isWeight='" + isWeight + '\'' +
                ", weight='" + weight + '\'' +
                ", scanCode='" + scanCode + '\'' +
                ", capacity='" + capacity + '\'' +
                ", itemModel='" + itemModel + '\'' +
                ", stockUnit='" + stockUnit + '\'' +
                ", brand='" + brand + '\'' +
                ", priceNormal='" + priceNormal + '\'' +
                ", saleTax='" + saleTax + '\'' +
                ", taxItemCode='" + taxItemCode + '\'' +
                '}';
    }
}
