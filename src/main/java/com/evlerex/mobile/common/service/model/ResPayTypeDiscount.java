/*
 * Response for one payment-type discount rule, holding payment type, open-bill number, weekday,
 * discount rate, member-discount flag, store ID and minimum payment amount as strings, with JsonBo
 * as its superclass.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * 支付折扣返回Bo类
 * 
 */
public class ResPayTypeDiscount extends JsonBo {
	/**	付款方式	*/
	private String payTypeCode;
	/**	开帐单号	*/
	private String beId;
	/**	星期	*/
	private String weekDay;
	/**	折扣率	*/
	private String disCount;
	/**	是否会员折扣	*/
	private String ismemdisc;
	/**	门店ID	*/
	private String storId;
	/**	最低付款金额	*/
	private String minAmt;

	/**
	 * minAmt is kept as a string, so comparing it with a payment total means parsing it first,
	 * which this class does not do.
	 */
	public String getMinAmt() {
		return minAmt;
	}

	public void setMinAmt(String minAmt) {
		this.minAmt = minAmt;
	}

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getBeId() {
		return beId;
	}

	public void setBeId(String beId) {
		this.beId = beId;
	}

	/**
	 * disCount is stored as text and not parsed, so its scale and format come entirely from
	 * whatever set it.
	 */
	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getIsmemdisc() {
		return ismemdisc;
	}

	public void setIsmemdisc(String ismemdisc) {
		this.ismemdisc = ismemdisc;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
}
