/*
 * Request holding store ID, POS number, weekday and payment type code as strings, with JsonBo as
 * its superclass.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * 获取支付方式折扣的ReqBo
 * 
 */
public class ReqPayTypeDiscount extends JsonBo {

	/** 门店号 */
	private String storId;

	/** POS机编号 */
	private String posNo;

	/** 星期 */
	private String weekDay;

	/**付款方式*/
	private String payTypeCode;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	/**
	 * weekDay is free text here; no range or format check is made, so its form is whatever the
	 * setter was given.
	 */
	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}
}
