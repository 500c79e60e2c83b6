/*
 * Holds one item line as nine strings (capacity, barcode, quantities, name, excess flag, item id
 * and stock unit) plus a boolean selection mark. Quantities are kept as text, so comparing
 * receiveQty with qty or totalQty needs parsing by the caller.
 */
package com.evlerex.mobile.md.module;

public class ResDetailItemBo {
    private String capacity;
    private String barCode;
    private String qty;
    private String itemName;
    private String receiveQty;
    private String totalQty;
    /**
     * excessFlag is a plain string; no allowed values are defined or checked here.
     */
    private String excessFlag;
    private String itemId;
    private  String stockUnit;
    /**
     * Defaults to false. By JavaBeans naming, the accessors isSelected and setSelected expose it
     * as a property called selected, not isSelected.
     */
    private boolean isSelected;

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getReceiveQty() {
        return receiveQty;
    }

    public void setReceiveQty(String receiveQty) {
        this.receiveQty = receiveQty;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getExcessFlag() {
        return excessFlag;
    }

    public void setExcessFlag(String excessFlag) {
        this.excessFlag = excessFlag;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Omits stockUnit and the selection mark, so two lines that differ only in those print the
     * same text.
     */
    @Override
    public String toString() {
        return "ResDetailItemBo{" +
                "capacity='" + capacity + '\'' +
                ", barCode='" + barCode + '\'' +
                ", qty='" + qty + '\'' +
                ", itemName='" + itemName + '\'' +
                ", receiveQty='" + receiveQty + '\'' +
                ", totalQty='" + totalQty + '\'' +
                ", excessFlag='" + excessFlag + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}
