/*
 * Holds the fields of one transaction message as a plain bean that fastjson reads and writes
 * through its getters and setters. @JSONField renames several camel-case properties to the
 * all-lowercase keys of the JSON form, while unannotated properties keep their own names. Nothing
 * is checked or derived here, so any field may stay null.
 */
package com.evlerex.mobile.common.service.model.zrx;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ZexModel {

    /**
     * sign and timestamp carry no annotation, so they appear under the keys "sign" and
     * "timestamp"; nothing in this bean computes or verifies the signature.
     */
    private String sign;
    private String timestamp;

    private String channel;
    /**
     * Annotated fields such as this one appear in JSON under the lowercase key shown, so storeId
     * is written as "storeid".
     */
    @JSONField(name="storeid")
    private String storeId;
    @JSONField(name="posno")
    private String posNo;

    @JSONField(name="tranid")
    private String tranId;

    /**
     * items and pays are lists of nested beans that become JSON arrays; nothing here replaces a
     * null list with an empty one.
     */
    private List<ZexItems> items;

    private String authCode;

    @JSONField(name="changedate")
    private String changeDate;

    /**
     * The key "restoreid" is bound to resStoreId, and "reposno" and "retranid" below are bound to
     * reposNo and reTranId. Because the Java and JSON spellings differ, search for both when
     * tracing a value.
     */
    @JSONField(name="restoreid")
    private String resStoreId;
    @JSONField(name="reposno")
    private String reposNo;

    @JSONField(name="retranid")
    private String reTranId;

    /**
     * Appears in JSON as "itype" while the Java property is type.
     */
    @JSONField(name="itype")
    private String type;

    @JSONField(name="oldtranid")
    private String oldTranId;

    private List<ZexPayInfo> pays;

    public List<ZexPayInfo> getPays() {
        return pays;
    }

    public void setPays(List<ZexPayInfo> pays) {
        this.pays = pays;
    }

    public String getOldTranId() {
        return oldTranId;
    }

    public void setOldTranId(String oldTranId) {
        this.oldTranId = oldTranId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public List<ZexItems> getItems() {
        return items;
    }

    public void setItems(List<ZexItems> items) {
        this.items = items;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public String getResStoreId() {
        return resStoreId;
    }

    public void setResStoreId(String resStoreId) {
        this.resStoreId = resStoreId;
    }

    public String getReposNo() {
        return reposNo;
    }

    public void setReposNo(String reposNo) {
        this.reposNo = reposNo;
    }

    public String getReTranId() {
        return reTranId;
    }

    public void setReTranId(String reTranId) {
        this.reTranId = reTranId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
