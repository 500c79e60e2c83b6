/*
 * Holds one bill's cart header as plain String fields with matching getters and setters, and does
 * no parsing, checking or defaulting. Gson reads and writes the fields directly by name, so
 * renaming a field changes the JSON key it maps to, and a key absent from the input leaves its
 * field null. Because amounts, points and timestamps are all kept as text, any arithmetic or date
 * handling falls to the caller.
 */
package com.evlerex.mobile.common.service.model;

public class BillInfoCartH {
	private String memberPlus;
	private String saleNo;
	private String billSubSource;
	private String dispatchStatus;
	private String status;
	private String terminalId;
	private String beId;
	private String storId;
	private String mealNo;
	private String posNo;
	private String remark;
	private String cashierId;
	private String cartType;
	/**
	 * cartId, subCartId and origCartId are independent strings; nothing in this class keeps them
	 * consistent with one another.
	 */
	private String cartId;
	/**
	 * realAmt, changeAmt, origAmt, overpayAmt and payAmt keep the amount as text, so Gson reads a
	 * JSON number such as 12.50 as the string "12.50" with no floating-point rounding, but writes
	 * it back as a quoted JSON string rather than a number.
	 */
	private String realAmt;
	private String channelCode;
	private String memberName;
	private String changeAmt;
	private String origAmt;
	private String overpayAmt;
	private String createUser;
	/**
	 * createDate, updateDate and beginTime are stored unparsed in whatever format the sender used,
	 * so comparing them as text orders them by time only if that format is fixed-width.
	 */
	private String createDate;
	private String updateDate;
	private String memberLevel;
	private String ticketNo;
	private String memberMobile;
	private String invoiceNo;
	private String memberCardNo;
	private String memberRawCode;
	private String memberId;
	private String origCartId;
	private String memberChannel;
	private String origTicketNo;
	private String tableNo;
	private String activityNo;
	private String payAmt;
	private String updateUser;
	/**
	 * memberPoint, memberPointAmt and currentOrderPoint are text as well, so a missing value is
	 * null, not zero.
	 */
	private String memberPoint;
	private String beginTime;
	private String memberType;
	private String sendMessage;
	private String subCartId;
	/**
	 * Held as text, so any counting on it means parsing the string, changing the number and
	 * storing a new string.
	 */
	private String sendTimes;
	private String memberLevelName;
	private String memberPointAmt;
	private String currentOrderPoint;
	public String getMemberPlus() {
		return memberPlus;
	}
	/**
	 * Each setter stores the given reference as is; passing null clears the field, and Gson's
	 * default toJson then leaves that key out of the output.
	 */
	public void setMemberPlus(String memberPlus) {
		this.memberPlus = memberPlus;
	}
	public String getSaleNo() {
		return saleNo;
	}
	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}
	public String getBillSubSource() {
		return billSubSource;
	}
	public void setBillSubSource(String billSubSource) {
		this.billSubSource = billSubSource;
	}
	public String getDispatchStatus() {
		return dispatchStatus;
	}
	public void setDispatchStatus(String dispatchStatus) {
		this.dispatchStatus = dispatchStatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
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
	public String getMealNo() {
		return mealNo;
	}
	public void setMealNo(String mealNo) {
		this.mealNo = mealNo;
	}
	public String getPosNo() {
		return posNo;
	}
	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCashierId() {
		return cashierId;
	}
	public void setCashierId(String cashierId) {
		this.cashierId = cashierId;
	}
	public String getCartType() {
		return cartType;
	}
	public void setCartType(String cartType) {
		this.cartType = cartType;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	/**
	 * Returns null when the JSON had no realAmt key, and new BigDecimal(null) would then throw a
	 * NullPointerException, so check before parsing.
	 */
	public String getRealAmt() {
		return realAmt;
	}
	public void setRealAmt(String realAmt) {
		this.realAmt = realAmt;
	}
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getChangeAmt() {
		return changeAmt;
	}
	public void setChangeAmt(String changeAmt) {
		this.changeAmt = changeAmt;
	}
	public String getOrigAmt() {
		return origAmt;
	}
	public void setOrigAmt(String origAmt) {
		this.origAmt = origAmt;
	}
	public String getOverpayAmt() {
		return overpayAmt;
	}
	public void setOverpayAmt(String overpayAmt) {
		this.overpayAmt = overpayAmt;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getMemberLevel() {
		return memberLevel;
	}
	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	public String getMemberMobile() {
		return memberMobile;
	}
	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public String getMemberCardNo() {
		return memberCardNo;
	}
	public void setMemberCardNo(String memberCardNo) {
		this.memberCardNo = memberCardNo;
	}
	public String getMemberRawCode() {
		return memberRawCode;
	}
	public void setMemberRawCode(String memberRawCode) {
		this.memberRawCode = memberRawCode;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getOrigCartId() {
		return origCartId;
	}
	public void setOrigCartId(String origCartId) {
		this.origCartId = origCartId;
	}
	public String getMemberChannel() {
		return memberChannel;
	}
	public void setMemberChannel(String memberChannel) {
		this.memberChannel = memberChannel;
	}
	public String getOrigTicketNo() {
		return origTicketNo;
	}
	public void setOrigTicketNo(String origTicketNo) {
		this.origTicketNo = origTicketNo;
	}
	public String getTableNo() {
		return tableNo;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	public String getActivityNo() {
		return activityNo;
	}
	public void setActivityNo(String activityNo) {
		this.activityNo = activityNo;
	}
	public String getPayAmt() {
		return payAmt;
	}
	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public String getMemberPoint() {
		return memberPoint;
	}
	public void setMemberPoint(String memberPoint) {
		this.memberPoint = memberPoint;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}
	public String getSendMessage() {
		return sendMessage;
	}
	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}
	public String getSubCartId() {
		return subCartId;
	}
	public void setSubCartId(String subCartId) {
		this.subCartId = subCartId;
	}
	public String getSendTimes() {
		return sendTimes;
	}
	public void setSendTimes(String sendTimes) {
		this.sendTimes = sendTimes;
	}
	public String getMemberLevelName() {
		return memberLevelName;
	}
	public void setMemberLevelName(String memberLevelName) {
		this.memberLevelName = memberLevelName;
	}
	public String getMemberPointAmt() {
		return memberPointAmt;
	}
	public void setMemberPointAmt(String memberPointAmt) {
		this.memberPointAmt = memberPointAmt;
	}
	public String getCurrentOrderPoint() {
		return currentOrderPoint;
	}
	/**
	 * Nothing links currentOrderPoint to memberPoint or memberPointAmt; updating one leaves the
	 * others as they were.
	 */
	public void setCurrentOrderPoint(String currentOrderPoint) {
		this.currentOrderPoint = currentOrderPoint;
	}
}
