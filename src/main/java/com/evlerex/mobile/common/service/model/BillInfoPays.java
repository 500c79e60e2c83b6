/*
 * Holds one payment line as thirty-six String fields, each with a getter and a setter and no other
 * logic. Every value is text, amounts, flags and times included, so the class neither parses nor
 * checks anything and passes on whatever it is given. Each field stays null until its setter runs,
 * and setters just overwrite, keeping no link between related fields such as the amounts or the
 * ids. Readers must therefore handle null and parse numbers themselves.
 */
package com.evlerex.mobile.common.service.model;

/**
 * One payment line of an uploaded bill (BillInfo.pays), the pos_cart_pay columns as text.
 */
public class BillInfoPays {

    /**
     * payId and parentPayId are plain strings; nothing here checks that one names a line that
     * exists.
     */
    private String payId;
    /**
     * getStorId and setStorId keep this spelling, so callers must use it as it stands.
     */
    private String storId;
    private String beId;
    private String storeCode;
    /**
     * Ties the line to a cart only by value; nothing here looks the cart up.
     */
    private String cartId;
    private String payTypeId;
    private String payTypeCode;
    private String payTypeName;
    private String payChannel;
    private String subChannel;
    private String requestId;
    /**
     * applyAmt and realAmt are separate texts and nothing requires them to match. Parse each one,
     * for example with BigDecimal, before comparing, because the strings "10.0" and "10" are not
     * equal as text.
     */
    private String applyAmt;
    private String realAmt;
    /**
     * isChange and isPrint are strings, not booleans, so tests compare text; put the expected
     * constant first, as in expected.equals(getIsPrint()), because calling equals on a null field
     * throws.
     */
    private String isChange;
    private String tranType;
    /**
     * startTime, endTime, tranDate and the create and update dates are text in whatever format
     * they were set in; sorting them by string order is right only if that format sorts that way.
     */
    private String startTime;
    private String endTime;
    private String accountNo;
    private String tranId;
    /**
     * tranId and thirdTranId are kept side by side with no check between them.
     */
    private String thirdTranId;
    private String tranDate;
    private String remark;
    private String createDate;
    private String createUser;
    private String updateDate;
    private String updateUser;
    private String parentPayId;
    /**
     * The three discount amounts and balance are text as well; an unset one is null rather than
     * zero, so summing them needs a null check first.
     */
    private String channelDiscAmt;
    private String storeDiscAmt;
    private String otherDiscAmt;
    private String balance;
    private String isPrint;
    /**
     * status is free text; no set of allowed values is enforced here.
     */
    private String status;
    private String payUserId;
    private String merchantNo;
    /**
     * merchantNo and subMerchantNo are independent; setting one leaves the other as it was.
     */
    private String subMerchantNo;

    public String getPayId() {
        return payId;
    }

    /**
     * Like every setter here, this overwrites without checks, and passing null clears the value.
     */
    public void setPayId(String payId) {
        this.payId = payId;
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

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    public void setRealAmt(String realAmt) {
        this.realAmt = realAmt;
    }

    public String getIsChange() {
        return isChange;
    }

    public void setIsChange(String isChange) {
        this.isChange = isChange;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getThirdTranId() {
        return thirdTranId;
    }

    public void setThirdTranId(String thirdTranId) {
        this.thirdTranId = thirdTranId;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getParentPayId() {
        return parentPayId;
    }

    public void setParentPayId(String parentPayId) {
        this.parentPayId = parentPayId;
    }

    public String getChannelDiscAmt() {
        return channelDiscAmt;
    }

    public void setChannelDiscAmt(String channelDiscAmt) {
        this.channelDiscAmt = channelDiscAmt;
    }

    public String getStoreDiscAmt() {
        return storeDiscAmt;
    }

    public void setStoreDiscAmt(String storeDiscAmt) {
        this.storeDiscAmt = storeDiscAmt;
    }

    public String getOtherDiscAmt() {
        return otherDiscAmt;
    }

    public void setOtherDiscAmt(String otherDiscAmt) {
        this.otherDiscAmt = otherDiscAmt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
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

    /**
     * Last of the field pairs; like the others, getSubMerchantNo returns null until this runs.
     */
    public void setSubMerchantNo(String subMerchantNo) {
        this.subMerchantNo = subMerchantNo;
    }
}
