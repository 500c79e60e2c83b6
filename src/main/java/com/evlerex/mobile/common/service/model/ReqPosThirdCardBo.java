/*
 * Top-level request for a third-party card operation. It holds header strings (API version,
 * merchant number, store code, card type, request type and signature), a list of
 * ReqPosThirdCardDetailBo card entries and a list of OtherMsgBo extras. Both lists are held by
 * reference and are null until set.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.JsonBo;

import java.util.ArrayList;
import java.util.List;

public class ReqPosThirdCardBo extends JsonBo  {

	/** 版本号 */
	private String apiVersion;
	/** 商户号 */
	private String merchantNo;
	/** 门店号 */
	private String storeCode;
	/** 卡类 */
	private String thirdCardType;
	/** 卡信息 */
	private ArrayList<ReqPosThirdCardDetailBo> cards;
	/** 请求类型 */
	private String reqType;
	/** 签名 */
	private String signMsg;
	/** 拓展字段 */
	private List<OtherMsgBo> otherMsg;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getThirdCardType() {
		return thirdCardType;
	}

	public void setThirdCardType(String thirdCardType) {
		this.thirdCardType = thirdCardType;
	}

	/**
	 * cards is typed as ArrayList rather than List, so setCards accepts only ArrayList instances.
	 */
	public ArrayList<ReqPosThirdCardDetailBo> getCards() {
		return cards;
	}

	public void setCards(ArrayList<ReqPosThirdCardDetailBo> cards) {
		this.cards = cards;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	/**
	 * The signature is stored as given; nothing in this class computes it or checks it against the
	 * other fields.
	 */
	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public List<OtherMsgBo> getOtherMsg() {
		return otherMsg;
	}

	public void setOtherMsg(List<OtherMsgBo> otherMsg) {
		this.otherMsg = otherMsg;
	}
}
