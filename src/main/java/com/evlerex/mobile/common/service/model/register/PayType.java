/*
 * Describes one payment method and the state of a payment made with it: identity fields, channel
 * and menu, order number and time of use, flags for refund, print, change and default, and several
 * amounts. Every value, amounts included, is held as a string, so nothing here parses, rounds or
 * checks them. The class is Serializable, and toString renders the whole object as JSON through
 * fastjson instead of listing the fields by hand.
 */
package com.evlerex.mobile.common.service.model.register;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PayType implements Serializable {

    /** 付款方式ID */
    private String payTypeId;

    /** 付款方式代码 */
    private String payTypeCode;

    /** 付款方式名称 */
    private String payTypeName;

    /** 付款渠道 */
    private String payChannel;

    /** 子渠道 */
    private String subChannel;

    /** 支付菜单 */
    private String payMenu;

    /** 订单号 */
    private String orderNo;

    /** 支付时间 */
    private String useTime;

    /** 支付参数 */
    private String useParm;

    /** 是否更新 */
    private String isUpdate;

    /** 是否可以退款 N:不可以 Y:可以 */
    private String isRefund;

    /** 是否打印 N:不可以 Y:可以 */
    private String isPrint;

    /** 舍入规则 */
    private String roundType;

    /** 溢收标识 */
    private String overCharge;

    /** 是否找零N:不可以 Y:可以 */
    private String isChange;

    /** 是否默认支付方式 N:不是 Y:是 */
    private String isDefault;

    /** 差额 */
    private String deficit;

    /** 建议付款金额*/
    private String suggAmt1;

    /** 建议付款金额*/
    private String suggAmt2;

    /** 申请支付金额 */
    private String payApplyAmt;

    /** 成功支付金额 */
    private String paySuccessAmt;

    /**
     * This no-argument constructor is the only one and leaves every field null, so an instance is
     * filled one setter at a time.
     */
    public PayType() {

    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getPayMenu() {
        return payMenu;
    }

    public void setPayMenu(String payMenu) {
        this.payMenu = payMenu;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getUseParm() {
        return useParm;
    }

    public void setUseParm(String useParm) {
        this.useParm = useParm;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIsRefund() {
        return isRefund;
    }

    /**
     * Stores the flag as given. The N and Y values noted on the field are not enforced, so any
     * other text, or null, is kept as well.
     */
    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public String getRoundType() {
        return roundType;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public String getOverCharge() {
        return overCharge;
    }

    public void setOverCharge(String overCharge) {
        this.overCharge = overCharge;
    }

    public String getIsChange() {
        return isChange;
    }

    public void setIsChange(String isChange) {
        this.isChange = isChange;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getDeficit() {
        return deficit;
    }

    /**
     * Stored as given; this class does not compute the difference from the other amounts.
     */
    public void setDeficit(String deficit) {
        this.deficit = deficit;
    }

    public String getSuggAmt1() {
        return suggAmt1;
    }

    public void setSuggAmt1(String suggAmt1) {
        this.suggAmt1 = suggAmt1;
    }

    /**
     * The two suggested-amount slots are independent, so setting one never changes the other.
     */
    public String getSuggAmt2() {
        return suggAmt2;
    }

    public void setSuggAmt2(String suggAmt2) {
        this.suggAmt2 = suggAmt2;
    }

    public String getPayApplyAmt() {
        return payApplyAmt;
    }

    /**
     * The applied amount and paySuccessAmt are separate strings, and nothing here keeps the
     * success amount at or below the applied amount.
     */
    public void setPayApplyAmt(String payApplyAmt) {
        this.payApplyAmt = payApplyAmt;
    }

    public String getPaySuccessAmt() {
        return paySuccessAmt;
    }

    public void setPaySuccessAmt(String paySuccessAmt) {
        this.paySuccessAmt = paySuccessAmt;
    }

    /**
     * fastjson serializes through the getters, so each property with a getter can appear in the
     * output. With its default settings, null fields are left out of the JSON. For example, an
     * instance with only payTypeCode set to "01" prints as {"payTypeCode":"01"}.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
