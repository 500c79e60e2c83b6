/*
 * Holds one looked-up member as plain strings, with a getter and setter per field and no
 * validation or conversion. Several fields overlap by name, such as memId and memberID, memName
 * and name, memberMobile and mobile, and memberPoint and point. Each getter returns only its own
 * field, and nothing here copies one member of such a pair to the other, so code reading a member
 * must use the field that the source actually filled.
 */
package com.evlerex.mobile.common.service.model;

/**
 * Member found by offline/getVIPInfo.
 */
public class ResGetVipInfo {

    /**
     * memId is separate from memberID, and setting one leaves the other null.
     */
    private String memId;
    private String memCode;
    private String memName;
    private String websiteCode;
    private String webUserId;
    private String webUserName;
    /**
     * memberPoint is kept as text, and memberPointDec is a separate string with no link to it in
     * this class.
     */
    private String memberPoint;
    private String memberPointDec;
    private String memTypeCode;
    /**
     * The discount is a raw string, and this class neither parses it nor applies it to any amount.
     */
    private String discount;
    /**
     * The begin date and the end date below are strings, so any date comparison needs parsing by
     * the caller.
     */
    private String memberBeginDate;
    private String memberEndDate;
    private String memberMobile;
    private String memberEmail;
    private String memberSex;
    /**
     * The card count is held as text, not as a number.
     */
    private String memberCardCnt;
    /**
     * The credit line is text and must be parsed before any arithmetic.
     */
    private String creditLine;
    private String icCard;
    /**
     * memberID is independent of memId above, and each getter reads only its own field.
     */
    private String memberID;
    private String memberType;
    private String memberLevel;
    private String levelName;
    /**
     * memberPlus is a raw string and is not converted to a flag here.
     */
    private String memberPlus;
    /**
     * name, mobile and point below overlap with memName, memberMobile and memberPoint, but each is
     * stored separately.
     */
    private String name;
    private String mobile;
    private String point;
    /**
     * totalPointMoney is kept as text, and no relation to point is computed here.
     */
    private String totalPointMoney;

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getMemCode() {
        return memCode;
    }

    public void setMemCode(String memCode) {
        this.memCode = memCode;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getWebsiteCode() {
        return websiteCode;
    }

    public void setWebsiteCode(String websiteCode) {
        this.websiteCode = websiteCode;
    }

    public String getWebUserId() {
        return webUserId;
    }

    public void setWebUserId(String webUserId) {
        this.webUserId = webUserId;
    }

    public String getWebUserName() {
        return webUserName;
    }

    public void setWebUserName(String webUserName) {
        this.webUserName = webUserName;
    }

    public String getMemberPoint() {
        return memberPoint;
    }

    public void setMemberPoint(String memberPoint) {
        this.memberPoint = memberPoint;
    }

    public String getMemberPointDec() {
        return memberPointDec;
    }

    public void setMemberPointDec(String memberPointDec) {
        this.memberPointDec = memberPointDec;
    }

    public String getMemTypeCode() {
        return memTypeCode;
    }

    public void setMemTypeCode(String memTypeCode) {
        this.memTypeCode = memTypeCode;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMemberBeginDate() {
        return memberBeginDate;
    }

    public void setMemberBeginDate(String memberBeginDate) {
        this.memberBeginDate = memberBeginDate;
    }

    public String getMemberEndDate() {
        return memberEndDate;
    }

    public void setMemberEndDate(String memberEndDate) {
        this.memberEndDate = memberEndDate;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getMemberCardCnt() {
        return memberCardCnt;
    }

    public void setMemberCardCnt(String memberCardCnt) {
        this.memberCardCnt = memberCardCnt;
    }

    public String getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(String creditLine) {
        this.creditLine = creditLine;
    }

    public String getIcCard() {
        return icCard;
    }

    public void setIcCard(String icCard) {
        this.icCard = icCard;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMemberPlus() {
        return memberPlus;
    }

    public void setMemberPlus(String memberPlus) {
        this.memberPlus = memberPlus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTotalPointMoney() {
        return totalPointMoney;
    }

    public void setTotalPointMoney(String totalPointMoney) {
        this.totalPointMoney = totalPointMoney;
    }
}
