/*
 * Request carrying storId, memberId, posNo, calculateType and ticketNo as text, plus an itemList
 * of ReqCalculateBlPromotionItem. No field is parsed, checked or required here. itemList starts
 * null, unlike the list in CommitReadyCart, so a reader must test it before iterating.
 */
package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

public class ReqCalculateBlPromotion {
    /**
     * 店铺
     */
    private String storId;
    /**
     * 会员编号
     */
    private String memberId;
    /**
     * POS编号
     */
    private String posNo;
    /**
     * 计算类型
     */
    private String calculateType;

    /**
     * 销售号
     */
    private String ticketNo;

    /**
     * 商品
     */
    private ArrayList<ReqCalculateBlPromotionItem> itemList;

    public String getStorId() {
        return storId;
    }

    public void setStorId(String storId) {
        this.storId = storId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    /**
     * calculateType is plain text with no value set defined in this class, so any string is kept
     * as given.
     */
    public String getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(String calculateType) {
        this.calculateType = calculateType;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public ArrayList<ReqCalculateBlPromotionItem> getItemList() {
        return itemList;
    }

    /**
     * Stores the caller's list reference itself, so later additions to that list appear in this
     * request.
     */
    public void setItemList(ArrayList<ReqCalculateBlPromotionItem> itemList) {
        this.itemList = itemList;
    }
}
