/*
 * Holds one sold item for the coupon service: sequence number, bar code, item code and name,
 * brand, three category levels, then quantity, unit price, line amount and a discount flag. Every
 * field is a string with a plain getter and setter. No value is parsed, checked or computed here.
 */
package com.evlerex.mobile.common.service.model.zrx;

/**
 * One sold item sent to the coupon service.
 */
public class ZexItems {

    private String seqNo;
    private String barcode;
    private String itemCode;
    private String itemName;
    private String brand;
    /**
     * The category, midClass and subcategory levels are separate strings. Nothing links a
     * subcategory to its category, so the caller must fill the three levels consistently.
     */
    private String category;
    private String midClass;
    private String subcategory;
    private String num;
    private String price;
    /**
     * The amount is stored on its own, not derived from num and price. With num "2" and price
     * "3.50", the caller must set "7.00" itself, and nothing notices a mismatch.
     */
    private String amount;
    private String discountFlag;

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMidClass() {
        return midClass;
    }

    public void setMidClass(String midClass) {
        this.midClass = midClass;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public void setDiscountFlag(String discountFlag) {
        this.discountFlag = discountFlag;
    }
}
