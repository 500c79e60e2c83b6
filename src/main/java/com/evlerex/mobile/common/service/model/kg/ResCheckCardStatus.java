/*
 * Holds the answer to a card status check as ten String fields with plain getters and setters. No
 * field is computed, validated or linked to another, and each stays null until set. The merchant
 * transaction id and the card transaction id are separate values, so a caller can match this reply
 * against either side's record.
 */
package com.evlerex.mobile.common.service.model.kg;

public class ResCheckCardStatus {

    private String merchantTransactionID;
    private String kargoCardTransactionID;
    private String reasonCode;
    /**
     * responseCode and reasonCode are stored side by side with no check that they agree, so a
     * reader must inspect both to judge the outcome.
     */
    private String responseCode;
    private String responseMessage;
    /**
     * expirationDate and activatedDate are plain text in whatever form they were set. Parse them
     * before comparing, since string order need not match date order.
     */
    private String expirationDate;
    private String accountStatus;
    private String promotionalMessage;
    private String activatedDate;
    private String primaryAccountNumber;

    public String getMerchantTransactionID() {
        return merchantTransactionID;
    }

    public void setMerchantTransactionID(String merchantTransactionID) {
        this.merchantTransactionID = merchantTransactionID;
    }

    public String getKargoCardTransactionID() {
        return kargoCardTransactionID;
    }

    public void setKargoCardTransactionID(String kargoCardTransactionID) {
        this.kargoCardTransactionID = kargoCardTransactionID;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getPromotionalMessage() {
        return promotionalMessage;
    }

    public void setPromotionalMessage(String promotionalMessage) {
        this.promotionalMessage = promotionalMessage;
    }

    public String getActivatedDate() {
        return activatedDate;
    }

    public void setActivatedDate(String activatedDate) {
        this.activatedDate = activatedDate;
    }

    public String getPrimaryAccountNumber() {
        return primaryAccountNumber;
    }

    public void setPrimaryAccountNumber(String primaryAccountNumber) {
        this.primaryAccountNumber = primaryAccountNumber;
    }
}
