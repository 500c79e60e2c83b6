/*
 * Lists payment channels, each with a two-digit pay type code, a three-digit bank code and a
 * description. The gateway client matches ALIPAYV2's bank code "017" against barcode types and
 * request channels.
 */
package com.evlerex.mobile.common.tzpaysdk.enums;

/**
 * 支付渠道 
 */
public enum BankEnum {
	
	/**
	 * Every bank code in this list is distinct, while one pay type can cover several channels, for
	 * example "03" for both ALIPAY and WEIXIN.
	 */
	ICBC("01","011","工商银行"), ICBCMOBILE("01","012","工商银行WAP版本"), ALIPAY_WP("03","013","网页版支付宝"),
	ALIPAY("03","014","支付宝"),WEIXIN("03","015","微信支付"),CMBPAY("01","016","民生付"),ALIPAYV2("03","017","支付宝V2"),
	OKCARDPAY("04","018","OK卡支付"), OKPACKPAYSCANCODE("03","019","OK卡包扫码支付"),BLPAYCENTER("03","020","百联支付中台"), QQDPAY("03","021","全渠道"),
	ALIPAYV2_WP("03","022","支付宝V2网页"),	FUBEI("03","023","付呗支付平台"), BL_COUPON("03","024","百联券"), TTQ("03","025","聚驰通支付平台"),
	CHINAPAY("01","125","银联支付"),WEIXINSCANPAY("03","126","微信扫码支付"),UNIONPAY("03","127","银联支付(unionpay)"),MOCKPAY("01","128","MOCKPAY"),
	FFT("03","030","付费通"), FFTSCANCODE("03","032","付费通扫码支付"),WEIXINSCANCODE("03", "031", "POS端微信扫描支付"),BESTPAYSCANCODE("03", "035", "翼支付扫码支付"),
	BESTPAYSCANCODE_V3("03", "036", "翼支付扫码支付3.0"),
	WDKPAY("05","050","营销业务");
	
	private String paytype;
	private String bankCode;
	private String desc;
	
	private BankEnum(String paytype, String bankCode, String desc) {
		this.paytype = paytype;
		this.bankCode = bankCode;
		this.desc = desc;
	}

	public String getPaytype() {
		return paytype;
	}

	/**
	 * The setters change the single shared constant, so any call alters the value that every user
	 * of that constant sees for the rest of the run.
	 */
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
