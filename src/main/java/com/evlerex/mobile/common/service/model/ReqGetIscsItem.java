/*
 * Pairs a store code with a scanned code string; both setters store their argument as given, with
 * no trimming or validation.
 */
package com.evlerex.mobile.common.service.model;

public class ReqGetIscsItem {

	/** 门店编码 */
	private String storId;

	/** 扫描码 */
	private String scanCode;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}
}
