package com.evlerex.mobile.common.tzpaysdk.rsponsebo;

/**
 * What the gateway client answers: result SUCCESS, FAIL or EXCEPTION, a message, and the channel's
 * answer.
 */
public class ClientResponse {

    private String result;
    private String msg;
    /**
     * This is typed Object because its class depends on the channel, so a reader casts it to the
     * type it expects.
     */
    private Object bizResponse;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getBizResponse() {
        return bizResponse;
    }

    public void setBizResponse(Object bizResponse) {
        this.bizResponse = bizResponse;
    }
}
