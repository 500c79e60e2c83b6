/*
 * Holds one transaction header as a mutable bean. It carries scalar header fields, all kept as
 * String, plus lists of detail rows, payment rows and discount rows. Data moves only through the
 * getters, setters and three constructors, and no method computes or checks anything. Amounts such
 * as payAmt and origAmt are therefore plain text, and any arithmetic or consistency between them
 * lives in calling code. toString comes from JsonBo and prints the whole object, nested lists
 * included, as JSON. posCartPays starts as an empty list while the other two lists start as null,
 * so readers must handle both states.
 */
package com.evlerex.mobile.common.service.model.db;

import java.util.ArrayList;

/****
 * 交易头表  POS_CART_H
 *
 * cart_type.s			交易类型:1销售，6退货
 */
public class PosCartH extends JsonBo {

    /**
     * Kept apart from sendTimes further down. Nothing in this class ties the two together, so
     * updating one leaves the other unchanged.
     */
    private String posSendTimes; //POS再次发送标记
    private String isAllReturn; //是否整单退货 0否 1是
    private String subCartId; //子cartId

    private String requestPayId;
    private String billSubSource;

    /**
     * The only field typed as an object rather than String or list. It is null until setCartAmt is
     * called, and toString writes it as a nested object.
     */
    private CartAmt cartAmt;

    private String dispatchStatus; //配送状态


    private String cartId;  //(PK)交易编号
    private String storId;  //门店编号
    private String beId; //终端流水号
    private String cartType; //交易类型:1销售，6退货
    private String beginTime; //交易开始时间
    private String terminalId; //pos机编号
    private String posNo; //pos机号
    private String cashierId; //收银员

    private String status; //状态
    private String memberType; //会员类型
    /**
     * Null until setPosCartDS is called, unlike posCartPays, so code that iterates the details
     * must check for null first.
     */
    private ArrayList<PosCartD> posCartDS; //交易明细
    private String memberRawCode; //会员卡编号
    private String memberId; //会员Id
    private String memberName; //会员姓名
    private String memberLevel; //会员等级
    private String memberLevelName; //会员等级名称
    private String memberCardNo; //会员卡号
    private String memberMobile; //会员手机
    private String memberPointAmt; //会员积分金额
    private String memberPoint; //会员积分

    /**
     * All amount fields here are Strings with no parsing or rounding, so a value like "12.50" is
     * kept exactly as given. Any sum, such as checking payAmt against realAmt plus changeAmt,
     * needs a conversion outside this class.
     */
    private String overpayAmt; //溢交金额
    private String payAmt; //付款总额(实际付款总额)
    private String origAmt; //原价总额
    private String realAmt; //真实付款总额
    private String changeAmt; //余额
    private String origCartId; //原交易编号
    private String origTicketNo; //原招牌编号
    private String invoiceNo; //日结业务日期
    private String ticketNo; //招牌编号
    private String createDate; //创建时间
    private String createUser; //创建人
    private String updateDate; //修改时间
    private String updateUser; //导购员
    private String tableNo; // 桌号
    private String mealNo; // 就餐人数
    private String remark; //备注
    private String channelCode;
    private String memberChannel;
    private String activityNo;
    private String currentOrderPoint;
    private String memberPlus;

    //重发送次数
    private String sendTimes;
    //发送返回信息
    private String sendMessage;
    /**
     * 销售员
     * */
    private String saleNo;
    /**
     * 付款详情
     */
    private ArrayList<PosCartPay> posCartPays = new ArrayList<>();
    /**
     * 折扣详情
     */
    private ArrayList<PosCartDiscount> posCartDiscounts;

    public String getMemberPlus() {
        return memberPlus;
    }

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

    public String getRequestPayId() {
        return requestPayId;
    }

