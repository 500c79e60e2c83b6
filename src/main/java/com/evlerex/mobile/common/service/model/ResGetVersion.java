/*
 * Holds two version strings and renders itself as JSON for logging or display.
 */
package com.evlerex.mobile.common.service.model;

import com.alibaba.fastjson.JSON;

public class ResGetVersion {

	private String TPosItemVersion;
	private String posPromVersion;

	public String getTPosItemVersion() {
		return TPosItemVersion;
	}

	public void setTPosItemVersion(String TPosItemVersion) {
		this.TPosItemVersion = TPosItemVersion;
	}

	public String getPosPromVersion() {
		return posPromVersion;
	}

	public void setPosPromVersion(String posPromVersion) {
		this.posPromVersion = posPromVersion;
	}

	/**
	 * toString hands the object to fastjson, so the text it returns is a JSON object built from
	 * the bean's getter properties.
	 */
	@Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
