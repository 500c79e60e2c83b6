/*
 * Links one pay type to one item within a store, as four plain strings with no checks.
 */
package com.evlerex.mobile.common.service.model;

/**
 * An item a pay-type discount applies to (offline/getPayTypeDiscountItem).
 */
public class ResPayTypeDiscountItem {

    private String storId;
    private String payTypeCode;
    /**
     * itemId and itemCode are set independently, and this class does not keep them consistent.
     */
    private String itemId;
    private String itemCode;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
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
}
