/*
 * Response holder for a promotion calculation: a message, order ID, integral status, result code
 * and integral time as strings, plus a list of ResCalculateBlPromotionItem entries.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

public class ResCalculateBlPromotion {

	private String msg;
	private String orderId;
	private String integralStatus;
	/**
	 * The result code is kept as text; this class does not compare it with any success value, so
	 * whoever reads the object interprets it.
	 */
	private String resCode;
	private String integralTime;
	/**
	 * Null until setIntegralList is called; the getter then returns that same list, not a copy.
	 */
	private ArrayList<ResCalculateBlPromotionItem> integralList;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIntegralStatus() {
		return integralStatus;
	}

	public void setIntegralStatus(String integralStatus) {
		this.integralStatus = integralStatus;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getIntegralTime() {
		return integralTime;
	}

	public void setIntegralTime(String integralTime) {
		this.integralTime = integralTime;
	}

	public ArrayList<ResCalculateBlPromotionItem> getIntegralList() {
		return integralList;
	}

	public void setIntegralList(ArrayList<ResCalculateBlPromotionItem> integralList) {
		this.integralList = integralList;
	}
}
