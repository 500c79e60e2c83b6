/*
 * Holds the body of one gateway call: merchant and store identifiers, method and sub-method,
 * version, the JSON bizContent and its sign. Each is a string with plain accessors, and the class
 * extends JsonBo. The fields are independent of one another, and nothing recomputes sign when
 * another field changes.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.evlerex.mobile.common.service.model.db.JsonBo;

/**
 * Body of the TFB gateway call: the method, its JSON bizContent, and sign, the uppercase MD5 of
 * merchantAndStoreType|merchantNo|storeCode|method|version|bizContent|.
 */
public class ReqTfbPos extends JsonBo {

    private String merchantAndStoreType;
    private String merchantNo;
    private String storeCode;
    private String method;
    private String subMethod;
    private String version;
    /**
     * This holds JSON text, not an object. The caller serialises the payload before setting it,
     * and this class never parses it.
     */
    private String bizContent;
    /**
     * Stored as given: nothing here computes or checks it. If any other field changes after
     * signing, this value no longer matches the body unless the caller sets it again.
     */
    private String sign;

    public String getMerchantAndStoreType() {
        return merchantAndStoreType;
    }

    public void setMerchantAndStoreType(String merchantAndStoreType) {
        this.merchantAndStoreType = merchantAndStoreType;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSubMethod() {
        return subMethod;
    }

    public void setSubMethod(String subMethod) {
        this.subMethod = subMethod;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
