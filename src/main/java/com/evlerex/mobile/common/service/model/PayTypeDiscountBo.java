/*
 * Holds a hasDiscount flag plus a limit and a rebate as BigDecimal. hasDiscount is a Boolean
 * object that starts null, so unboxing it in a condition before it is set throws
 * NullPointerException.
 */
package com.evlerex.mobile.common.service.model;

import java.math.BigDecimal;

public class PayTypeDiscountBo {
    /**
     * 是否有折扣
     */
    private Boolean hasDiscount;
    /**
     * 大于等于该金额时可以优惠
     */
    private BigDecimal limit;
    /**
     * 优惠
     */
    private BigDecimal rebate;

    public Boolean getHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(Boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public BigDecimal getLimit() {
        return limit;
    }

    public void setLimit(BigDecimal limit) {
        this.limit = limit;
    }

    public BigDecimal getRebate() {
        return rebate;
    }

    public void setRebate(BigDecimal rebate) {
        this.rebate = rebate;
    }
}
