/*
 * Pairs an item id with a counted quantity, both as plain strings.
 */
package com.evlerex.mobile.common.service.model.checkv2.req;

/**
 * One counted line of a stocktake upload.
 */
public class TackMultiElement {

    private String itemId;
    /**
     * The quantity is text, so the caller chooses and parses its format.
     */
    private String qty;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
