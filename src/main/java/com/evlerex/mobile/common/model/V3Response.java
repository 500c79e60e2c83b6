package com.evlerex.mobile.common.model;

/**
 * Envelope of the platform's answers: result "SUCCESS" or "FAIL" (any other value is an error the
 * server reports), a tag and the payload. Every field starts null.
 */
public class V3Response<T> {

    private String result;
    /**
     * returnTag becomes JsonCallback3's error text when an error answer carries no returnObject.
     */
    private String returnTag;
    /**
     * This may be filled on error answers too. JsonCallback3 then uses its toString as the
     * message.
     */
    private T returnObject;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReturnTag() {
        return returnTag;
    }

    public void setReturnTag(String returnTag) {
        this.returnTag = returnTag;
    }

    public T getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(T returnObject) {
        this.returnObject = returnObject;
    }
}
