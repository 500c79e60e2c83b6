/*
 * One card entry for the cards list of ReqPosThirdCardBo, holding the card number, activation
 * code, amount and its own list of OtherMsgBo extras.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

import java.util.List;

/**
 * 第三方预付卡/联名卡交易详情
 */
public class ReqPosThirdCardDetailBo extends JsonBo {

	/** 卡号 */
	private String cardNo;

	/** 激活码 */
	private String activationCode;

	/** 交易金额 */
	private String amt;

	/** 拓展字段 */
	private List<OtherMsgBo> otherMsg;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	/**
	 * amt is text, so a value such as "10.50" is kept exactly as sent, with no numeric parsing or
	 * rounding here.
	 */
	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public List<OtherMsgBo> getOtherMsg() {
		return otherMsg;
	}

	public void setOtherMsg(List<OtherMsgBo> otherMsg) {
		this.otherMsg = otherMsg;
	}
}
