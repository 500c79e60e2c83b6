/*
 * Holds the header of one order for a coupon call: business unit, shop and till ids, sale date,
 * operator, member id and card number, and a sequence number. All eight fields are plain strings
 * with unchecked accessors, and each starts null.
 */
package com.evlerex.mobile.common.service.model.gateway;

/**
 * Order header of a coupon call.
 */
public class BlOrderHeader {

    private String buId;
    private String shopId;
    private String posId;
    /**
     * The sale date is a string, not a Date. Its format is whatever the caller writes, because
     * nothing here parses or checks it.
     */
    private String saleDate;
    private String operator;
    /**
     * Member id and card number are set on their own, and nothing requires either one. Code that
     * reads the member must handle null in both.
     */
    private String memberId;
    private String memberCardNo;
    private String seqNo;

    public String getBuId() {
        return buId;
    }

    public void setBuId(String buId) {
        this.buId = buId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }
}
