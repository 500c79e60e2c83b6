/*
 * Asks which coupons can be applied to a sale and for how much, carrying the order header and
 * detail lines, the sale and coupon totals, a chosen coupon code and coupons already used. Two
 * properties are renamed in the JSON through @JSONField, and toString prints the fastjson JSON.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/*
POS交易部分优惠券的计算：
1.	目前很多业务没有给送券，而是直接在POS交易中进行抵扣。需要输入2个参数，购买商品和优惠券。
2.	存在单品优惠和整单优惠。
3.	返回可用的优惠券，及可用的金额。
4.	或者返回空，提示优惠券可用的金额为0
 */

public class ReqCanUseCoupons {
	/**
	 * Sent as calcSeqid with a lowercase i, the same key that ReqUseCoupon and ReqCancelCoupon use
	 * for the calculation sequence id.
	 */
	@JSONField(name="calcSeqid")
	private String calcSeqId ;//本次优惠券计算请求的唯一识别号
	private String couponCode;//使用哪个优惠券来计算
	private Double couponMoneySum;//参加计算的总优惠券金额
	/**
	 * Retry count is a Double here while the cancel, return and use requests hold it as Integer,
	 * so copying it between them needs a conversion, e.g. 2.0 to 2.
	 */
	private Double reSendTimes ;//请求重试次数。第1次的时候为0，最多5次
	private Double saleMoneySum ;//参加计算的总销售金额
	private ArrayList<BlOrderDetail> orderDetails;//	参加计算的销售订单明细
	private BlOrderHeader orderHeader ;	//参加计算的销售订单头
	/**
	 * Sent as usedcouponList; each element in it writes its amount under useamount.
	 */
	@JSONField(name = "usedcouponList")
	private ArrayList<BlUsedCoupon> usedCouponList;//老庫存要传递的已经使用过的优惠券/传入折扣
	
	public String getCalcSeqId() {
		return calcSeqId;
	}
	public void setCalcSeqId(String calcSeqId) {
		this.calcSeqId = calcSeqId;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public Double getCouponMoneySum() {
		return couponMoneySum;
	}
	public void setCouponMoneySum(Double couponMoneySum) {
		this.couponMoneySum = couponMoneySum;
	}
	public Double getReSendTimes() {
		return reSendTimes;
	}
	public void setReSendTimes(Double reSendTimes) {
		this.reSendTimes = reSendTimes;
	}
	public Double getSaleMoneySum() {
		return saleMoneySum;
	}
	public void setSaleMoneySum(Double saleMoneySum) {
		this.saleMoneySum = saleMoneySum;
	}
	public ArrayList<BlOrderDetail> getOrderDetails() {
		return orderDetails;
	}
	public void setOrderDetails(ArrayList<BlOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}
	public BlOrderHeader getOrderHeader() {
		return orderHeader;
	}
	public void setOrderHeader(BlOrderHeader orderHeader) {
		this.orderHeader = orderHeader;
	}
	public ArrayList<BlUsedCoupon> getUsedCouponList() {
		return usedCouponList;
	}
	public void setUsedCouponList(ArrayList<BlUsedCoupon> usedCouponList) {
		this.usedCouponList = usedCouponList;
	}

	@Override
	public String toString() {
		// JSON output uses the renamed keys calcSeqid and usedcouponList rather than the field
		// names.
		return JSONObject.toJSONString(this) ;
	}
}
