package com.evlerex.mobile.common.service.model.order;

/**
 * An item of a sub category and how many of it were chosen.
 */
public class SubCateItemBo {

    private String itemName;
    /**
     * qty is text, so parse it before summing. "2" plus "3" should give 5, not "23" by
     * concatenation.
     */
    private String qty;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
