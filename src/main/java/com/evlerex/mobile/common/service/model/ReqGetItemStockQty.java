/*
 * Holds a store ID and a list of ItemStockQty entries for a stock-quantity request; items stays
 * null until setItems is called.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

public class ReqGetItemStockQty {

	/** 门店ID */
	private String storId;
	private ArrayList<ItemStockQty> items;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	/**
	 * Returns the stored list itself, so a caller that adds to it changes this request's contents.
	 */
	public ArrayList<ItemStockQty> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemStockQty> items) {
		this.items = items;
	}
}
