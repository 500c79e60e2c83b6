/*
 * Request to give back coupon amounts after a sale, shaped like the usage calculation: sequence
 * id, order header and lines, sale and coupon totals, used coupons and a retry count. It extends
 * JsonBo and declares no toString or @JSONField of its own.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.evlerex.mobile.common.service.model.db.JsonBo;

import java.math.BigDecimal;
import java.util.List;

/*
POS接口返还优惠券：
1.返还优惠券，应记录返还优惠券的企业代码和金额。和计算一样的参数。
 */
public class ReqReturnCoupon extends JsonBo {

	/**
	 * This class sets no JSON rename, so by default the id goes out as calcSeqId and the list as
	 * usedCouponList, not the lowercase keys of ReqUseCoupon.
	 */
	private String calcSeqId;//优惠券还原的唯一识别号
	/**
	 * Totals are BigDecimal here while ReqUseCoupon and ReqCanUseCoupons hold Double, so values
	 * copied across need conversion, e.g. BigDecimal.valueOf(12.5) gives 12.5 as printed.
	 */
	private BigDecimal couponMoneySum;//Double	参加计算的总优惠券金额
	private List<BlOrderDetail> orderDetails;//参加计算的销售订单明细
	private BlOrderHeader orderHeader;//	参加计算的销售订单头

	/**
	 * Integer here, as in ReqCancelCoupon and ReqUseCoupon; nothing in the class limits its range.
	 */
	private Integer reSendTimes ;	//请求重试次数。第1次的时候为0，最多5次
	private BigDecimal saleMoneySum;//	Double	参加计算的总销售金额
	private List<BlUsedCoupon> usedCouponList ;//已经使用过的优惠券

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

	public List<BlOrderDetail> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(List<BlOrderDetail> orderDetails) {
		this.orderDetails = orderDetails;
	}

	public BigDecimal getSaleMoneySum() {
		return saleMoneySum;
	}

	public void setSaleMoneySum(BigDecimal saleMoneySum) {
		this.saleMoneySum = saleMoneySum;
	}

	public BigDecimal getCouponMoneySum() {
		return couponMoneySum;
	}

	public void setCouponMoneySum(BigDecimal couponMoneySum) {
		this.couponMoneySum = couponMoneySum;
	}

	public List<BlUsedCoupon> getUsedCouponList() {
		return usedCouponList;
	}

	public void setUsedCouponList(List<BlUsedCoupon> usedCouponList) {
		this.usedCouponList = usedCouponList;
	}

	public Integer getReSendTimes() {
		return reSendTimes;
	}

	public void setReSendTimes(Integer reSendTimes) {
		this.reSendTimes = reSendTimes;
	}

}
