/*
 * Holds one payment request as plain fields with getters and setters and no logic. Every field
 * starts null, so which ones are filled depends entirely on the caller, and nothing here checks
 * that the card or code data suits the pay type.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.send.PayInfo;

/**
 * A payment the till asks for: the pay type and amount, and the card or code data the pay type
 * needs.
 */
public class PayBo {

    private String payType;
    /**
     * Text, not a number: "12.5" and "12.50" are different strings, so parse before comparing or
     * summing.
     */
    private String amount;
    private String barCode;
    private String cardId;
    private String cardNo;
    /**
     * Stored exactly as given in an ordinary String; nothing in this class reads passwordSignType
     * or changes the password.
     */
    private String password;
    private String passwordSignType;
    /**
     * confirmType, requestType and termInfo are free text; no allowed values are enforced here.
     */
    private String confirmType;
    private String psamNo;
    private String requestType;
    private String termInfo;
    /**
     * setPayInfo keeps the reference without copying it, so later changes to that PayInfo change
     * what this request carries.
     */
    private PayInfo payInfo;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordSignType() {
        return passwordSignType;
    }

    public void setPasswordSignType(String passwordSignType) {
        this.passwordSignType = passwordSignType;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(String confirmType) {
        this.confirmType = confirmType;
    }

    public String getPsamNo() {
        return psamNo;
    }

    public void setPsamNo(String psamNo) {
        this.psamNo = psamNo;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getTermInfo() {
        return termInfo;
    }

    public void setTermInfo(String termInfo) {
        this.termInfo = termInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