    public void setRequestPayId(String requestPayId) {
        this.requestPayId = requestPayId;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    public void setDispatchStatus(String dispatchStatus) {
        this.dispatchStatus = dispatchStatus;
    }

    public CartAmt getCartAmt() {
        return cartAmt;
    }

    public void setCartAmt(CartAmt cartAmt) {
        this.cartAmt = cartAmt;
    }

    public String getPosSendTimes() {
        return posSendTimes;
    }

    public void setPosSendTimes(String posSendTimes) {
        this.posSendTimes = posSendTimes;
    }

    /**
     * May return null before setPosCartDiscounts is called, since the field has no initializer.
     */
    public ArrayList<PosCartDiscount> getPosCartDiscounts() {
        return posCartDiscounts;
    }

    /**
     * Returns the raw flag text with no conversion to boolean, so any value other than the two
     * documented ones passes through unchanged.
     */
    public String getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(String isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public void setPosCartDiscounts(ArrayList<PosCartDiscount> posCartDiscounts) {
        this.posCartDiscounts = posCartDiscounts;
    }

    /**
     * Returns the live list rather than a copy, so adding a payment to the result changes this
     * header directly.
     */
    public ArrayList<PosCartPay> getPosCartPays() {
        return posCartPays;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * and in toString.
     */
    public void setPosCartPays(ArrayList<PosCartPay> posCartPays) {
        this.posCartPays = posCartPays;
    }

    public ArrayList<PosCartD> getPosCartDS() {
        return posCartDS;
    }

    /**
     * Same shared-reference rule as setPosCartPays; passing null puts the field back to null.
     */
    public void setPosCartDS(ArrayList<PosCartD> posCartDS) {
        this.posCartDS = posCartDS;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getCartType() {
        return cartType;
    }

    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberPointAmt() {
        return memberPointAmt;
    }

    public void setMemberPointAmt(String memberPointAmt) {
        this.memberPointAmt = memberPointAmt;
    }

    public String getMemberPoint() {
        return memberPoint;
    }

    public void setMemberPoint(String memberPoint) {
        this.memberPoint = memberPoint;
    }

    public String getOverpayAmt() {
        return overpayAmt;
    }

    public void setOverpayAmt(String overpayAmt) {
        this.overpayAmt = overpayAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getOrigAmt() {
        return origAmt;
    }

    public void setOrigAmt(String origAmt) {
        this.origAmt = origAmt;
    }

    public String getRealAmt() {
        return realAmt;
    }

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getChangeAmt() {
        return changeAmt;
    }

    public void setChangeAmt(String changeAmt) {
        this.changeAmt = changeAmt;
    }

    public String getOrigCartId() {
        return origCartId;
    }

    public void setOrigCartId(String origCartId) {
        this.origCartId = origCartId;
    }

    public String getOrigTicketNo() {
        return origTicketNo;
    }

    public void setOrigTicketNo(String origTicketNo) {
        this.origTicketNo = origTicketNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getMealNo() {
        return mealNo;
    }

    public void setMealNo(String mealNo) {
        this.mealNo = mealNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMemberChannel() {
        return memberChannel;
    }

    public void setMemberChannel(String memberChannel) {
        this.memberChannel = memberChannel;
    }


    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getSubCartId() {
        return subCartId;
    }

    public void setSubCartId(String subCartId) {
        this.subCartId = subCartId;
    }

    public String getCurrentOrderPoint() {
        return currentOrderPoint;
    }

    public void setCurrentOrderPoint(String currentOrderPoint) {
        this.currentOrderPoint = currentOrderPoint;
    }

    public String getSendTimes() {
        return sendTimes;
    }

    /**
     * Takes the count as a String and never increments it. Any retry counting happens in the
     * caller, which must write the new value back through this setter.
     */
    public void setSendTimes(String sendTimes) {
        this.sendTimes = sendTimes;
    }

    public String getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    /**
     * Sets only the cart type and the four amounts. Field initializers run before the constructor
     * body, so every other String field stays null and posCartPays stays an empty list.
     */
    public PosCartH(String cartType, String overpayAmt, String payAmt, String origAmt, String realAmt) {
        this.cartType = cartType;
        this.overpayAmt = overpayAmt;
        this.payAmt = payAmt;
        this.origAmt = origAmt;
        this.realAmt = realAmt;
    }

    /**
     * Does the same as the five-argument constructor plus updateUser. The two repeat their
     * assignments instead of chaining, so a field added to one must be added to the other by hand.
     */
    public PosCartH(String cartType, String overpayAmt, String payAmt, String origAmt, String realAmt, String updateUser) {
        this.cartType = cartType;
        this.overpayAmt = overpayAmt;
        this.payAmt = payAmt;
        this.origAmt = origAmt;
        this.realAmt = realAmt;
        this.updateUser = updateUser;
    }

    /**
     * Writing the other constructors removes Java's implicit no-argument one, so this explicit
     * empty constructor is what keeps new PosCartH() compiling, with all fields at their defaults.
     */
    public PosCartH() {

    }
}
