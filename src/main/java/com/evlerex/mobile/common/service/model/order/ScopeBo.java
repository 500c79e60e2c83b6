package com.evlerex.mobile.common.service.model.order;

/**
 * An item a formula category may be chosen from.
 */
public class ScopeBo {

    private String itemId;
    private String itemName;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
