/*
 * Pairs a coupon code with the amount drawn from it; the use, can-use, cancel and return coupon
 * requests carry lists of these, and fastjson handles their JSON form.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/*
门店消费时，使用的优惠券
 */
public class BlUsedCoupon {
	private String couponCode;
	/**
	 * Renames the property to lowercase useamount in fastjson input and output, so the bean name
	 * useAmount never appears in the JSON.
	 */
	@JSONField(name="useamount")
	private Double useAmount;

	/**
	 * No-argument constructor for code that creates the object first and fills it through the
	 * setters.
	 */
	public BlUsedCoupon() {

	}

	public BlUsedCoupon(String couponCode, Double useAmount) {
		this.couponCode = couponCode;
		this.useAmount = useAmount;
	}

	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public Double getUseAmount() {
		return useAmount;
	}
	public void setUseAmount(Double useAmount) {
		this.useAmount = useAmount;
	}

	@Override
	public String toString() {
		// Prints the object as fastjson JSON, so logs show the keys couponCode and useamount.
		return JSONObject.toJSONString(this) ;
	}
}
