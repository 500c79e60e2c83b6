/*
 * Request to apply one chosen coupon to a point-of-sale sale, carrying the order header and lines,
 * sale and coupon totals, coupons already used, the coupon code and a retry count. It holds the
 * same fields as ReqCanUseCoupons; the one difference in shape is that the retry count is an
 * Integer here. Two properties are renamed in the JSON and toString prints fastjson JSON.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/*
POS销售时，使用优惠券：

1.	如果按照获胜方案的优惠券抵扣能力，不够时，怎么处理？
调用优惠券服务，并不知道企业是否开启送券，以及主题。因此索要销售单的对应结果。
2.	如果上一步成功，POS单进行保存。调用优惠券，通知优惠券已经被使用。
3.	如果上一步失败，需不需要再生成一次优惠券，然后重新计算？
需要。然后重新计算再走1次流程。
4.	优惠券服务的结果，将ReturnCode处理为0或非0，其他的参数不做处理?
只要有参数记录对应结果。插入数据库用于查询。后期需要定时给对方传递使用过的。同时，返回虚拟GiftCard（Token），到银联交易单中。
5.	优惠券可用的计算参数结构，和使用的参数结构相似，可否通用？
结构确实接近，但是为了后面使用计算结果，优惠券标识不同。也允许后续的计算结果变化，因此可以分开。

 */

public class ReqUseCoupon {
    /**
     * Sent as calcSeqid, the same key ReqCanUseCoupons and ReqCancelCoupon use, so one sequence id
     * value goes out under one key in all three requests.
     */
    @JSONField(name = "calcSeqid")
    private String calcSeqId;//本次优惠券计算请求的唯一识别号
    private BlOrderHeader orderHeader;//参加计算的销售订单头
    private ArrayList<BlOrderDetail> orderDetails;	//参加计算的销售订单明细

    /**
     * Totals are Double, so sums of them can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; ReqReturnCoupon holds the same totals as BigDecimal.
     */
    private Double saleMoneySum;//参加计算的总销售金额
    private Double couponMoneySum;//参加计算的总优惠券金额
    /**
     * Sent as usedcouponList; each BlUsedCoupon inside writes its amount under useamount.
     */
    @JSONField(name = "usedcouponList")
    private ArrayList<BlUsedCoupon> usedCouponList;//已经使用过的优惠券
    private String couponCode;//使用哪个优惠券
    /**
     * Nothing here enforces a range; the value goes out exactly as set.
     */
    private Integer reSendTimes ;//请求重试次数。第1次的时候为0，最多5次

    public String getCalcSeqId() {
        return calcSeqId;
    }

    public void setCalcSeqId(String calcSeqId) {
        this.calcSeqId = calcSeqId;
    }

    public BlOrderHeader getOrderHeader() {
        return orderHeader;
    }

    public void setOrderHeader(BlOrderHeader orderHeader) {
        this.orderHeader = orderHeader;
    }

    public ArrayList<BlOrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(ArrayList<BlOrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public Double getSaleMoneySum() {
        return saleMoneySum;
    }

    public void setSaleMoneySum(Double saleMoneySum) {
        this.saleMoneySum = saleMoneySum;
    }

    public Double getCouponMoneySum() {
        return couponMoneySum;
    }

    public void setCouponMoneySum(Double couponMoneySum) {
        this.couponMoneySum = couponMoneySum;
    }

    public ArrayList<BlUsedCoupon> getUsedCouponList() {
        return usedCouponList;
    }

    public void setUsedCouponList(ArrayList<BlUsedCoupon> usedCouponList) {
        this.usedCouponList = usedCouponList;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getReSendTimes() {
        return reSendTimes;
    }

    public void setReSendTimes(Integer reSendTimes) {
        this.reSendTimes = reSendTimes;
    }

    @Override
    public String toString() {
        // JSON output uses the renamed keys calcSeqid and usedcouponList along with the nested
        // order header and lines.
        return JSONObject.toJSONString(this) ;
    }
}
