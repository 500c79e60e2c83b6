/*
 * Request to cancel coupons applied in an earlier calculation, keyed by the calculation sequence
 * id, with an optional order header and a retry count. toString is written by hand rather than
 * through fastjson.
 */
package com.evlerex.mobile.common.service.model.gateway;

import java.util.List;

public class ReqCancelCoupon {
	
    private String calcSeqid;// 必填,本次优惠券计算请求的唯一识别号
    private BlOrderHeader orderHeader;// 参加计算的销售订单头， 可以不传
    private List<BlUsedCoupon> couponList;// 需要取消使用的优惠券list
    private Integer reSendTimes;// 必填，请求重试次数。第1次的时候为0，最多5次
    
	public String getCalcSeqid() {
		return calcSeqid;
	}
	public void setCalcSeqid(String calcSeqid) {
		this.calcSeqid = calcSeqid;
	}
	public BlOrderHeader getOrderHeader() {
		return orderHeader;
	}
	public void setOrderHeader(BlOrderHeader orderHeader) {
		this.orderHeader = orderHeader;
	}
	public List<BlUsedCoupon> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<BlUsedCoupon> couponList) {
		this.couponList = couponList;
	}
	public Integer getReSendTimes() {
		return reSendTimes;
	}
	public void setReSendTimes(Integer reSendTimes) {
		this.reSendTimes = reSendTimes;
	}

	@Override
	public String toString() {
		// Builds the text by concatenation; couponList elements print through
		// BlUsedCoupon.toString as JSON objects, and a null header or list prints as null.
		return "ReqCancelCoupon{" +
				"calcSeqid='" + calcSeqid + '\'' +
				", orderHeader=" + orderHeader +
				", couponList=" + couponList +
				", reSendTimes=" + reSendTimes +
				'}';
	}
}
