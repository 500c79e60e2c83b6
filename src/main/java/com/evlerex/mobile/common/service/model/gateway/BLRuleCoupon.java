/*
 * Holds one coupon rule id and the coupon codes under it; ReqRuleCouponsBySelf carries a list of
 * these.
 */
package com.evlerex.mobile.common.service.model.gateway;

import java.util.ArrayList;

public class BLRuleCoupon {
	private String couponRuleId;//优惠券查询时传
	/**
	 * Starts as an empty list, so the getter returns an empty list rather than null until the
	 * setter is given null.
	 */
	private ArrayList<String> couponCodes = new ArrayList<>();
	public ArrayList<String> getCouponCodes() {
		return couponCodes;
	}
	public void setCouponCodes(ArrayList<String> couponCodes) {
		this.couponCodes = couponCodes;
	}

	public String getCouponRuleId() {
		return couponRuleId;
	}
	public void setCouponRuleId(String couponRuleId) {
		this.couponRuleId = couponRuleId;
	}
}
