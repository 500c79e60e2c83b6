/*
 * Holds one apportion row for a cart discount, splitting it into merchant, channel and vend
 * shares, all kept as Strings. It has only getters and setters, so no sum check ties the three
 * shares to the discount.
 */
package com.evlerex.mobile.common.service.model.db;

public class PosCartDiscountApportion {

    private String id;
    private String cartId;
    /**
     * Matches the discountId field on PosCartDiscount by name only; this class holds no reference
     * to the discount object itself.
     */
    private String discountId;
    private String costType;
    /**
     * The three shares are independent Strings. Values such as "30", "50" and "20" are stored as
     * given, and their total is never compared with anything here.
     */
    private String merchantApportion;
    private String channelApportion;
    private String vendApportion;
    private String remark;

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

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getMerchantApportion() {
        return merchantApportion;
    }

    public void setMerchantApportion(String merchantApportion) {
        this.merchantApportion = merchantApportion;
    }

    public String getChannelApportion() {
        return channelApportion;
    }

    public void setChannelApportion(String channelApportion) {
        this.channelApportion = channelApportion;
    }

    public String getVendApportion() {
        return vendApportion;
    }

    public void setVendApportion(String vendApportion) {
        this.vendApportion = vendApportion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
