/*
 * Plain bean of the payment details for Alipay: seller, goods lines, source type and operator,
 * each stored as given with no checks.
 */
package com.evlerex.mobile.common.tzpaysdk.requestbo.alipay;

import java.util.List;

public class AlipayPayBo {

    private String sellerId;

    private List<GoodsDetailBO> goodsDetail;

    private String sourceType;

    private String operator;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public List<GoodsDetailBO> getGoodsDetail() {
        return goodsDetail;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * here; null is kept as null.
     */
    public void setGoodsDetail(List<GoodsDetailBO> goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
