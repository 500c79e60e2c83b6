/*
 * Request for coupon rules matched against goods for a member on a channel, built from
 * BLRuleCoupon entries and BLRuleGood lines. It has no toString override and no JSON renames.
 */
package com.evlerex.mobile.common.service.model.gateway;

import java.util.ArrayList;

public class ReqRuleCouponsBySelf {

	/**
	 * Defaults to "1", so the flag is sent as "1" unless a caller sets "0" or another value.
	 */
	private String pxSzhVersionFlag = "1";//是否是12促销活动 1、表示12促销活动 0
	/**
	 * Boxed Integer, so it stays null until set.
	 */
	private Integer channelId;
	private String memberId;
	/**
	 * Both lists start as null, unlike BLRuleCoupon.couponCodes, so code that iterates them must
	 * handle an unset list.
	 */
	private ArrayList<BLRuleCoupon> couponList;
	private ArrayList<BLRuleGood> goods;

	public String getPxSzhVersionFlag() {
		return pxSzhVersionFlag;
	}

	public void setPxSzhVersionFlag(String pxSzhVersionFlag) {
		this.pxSzhVersionFlag = pxSzhVersionFlag;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public ArrayList<BLRuleCoupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<BLRuleCoupon> couponList) {
		this.couponList = couponList;
	}

	public ArrayList<BLRuleGood> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<BLRuleGood> goods) {
		this.goods = goods;
	}

}
