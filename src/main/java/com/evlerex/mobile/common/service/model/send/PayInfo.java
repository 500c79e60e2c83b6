/*
 * Records the outcome of one payment step: transaction and card identifiers, operation type, the
 * requested and actual amounts, the balance afterwards, three kinds of discount, the time, a
 * remark, the original transaction, third-party merchant and transaction numbers, overpayment and
 * the returned message. All values are strings with plain getters and setters. No amount is
 * derived from another here, so whoever fills the object must keep the requested, actual, discount
 * and overpayment figures consistent.
 */
package com.evlerex.mobile.common.service.model.send;

/**
 * 付款信息
 */
public class PayInfo {

    /** 交易流水号 */
    private String tranId;

    /** 支付卡号 */
    private String cardId;

    /** 支付操作类型 */
    private String operType;

    /** 请求支付金额 */
    private String applyAmt;

    /** 实际支付金额 */
    private String realAmt;

    /** 支付后余额 */
    private String balance;

    /** 渠道优惠 */
    private String channelDiscAmt;

    /** 门店优惠 */
    private String shoreDiscAmt;

    /** 其他优惠 */
    private String otherDiscAmt;

    /** 交易时间 */
    private String tranTime;

    /** 备注 */
    private String remark;

    /** 原交易流水 */
    private String oriTranId;

    /** 第三方商户号 */
    private String merchantNo;

    /** 第三方平台商户号 */
    private String subMerchantNo;

    /** 第三方交易号 */
    private String thirdTranId;

    /** 金额溢收 */
    private String overPayAmt;

    /** 返回信息 */
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }

    public String getOverPayAmt() {
        return overPayAmt;
    }

    public void setOverPayAmt(String overPayAmt) {
        this.overPayAmt = overPayAmt;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getSubMerchantNo() {
        return subMerchantNo;
    }

    public void setSubMerchantNo(String subMerchantNo) {
        this.subMerchantNo = subMerchantNo;
    }

    public String getThirdTranId() {
        return thirdTranId;
    }

    public void setThirdTranId(String thirdTranId) {
        this.thirdTranId = thirdTranId;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getApplyAmt() {
        return applyAmt;
    }

    public void setApplyAmt(String applyAmt) {
        this.applyAmt = applyAmt;
    }

    public String getRealAmt() {
        return realAmt;
    }

    /**
     * Nothing copies or derives this value. If applyAmt is set to 100.00, realAmt stays null until
     * it is set here.
     */
    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * The balance is stored as given and is not computed from realAmt or applyAmt.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getChannelDiscAmt() {
        return channelDiscAmt;
    }

    public void setChannelDiscAmt(String channelDiscAmt) {
        this.channelDiscAmt = channelDiscAmt;
    }

    public String getShoreDiscAmt() {
        return shoreDiscAmt;
    }

    /**
     * These accessors expose the property as shoreDiscAmt, so any name-based bean or JSON mapping
     * uses that key. Renaming the getter and setter changes the key.
     */
    public void setShoreDiscAmt(String shoreDiscAmt) {
        this.shoreDiscAmt = shoreDiscAmt;
    }

    public String getOtherDiscAmt() {
        return otherDiscAmt;
    }

    public void setOtherDiscAmt(String otherDiscAmt) {
        this.otherDiscAmt = otherDiscAmt;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOriTranId() {
        return oriTranId;
    }

    /**
     * Nothing here checks that this is set together with tranId, or that it differs from it.
     */
    public void setOriTranId(String oriTranId) {
        this.oriTranId = oriTranId;
    }
}
