/*
 * Holds one scanned item of an order, mostly as plain strings with a getter and setter per field,
 * on top of JsonBo. Quantities, sizes and dates are all text, so every conversion happens in the
 * code that reads them. The only field with a default is the property list, which starts empty, so
 * its getter returns a non-null list unless setProperties(null) is called. The bar code is exposed
 * through two getters that return the same field, so both spellings stay in step because only one
 * setter writes it.
 */
package com.evlerex.mobile.common.service.model.checkv2;

import com.evlerex.mobile.common.service.model.db.JsonBo;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a stocktake order as scanned: where and how much was counted (qty in pieces and odd
 * units), batch and dates, the storage group, and the properties shown with it.
 */
public class ItemBoV2 extends JsonBo {

    /**
     * The order id and headerId below are separate ids, and this class does not check that they
     * match.
     */
    private String orderId;
    private String headerId;
    private String itemId;
    private String itemCode;
    private String itemName;
    /**
     * barCode backs both getBarCode and getBarcode.
     */
    private String barCode;
    private String model;
    private String capacity;
    /**
     * The stock unit and pack size below are text, and no unit conversion is done here.
     */
    private String stockUnit;
    private String packSize;
    /**
     * Shelf life in days is held as a string and must be parsed before any date arithmetic.
     */
    private String shelfLifeDay;
    /**
     * qty, pcs and odd are three independent strings, and nothing here keeps qty consistent with
     * pcs and odd.
     */
    private String qty;
    private String pcs;
    private String odd;
    private String locCode;
    /**
     * The batch number and the two dates below are optional strings, and no date format is
     * enforced.
     */
    private String batchNo;
    private String yieldDate;
    private String inDate;
    /**
     * The group code and storageGroupName are set independently, so a name may not match its code.
     */
    private String storageGroup;
    private String storageGroupName;
    /**
     * The scan sequence is text, so a string comparison would put "10" before "9".
     */
    private String scanSeq;
    /**
     * It starts as an empty ArrayList so that readers can iterate it without a null check.
     */
    private List<PropertyBo> properties = new ArrayList<>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * This getter and getBarcode both read barCode, and setBarCode is the only writer.
     */
    public String getBarCode() {
        return barCode;
    }

    /** The bar code, as the check dialog reads it. */
    public String getBarcode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getPackSize() {
        return packSize;
    }

    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public String getShelfLifeDay() {
        return shelfLifeDay;
    }

    public void setShelfLifeDay(String shelfLifeDay) {
        this.shelfLifeDay = shelfLifeDay;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPcs() {
        return pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getOdd() {
        return odd;
    }

    public void setOdd(String odd) {
        this.odd = odd;
    }

    public String getLocCode() {
        return locCode;
    }

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getYieldDate() {
        return yieldDate;
    }

    public void setYieldDate(String yieldDate) {
        this.yieldDate = yieldDate;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getStorageGroupName() {
        return storageGroupName;
    }

    public void setStorageGroupName(String storageGroupName) {
        this.storageGroupName = storageGroupName;
    }

    public String getScanSeq() {
        return scanSeq;
    }

    public void setScanSeq(String scanSeq) {
        this.scanSeq = scanSeq;
    }

    public List<PropertyBo> getProperties() {
        return properties;
    }

    /**
     * Replacing the list here drops the empty default, so passing null makes getProperties return
     * null.
     */
    public void setProperties(List<PropertyBo> properties) {
        this.properties = properties;
    }
}
