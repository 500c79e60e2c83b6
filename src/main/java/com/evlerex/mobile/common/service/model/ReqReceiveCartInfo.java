/*
 * Groups a store ID with a list of BillInfo carts; the list is held by reference and stays null
 * until setCarts is called.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

public class ReqReceiveCartInfo {

	/**
        门店ID
	**/
	private String storId;


	private ArrayList<BillInfo> carts;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public ArrayList<BillInfo> getCarts() {
		return carts;
	}

	public void setCarts(ArrayList<BillInfo> carts) {
		this.carts = carts;
	}
}
