/*
 * Extends the barcode pay result with buyer user id and pay type, and declares its own
 * hemaDiscountAmount and thirdTranID fields, hiding the parent's. Its overriding accessors read
 * and write only these own fields, so the parent's same-named fields stay null for a V2 object.
 */
package com.evlerex.mobile.common.tzpaysdk.rsponsebo.bacodepay;

import com.alibaba.fastjson.JSONObject;

public class PosBarCodePayResponseV2 extends PosBarCodePayResponse {

    /**
     * 盒马优惠金额
     */
    private String hemaDiscountAmount;

    /**
     * 第三方交易id
     */
    private String thirdTranID;

    /**
     * 买家userID
     */
    private String buyerUserID;

    /**
     * 支付方式
     */
    private String payType;

    @Override
    public String getHemaDiscountAmount() {
        return hemaDiscountAmount;
    }

    @Override
    public void setHemaDiscountAmount(String hemaDiscountAmount) {
        this.hemaDiscountAmount = hemaDiscountAmount;
    }

    @Override
    public String getThirdTranID() {
        return thirdTranID;
    }

    @Override
    public void setThirdTranID(String thirdTranID) {
        this.thirdTranID = thirdTranID;
    }

    public String getBuyerUserID() {
        return buyerUserID;
    }

    public void setBuyerUserID(String buyerUserID) {
        this.buyerUserID = buyerUserID;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Serialises the object with fastjson through its getters. Unlike the parent's toString,
        // the output includes buyerUserID, payType and the two redeclared fields when they are not
        // null.
        return JSONObject.toJSONString(this);
    }
}
