/*
 * Holds one discount-rule row as plain strings with a getter and setter per field and no
 * validation. The id, cartId and detailId fields tie a rule to a row, a cart and a cart line,
 * while the discount fields describe the rule itself. Every field starts null and comes back
 * exactly as set, so any parsing of amounts or rates belongs to the reader.
 */
package com.evlerex.mobile.common.service.model.db;

/**
 * A row of pos_cart_discount_rule: one rule behind a discount of a cart line.
 */
public class PosCartDiscountRule {

    /**
     * The row's own id is separate from the cart and line ids below.
     */
    private String id;
    private String cartId;
    /**
     * The line id is what links this rule to a single cart line within the cart named by cartId.
     */
    private String detailId;
    /**
     * discountId and discountDetailId are set independently, and no check ties one to the other.
     */
    private String discountId;
    private String discountDetailId;
    /**
     * discountType, discountFold and type below are three separate raw strings, and none is
     * interpreted here.
     */
    private String discountType;
    private String discountFold;
    private String type;
    /**
     * The code and the name are stored separately, so a name may not match its code.
     */
    private String code;
    private String name;
    /**
     * The amount and the rate below are both text, and nothing here derives one from the other.
     */
    private String discountAmount;
    private String discountRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getDiscountDetailId() {
        return discountDetailId;
    }

    public void setDiscountDetailId(String discountDetailId) {
        this.discountDetailId = discountDetailId;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountFold() {
        return discountFold;
    }

    public void setDiscountFold(String discountFold) {
        this.discountFold = discountFold;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }
}
