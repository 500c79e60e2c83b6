/*
 * Holds three strings that identify a bill to cancel: an open-bill number, the owning store ID and
 * a sale number, each read and written through plain accessors.
 */
package com.evlerex.mobile.common.service.model;

public class ReqTaoCancelBill {

	/** 开帐单号 */
	private String beId;

	/** 所属门店ID */
	private String storId;

	/** 交易号 */
	private String saleNo;

	public String getBeId() {
		return beId;
	}

	public void setBeId(String beId) {
		this.beId = beId;
	}

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}
}
