/*
 * Holds one item of a bar-code payment as five strings (id, bar code, name, quantity and price),
 * each with a plain getter and setter.
 */
package com.evlerex.mobile.common.service.model.gateway;

/**
 * One item of a bar-code payment.
 */
public class GoodsDetailBO {

    private String goodsId;
    private String goodsBarCode;
    private String goodsName;
    /**
     * Quantity and price are text, so any arithmetic needs parsing first. A value such as "1.50"
     * keeps its trailing zero exactly as the caller wrote it.
     */
    private String quantity;
    private String price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsBarCode() {
        return goodsBarCode;
    }

    public void setGoodsBarCode(String goodsBarCode) {
        this.goodsBarCode = goodsBarCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
