/*
 * Holds one outgoing cart line as plain strings, with a getter and setter per field and no
 * validation. Every field starts null and is returned exactly as set.
 */
package com.evlerex.mobile.common.service.model;

/**
 * One cart line sent to offline/calculateBLVIP (the names bardCode and nomPrice are the server's).
 */
public class ReqCalculateBlPromotionItem {

    /**
     * The line's sequence is kept as text and is not checked for uniqueness within a cart.
     */
    private String seq;
    /**
     * This bar-code field is independent of itemCode, and either can be set without the other.
     */
    private String bardCode;
    private String itemCode;
    private String itemName;
    private String categoryId;
    private String vendrCode;
    /**
     * nomPrice and price are separate strings, and nothing here derives one from the other or
     * compares them.
     */
    private String nomPrice;
    private String price;
    /**
     * Quantity is kept as text, so the caller chooses its format, for example "2" or "2.000".
     */
    private String qty;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getBardCode() {
        return bardCode;
    }

    public void setBardCode(String bardCode) {
        this.bardCode = bardCode;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getVendrCode() {
        return vendrCode;
    }

    public void setVendrCode(String vendrCode) {
        this.vendrCode = vendrCode;
    }

    public String getNomPrice() {
        return nomPrice;
    }

    public void setNomPrice(String nomPrice) {
        this.nomPrice = nomPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
