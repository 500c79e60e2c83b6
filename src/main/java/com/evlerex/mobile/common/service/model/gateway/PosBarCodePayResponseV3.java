/*
 * Result of a barcode payment returned to the point of sale: transaction ids, the several amounts
 * of the trade, the payer, a status code and message, and merchant numbers. Every field is a
 * String, amounts included, so nothing is parsed or checked here and callers convert values
 * themselves. toString renders the whole object as fastjson JSON.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;

public class PosBarCodePayResponseV3 {

	private String tranID;// 交易号
    /**
     * Amount strings are kept exactly as received, so comparing them as text does not compare
     * values, e.g. "10.0" and "10.00" differ as strings.
     */
    private String amount;// 交易金额
    private String buyerLoginID;// 付款方账号
    /**
     * Status carries the error code and msg the detail; the class itself decides nothing about
     * success or failure from them.
     */
    private String status;// 返回错误码
    private String msg;// 更详细的错误信息
    private String tranDate;//交易时间
    /**
     * Receipt, invoice, buyer-paid and the two discount amounts are separate figures and are not
     * cross-checked against amount here.
     */
    private String receiptAmount;//实收金额
    private String invoiceAmount;//发票金额
    private String buyerPayAmount;//买家付款金额
    private String merchantDiscountAmount;//商家优惠金额
    private String aliDiscountAmount;//支付宝优惠金额
    private String responseXML;//银联xml返回参数字符串
    /**
     * These third-party and tfb transaction numbers match the names ReqRefund uses in
     * orgThirdTransId and orgTfbTransId to point back at an original trade.
     */
    private String thirdTranID;//这里主要获取支付宝的交易号
    private String buyerUserID;//这里获取支付宝的id
    private String payType;//交易支付类型
    private String tfbTranID;//钱方订单号
    private String payMerchantNo;//交易所属的平台商商户号
    private String paySubMerchantNo;//交易所属的间连商商户号
    
	public String getTranID() {
		return tranID;
	}
	public void setTranID(String tranID) {
		this.tranID = tranID;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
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
	public String getResponseXML() {
		return responseXML;
	}
	public void setResponseXML(String responseXML) {
		this.responseXML = responseXML;
	}
	public String getThirdTranID() {
		return thirdTranID;
	}
	public void setThirdTranID(String thirdTranID) {
		this.thirdTranID = thirdTranID;
	}
	public String getBuyerUserID() {
		return buyerUserID;
	}
	public void setBuyerUserID(String buyerUserID) {
		this.buyerUserID = buyerUserID;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getTfbTranID() {
		return tfbTranID;
	}
	public void setTfbTranID(String tfbTranID) {
		this.tfbTranID = tfbTranID;
	}
	public String getPayMerchantNo() {
		return payMerchantNo;
	}
	public void setPayMerchantNo(String payMerchantNo) {
		this.payMerchantNo = payMerchantNo;
	}
	public String getPaySubMerchantNo() {
		return paySubMerchantNo;
	}
	public void setPaySubMerchantNo(String paySubMerchantNo) {
		this.paySubMerchantNo = paySubMerchantNo;
	}

	@Override
	public String toString() {
		// Serializes every property through fastjson, including responseXML, so the log line grows
		// with the raw response string.
		return JSONObject.toJSONString(this) ;
	}
}
