/*
 * Holds four text values describing how a coupon payment was split, each read and written through
 * a plain getter and setter pair with no checks, conversion or defaults, so every field stays null
 * until it is set.
 */
package com.evlerex.mobile.common.service.model.pay;

/**
 * BLCpn优惠券备注
 */
public class BlCouponRemark {

    /**
     * 电商系优惠券分摊
     */
    private String omniChannelApportion;

    /**
     * 储值卡优惠券商品分摊
     */
    private String discountApportion;

    /**
     * 储值卡促销商品分摊
     */
    private String promotionApportion;

    /**
     * 付款结果
     */
    private String result;


    public String getOmniChannelApportion() {
        return omniChannelApportion;
    }

    public void setOmniChannelApportion(String omniChannelApportion) {
        this.omniChannelApportion = omniChannelApportion;
    }

    public String getDiscountApportion() {
        return discountApportion;
    }

    public void setDiscountApportion(String discountApportion) {
        this.discountApportion = discountApportion;
    }

    public String getPromotionApportion() {
        return promotionApportion;
    }

    public void setPromotionApportion(String promotionApportion) {
        this.promotionApportion = promotionApportion;
    }

    public String getResult() {
        return result;
    }

    /**
     * Stores the value exactly as given: null or an empty string is accepted, and no format is
     * enforced on the result text.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
