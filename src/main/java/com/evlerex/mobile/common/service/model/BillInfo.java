/*
 * Groups one bill as a cart header plus lists of discounts, items and pays, shaped for Gson to
 * fill by field name. A list whose key is missing from the JSON stays null rather than empty.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

public class BillInfo {
	private BillInfoCartH cartH;
	private ArrayList<BillInfoDiscounts> discounts;
	private ArrayList<BillInfoItems> items;
	private ArrayList<BillInfoPays> pays;
	public BillInfoCartH getCartH() {
		return cartH;
	}
	public void setCartH(BillInfoCartH cartH) {
		this.cartH = cartH;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bill.
	 */
	public ArrayList<BillInfoDiscounts> getDiscounts() {
		return discounts;
	}
	public void setDiscounts(ArrayList<BillInfoDiscounts> discounts) {
		this.discounts = discounts;
	}
	public ArrayList<BillInfoItems> getItems() {
		return items;
	}
	public void setItems(ArrayList<BillInfoItems> items) {
		this.items = items;
	}
	public ArrayList<BillInfoPays> getPays() {
		return pays;
	}
	public void setPays(ArrayList<BillInfoPays> pays) {
		this.pays = pays;
	}
}
