/*
 * Describes one discount applied to a cart as String fields plus two nested lists of apportion and
 * rule records from the db model package. Gson maps it by field name in both directions and
 * recurses into the list elements. No field is validated or derived from another, and amount,
 * beforeRebateAmt, afterRebateAmt and preferRebate are separate strings, so any relation between
 * them is left to the caller.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosCartDiscountApportion;
import com.evlerex.mobile.common.service.model.db.PosCartDiscountRule;

import java.util.ArrayList;

public class BillInfoDiscounts{
	private String payRowNo;
	private String ruleId;
	private String couponGroup;
	private String groupFlag;
	private String couponType;
	private String tagType;
	private String couponCode;
	private String amount;
	private String activityId;
	/**
	 * Gson builds this list from a JSON array using the declared element type, so each entry
	 * becomes a PosCartDiscountApportion; a missing key leaves the list null.
	 */
	private ArrayList<PosCartDiscountApportion> discountApportionList;
	/**
	 * Filled the same way as discountApportionList; the two lists are independent and may differ
	 * in length.
	 */
	private ArrayList<PosCartDiscountRule> discountRuleList;
	/**
	 * Setting either rebate amount never updates the other or preferRebate, so a caller that
	 * changes one must keep the three consistent itself.
	 */
	private String beforeRebateAmt;
	private String afterRebateAmt;
	private String beId;
	private String itemId;
	private String itemName;
	private String storId;
	private String cartId;
	/**
	 * seq is text, so sorting on it compares characters: "10" sorts before "9" unless both are
	 * parsed to numbers first.
	 */
	private String seq;
	private String detailId;
	private String preferRebate;
	private String createUser;
	private String createDate;
	private String updateDate;
	private String updateUser;
	private String discType;
	private String discName;
	private String preferNum;
	private String discountId;
	private String preferType;
	private String preferDiscount;
	public String getPayRowNo() {
		return payRowNo;
	}
	public void setPayRowNo(String payRowNo) {
		this.payRowNo = payRowNo;
	}
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	public String getCouponGroup() {
		return couponGroup;
	}
	public void setCouponGroup(String couponGroup) {
		this.couponGroup = couponGroup;
	}
	public String getGroupFlag() {
		return groupFlag;
	}
	public void setGroupFlag(String groupFlag) {
		this.groupFlag = groupFlag;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getTagType() {
		return tagType;
	}
	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that add or remove entries change
	 * this discount.
	 */
	public ArrayList<PosCartDiscountApportion> getDiscountApportionList() {
		return discountApportionList;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also show
	 * here.
	 */
	public void setDiscountApportionList(ArrayList<PosCartDiscountApportion> discountApportionList) {
		this.discountApportionList = discountApportionList;
	}
	public ArrayList<PosCartDiscountRule> getDiscountRuleList() {
		return discountRuleList;
	}
	public void setDiscountRuleList(ArrayList<PosCartDiscountRule> discountRuleList) {
		this.discountRuleList = discountRuleList;
	}
	public String getBeforeRebateAmt() {
		return beforeRebateAmt;
	}
	public void setBeforeRebateAmt(String beforeRebateAmt) {
		this.beforeRebateAmt = beforeRebateAmt;
	}
	public String getAfterRebateAmt() {
		return afterRebateAmt;
	}
	public void setAfterRebateAmt(String afterRebateAmt) {
		this.afterRebateAmt = afterRebateAmt;
	}
	public String getBeId() {
		return beId;
	}
	public void setBeId(String beId) {
		this.beId = beId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getStorId() {
		return storId;
	}
	public void setStorId(String storId) {
		this.storId = storId;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getDetailId() {
		return detailId;
	}
	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
	public String getPreferRebate() {
		return preferRebate;
	}
	public void setPreferRebate(String preferRebate) {
		this.preferRebate = preferRebate;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public String getDiscType() {
		return discType;
	}
	public void setDiscType(String discType) {
		this.discType = discType;
	}
	public String getDiscName() {
		return discName;
	}
	public void setDiscName(String discName) {
		this.discName = discName;
	}
	public String getPreferNum() {
		return preferNum;
	}
	public void setPreferNum(String preferNum) {
		this.preferNum = preferNum;
	}
	public String getDiscountId() {
		return discountId;
	}
	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}
	public String getPreferType() {
		return preferType;
	}
	public void setPreferType(String preferType) {
		this.preferType = preferType;
	}
	public String getPreferDiscount() {
		return preferDiscount;
	}
	/**
	 * Stored as given, like every setter in this class; no range or format check applies, so any
	 * string, including null, is accepted.
	 */
	public void setPreferDiscount(String preferDiscount) {
		this.preferDiscount = preferDiscount;
	}
}
