/*
 * Holds one payment channel's setup: pay type code, channel, seller, third-party merchant and app
 * identifiers, app secret, and four free parameters. The only logic ties the pay type code to the
 * channel. Setting the channel also sets payTypeCode, and reading payTypeCode always derives it
 * from the channel again.
 */
package com.evlerex.mobile.common.tzpaysdk.requestbo;

public class PaySetInfo {
    private String payTypeCode;
    private String payChannel;
    private String sellerId;
    private String thirdMerchantId;
    private String thirdAppId;
    private String thirdAppSecret;

    private String param1;
    private String param2;
    private String param3;
    private String param4;


    /**
     * Derives the result from payChannel, not from the stored field, so a value given to
     * setPayTypeCode is not returned. "ALIPAY" gives "05", any other channel such as "X" gives
     * itself, and a null channel gives null because equals is called on the literal.
     */
    public String getPayTypeCode() {
        return "ALIPAY".equals(payChannel) ? "05" : payChannel;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
        // Keeps the stored code in step with the channel, using the same mapping as
        // getPayTypeCode.
        this.payTypeCode = "ALIPAY".equals(payChannel) ? "05" : payChannel;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getThirdMerchantId() {
        return thirdMerchantId;
    }

    public void setThirdMerchantId(String thirdMerchantId) {
        this.thirdMerchantId = thirdMerchantId;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public void setThirdAppSecret(String thirdAppSecret) {
        this.thirdAppSecret = thirdAppSecret;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }
}
