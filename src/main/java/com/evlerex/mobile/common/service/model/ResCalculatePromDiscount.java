/*
 * Carries one discount result as nine strings: two type codes, the amounts before and after the
 * discount, the weight and quantity it covers, a bonus flag, a title and the rebate.
 */
package com.evlerex.mobile.common.service.model;

/**
 * 打折促销的返回数据格式。
 */
public class ResCalculatePromDiscount {

	/** 优惠类型 */
	private String preferType;

	/** 折扣类型 */
	private String discType;

	/** 优惠前金额 */
	private String beforeRebateAmt;

	/** 优惠后金额 */
	private String afterRebateAmt ;

	/** 享受此优惠的商品重量 */
	private String weight;

	/** 享受此优惠的商品数量 */
	private String qty;

	/** 是否积分计算 */
	private String bonusFlag;

	/**	此优惠促销标题 */
	private String promTitle;

	/**	 让利金额 */
	private String rebate;

	public String getPreferType() {
		return preferType;
	}

	public void setPreferType(String preferType) {
		this.preferType = preferType;
	}

	public String getDiscType() {
		return discType;
	}

	public void setDiscType(String discType) {
		this.discType = discType;
	}

	/**
	 * The amounts are strings with no arithmetic linking them, so a before amount of "100.00", an
	 * after amount of "90.00" and a rebate of "5.00" are stored without any check that they agree.
	 */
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

	/**
	 * weight and qty are separate strings; either can be null or empty independently of the other.
	 */
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getBonusFlag() {
		return bonusFlag;
	}

	public void setBonusFlag(String bonusFlag) {
		this.bonusFlag = bonusFlag;
	}

	public String getPromTitle() {
		return promTitle;
	}

	public void setPromTitle(String promTitle) {
		this.promTitle = promTitle;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
}
