/*
 * Refund request for an earlier barcode payment: the operator, a new refund order id, the refund
 * and total amounts, a pcip value, and up to three ids of the original trade. All values are
 * Strings, nothing is checked here, and toString prints fastjson JSON.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;

public class ReqRefund {

    /**
     * posPc code
     */
    private String operator;

    /**
     * 该版本号+日期字符串
     */
    private String posRefundOrderId;
    /**
     * Refund amount and total amount are separate strings that are not compared here, so a partial
     * refund shows only in what the caller sets, e.g. refund "30.00" of total "100.00".
     */
    private String refundAmount;
    private String pcip;

    /**
     * The three original ids follow posTransId in ReqBarCodePay and tfbTranID and thirdTranID in
     * PosBarCodePayResponseV3; nothing here requires any of them to be set.
     */
    private String orgPosTransId;
    private String orgTfbTransId;
    private String orgThirdTransId;

    private String totalAmount;

	public String getOrgPosTransId() {
		return orgPosTransId;
	}

	public void setOrgPosTransId(String orgPosTransId) {
		this.orgPosTransId = orgPosTransId;
	}

	public String getOrgTfbTransId() {
		return orgTfbTransId;
	}

	public void setOrgTfbTransId(String orgTfbTransId) {
		this.orgTfbTransId = orgTfbTransId;
	}

	public String getOrgThirdTransId() {
		return orgThirdTransId;
	}

	public void setOrgThirdTransId(String orgThirdTransId) {
		this.orgThirdTransId = orgThirdTransId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getPcip() {
		return pcip;
	}

	public void setPcip(String pcip) {
		this.pcip = pcip;
	}

	public String getPosRefundOrderId() {
		return posRefundOrderId;
	}

	public void setPosRefundOrderId(String posRefundOrderId) {
		this.posRefundOrderId = posRefundOrderId;
	}


	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Override
	public String toString() {
		// Serializes every property through fastjson, so all three original ids appear, as null
		// when unset.
		return JSONObject.toJSONString(this) ;
	}
}
