/*
 * Holds one order line for a coupon call: the goods' identifiers and name, its brand, category and
 * supplier ids, and the sold quantity with list and sale price. Identifiers are strings. Quantity
 * and prices are boxed Double, so each may be null, and unboxing an unset one into a double throws
 * a NullPointerException.
 */
package com.evlerex.mobile.common.service.model.gateway;

/**
 * Order line of a coupon call.
 */
public class BlOrderDetail {

    /**
     * The line number is text, so sorting by it orders "10" before "2".
     */
    private String orderLineNbr;
    private String goodsType;
    private String goodsDetSid;
    private String goodsName;
    private String brandSid;
    private String cateSid;
    private String supplySid;
    /**
     * A Double, so fractional quantities such as a weighed 0.75 fit. Binary floating point makes a
     * sum such as 0.1 + 0.2 equal 0.30000000000000004, so totals need rounding before display or
     * comparison.
     */
    private Double saleNum;
    private Double listPrice;
    private Double salePrice;

    public String getOrderLineNbr() {
        return orderLineNbr;
    }

    public void setOrderLineNbr(String orderLineNbr) {
        this.orderLineNbr = orderLineNbr;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsDetSid() {
        return goodsDetSid;
    }

    public void setGoodsDetSid(String goodsDetSid) {
        this.goodsDetSid = goodsDetSid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBrandSid() {
        return brandSid;
    }

    public void setBrandSid(String brandSid) {
        this.brandSid = brandSid;
    }

    public String getCateSid() {
        return cateSid;
    }

    public void setCateSid(String cateSid) {
        this.cateSid = cateSid;
    }

    public String getSupplySid() {
        return supplySid;
    }

    public void setSupplySid(String supplySid) {
        this.supplySid = supplySid;
    }

    public Double getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(Double saleNum) {
        this.saleNum = saleNum;
    }

    public Double getListPrice() {
        return listPrice;
    }

    public void setListPrice(Double listPrice) {
        this.listPrice = listPrice;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }
}
