/*
 * Carries three strings, a store ID, a member type code and a raw member code, for a member-info
 * request; each is stored as given, null included.
 */
package com.evlerex.mobile.common.service.model;

public class ReqGetVipInfo {

	/** 门店ID */
	private String storId;

	/** 会员类型编码 */
	private String memTypeCode;

	/** 原始会员编码 */
	private String memRawCode;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getMemTypeCode() {
		return memTypeCode;
	}

	public void setMemTypeCode(String memTypeCode) {
		this.memTypeCode = memTypeCode;
	}

	public String getMemRawCode() {
		return memRawCode;
	}

	public void setMemRawCode(String memRawCode) {
		this.memRawCode = memRawCode;
	}
}
