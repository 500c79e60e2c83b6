/*
 * Minimal JsonBo subclass that adds only a store ID, read and written through a plain getter and
 * setter.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * 获取支付方式折扣的ReqBo
 * 
 */
public class ReqPayTypeDiscountItem extends JsonBo {

	/** 门店号 */
	private String storId;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}
}
