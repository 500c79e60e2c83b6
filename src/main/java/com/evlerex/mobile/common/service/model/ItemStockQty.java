/*
 * Holds an item's id, code and quantity as text with plain accessors and no checks.
 */
package com.evlerex.mobile.common.service.model;

/**
 * Stock of one item, asked and answered through offline/getItemStockQty.
 */
public class ItemStockQty {

    private String itemId;
    private String itemCode;
    /**
     * Text, so null means never set while "0" is a real value; parse before comparing amounts.
     */
    private String qty;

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

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
