/*
 * Holds a store ID and a ticket-number string for a bill status request; ticketNos is kept as one
 * string and is not split here.
 */
package com.evlerex.mobile.common.service.model;

public class ReqGetBillStatus {

	/** 门店ID */
	private String storId;

	/** 流水号 */
	private String ticketNos;

	public String getStorId() {
		return storId;
	}

	public void setStorId(String storId) {
		this.storId = storId;
	}

	public String getTicketNos() {
		return ticketNos;
	}

	public void setTicketNos(String ticketNos) {
		this.ticketNos = ticketNos;
	}
}
