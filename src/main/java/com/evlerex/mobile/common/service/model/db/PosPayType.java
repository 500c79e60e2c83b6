/*
 * Describes one payment method for the point of sale: channel and sub-channel, code and display
 * name, menu, behaviour flags for default, printing, change, refund and editing, a rounding
 * setting, interface parameters, an application time and an order number. Each field is a String
 * that its getter and setter pass through unchanged, with no defaults, so unset fields read as
 * null. It implements Serializable, and with no explicit serialVersionUID the runtime derives the
 * stream version from the class shape, so adding or removing a field stops previously serialised
 * instances from being read back.
 */
package com.evlerex.mobile.common.service.model.db;

import java.io.Serializable;

/**
 * Every flag field is text, so the Y/N convention in the field notes is not enforced; any string
 * or null is kept as given.
 */
public class PosPayType implements Serializable {

    /**
     * ID
     */
    private String payTypeId;
    /**
     * 支付渠道
     */
    private String payChannel;
    /**
     * 子渠道
     */
    private String subChannel;
    /**
     * 付款方式代码
     */
    private String payTypeCode;
    /**
     * 付款方式名称
     */
    private String payTypeName;
    /**
     * 付款菜单
     */
    private String payMenu;
    /**
     * 默认支付方式Y/N
     */
    private String isDefault;
    /**
     * 是否打印Y/N
     */
    private String isPrint;
    /**
     * 是否找零Y/N
     */
    private String isChange;
    /**
     * 四舍五入
     */
    private String roundType;
    /**
     * 可退
     */
    private String isRefund;
    /**
     * 是否允许修改
     */
    private String isUpdate;
    /**
     * 接口应用参数
     */
    private String useParm;

    /**
     * Has no description and, like the rest, is plain text with no check on its content.
     */
    private String overCharge;
    /**
     * 应用时间
     */
    private String useTime;

    /**
     * Held as text, so if ordered as a string "10" sorts before "9"; no numeric comparison exists
     * in this class.
     */
    private String orderNo;


    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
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

    public String getPayMenu() {
        return payMenu;
    }

    public void setPayMenu(String payMenu) {
        this.payMenu = payMenu;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public String getIsChange() {
        return isChange;
    }

    public void setIsChange(String isChange) {
        this.isChange = isChange;
    }

    public String getRoundType() {
        return roundType;
    }

    public void setRoundType(String roundType) {
        this.roundType = roundType;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getOverCharge() {
        return overCharge;
    }

    public void setOverCharge(String overCharge) {
        this.overCharge = overCharge;
    }

    /**
     * Returns the parameter text exactly as stored; nothing here splits or interprets it.
     */
    public String getUseParm() {
        return useParm;
    }

    public void setUseParm(String useParm) {
        this.useParm = useParm;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
