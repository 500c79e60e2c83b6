/*
 * Carries the result of a barcode payment: transaction ids, buyer, total amount, message, date,
 * several amount breakdowns, status and the raw response text. The no-argument constructor gives
 * most fields empty values. The second constructor copies a PosBarCodePayResponseV2 through its
 * getters, so the subclass's overridden getters decide which values land here. Amounts other than
 * the total stay strings, so callers must parse them.
 */
package com.evlerex.mobile.common.tzpaysdk.rsponsebo.bacodepay;

import java.math.BigDecimal;

/**
 * 扫码支付类
 */
public class PosBarCodePayResponse {

	/**
	 * 交易id
	 */
	private String tranID;
	/**
	 * 买家账号
	 */
	private String buyerLoginID;
	/**
	 * 交易总金额
	 */
	private BigDecimal amount;
	/**
	 * 支付返回信息
	 */
	private String msg;
	private String receiptAmount;
	/**
	 * 交易时间
	 */
	private String tranDate;
	/**
	 * 发票金额
	 */
	private String invoiceAmount;
	/**
	 * 支付金额
	 */
	private String buyerPayAmount;
	/**
	 * 商户优惠金额
	 */
	private String merchantDiscountAmount;
	/**
	 * 阿里优惠金额
	 */
	private String aliDiscountAmount;
	/**
	 * 第三方交易id
	 */
	private String thirdTranID;
	/**
	 * 盒马优惠金额
	 */
	private String hemaDiscountAmount;


	/**
	 * Holds the raw response text; nothing here parses it, and toString prints it in full.
	 */
	private String responseXML;
	/**
	 * Left null by the no-argument constructor, unlike most fields.
	 */
	private String status;

	public String getHemaDiscountAmount() {
		return hemaDiscountAmount;
	}

	public void setHemaDiscountAmount(String hemaDiscountAmount) {
		this.hemaDiscountAmount = hemaDiscountAmount;
	}

	public String getThirdTranID() {
		return thirdTranID;
	}

	public void setThirdTranID(String thirdTranID) {
		this.thirdTranID = thirdTranID;
	}

	/**
	 * Starts most text fields at "" and the amount at BigDecimal.ZERO, so they print and
	 * concatenate without null checks. Status, hemaDiscountAmount and thirdTranID are not set here
	 * and stay null.
	 */
	public PosBarCodePayResponse() {
		this.tranID = "";
		this.buyerLoginID = "";
		this.amount = BigDecimal.ZERO;
		this.msg = "";
		this.tranDate = "";
		this.receiptAmount = "";
		this.invoiceAmount = "";
		this.buyerPayAmount = "";
		this.merchantDiscountAmount = "";
		this.aliDiscountAmount = "";
		this.responseXML = "";
	}

	/**
	 * Copies each field by calling the V2 object's getters. For hemaDiscountAmount and thirdTranID
	 * these are V2's overrides, which read V2's own fields, so the values set on the V2 object are
	 * the ones copied. buyerUserID and payType have no field here and are dropped, and a null
	 * argument throws NullPointerException at the first getter call.
	 */
	public PosBarCodePayResponse(PosBarCodePayResponseV2 response) {
		this.tranID = response.getTranID();
		this.buyerLoginID = response.getBuyerLoginID();
		this.amount = response.getAmount();
		this.msg = response.getMsg();
		this.tranDate = response.getTranDate();
		this.receiptAmount = response.getReceiptAmount();
		this.invoiceAmount = response.getInvoiceAmount();
		this.buyerPayAmount = response.getBuyerPayAmount();
		this.merchantDiscountAmount = response.getMerchantDiscountAmount();
		this.aliDiscountAmount = response.getAliDiscountAmount();
		this.responseXML = response.getResponseXML();
		this.status = response.getStatus();
		this.hemaDiscountAmount = response.getHemaDiscountAmount();
		this.thirdTranID = response.getThirdTranID();
	}

	public String getResponseXML() {
		return responseXML;
	}

	public void setResponseXML(String response) {
		this.responseXML = response;
	}

	public String getTranID() {
		return tranID;
	}

	public void setTranID(String tranID) {
		this.tranID = tranID;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getBuyerLoginID() {
		return buyerLoginID;
	}

	public void setBuyerLoginID(String buyerLoginID) {
		this.buyerLoginID = buyerLoginID;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTranDate() {
		return tranDate;
	}

	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}

	public String getReceiptAmount() {
		return receiptAmount;
	}

	public void setReceiptAmount(String receiptAmount) {
		this.receiptAmount = receiptAmount;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getBuyerPayAmount() {
		return buyerPayAmount;
	}

	public void setBuyerPayAmount(String buyerPayAmount) {
		this.buyerPayAmount = buyerPayAmount;
	}

	public String getMerchantDiscountAmount() {
		return merchantDiscountAmount;
	}

	public void setMerchantDiscountAmount(String merchantDiscountAmount) {
		this.merchantDiscountAmount = merchantDiscountAmount;
	}

	public String getAliDiscountAmount() {
		return aliDiscountAmount;
	}

	public void setAliDiscountAmount(String aliDiscountAmount) {
		this.aliDiscountAmount = aliDiscountAmount;
	}

	@Override
	public String toString() {
		return "PosBarCodePayResponse{" +
				"tranID='" + tranID + '\'' +
				", amount=" + amount +
				", buyerLoginID='" + buyerLoginID + '\'' +
				", status='" + status + '\'' +
				", msg='" + msg + '\'' +
				", tranDate='" + tranDate + '\'' +
				", receiptAmount='" + receiptAmount + '\'' +
				", invoiceAmount='" + invoiceAmount + '\'' +
				", buyerPayAmount='" + buyerPayAmount + '\'' +
				", merchantDiscountAmount='" + merchantDiscountAmount + '\'' +
				", aliDiscountAmount='" + aliDiscountAmount + '\'' +
				", responseXML='" + responseXML + '\'' +
				'}';
	}
}
