/*
 * Checked exception that carries a message and an optional CodeValue. With a CodeValue, the
 * message is that value's text, or a MessageFormat template filled by formatMessage. toString
 * joins the code and the message.
 */
package com.evlerex.mobile.common.tzpaysdk.exceptions;

import java.text.MessageFormat;

public class TFBException extends Exception {
    private static final long serialVersionUID = 2379373791959046381L;
    private String message;
    private CodeValue codeValue;

    public TFBException(String message) {
        super();
        this.message = message;
    }
    public TFBException(CodeValue codeValue) {
        super();
        this.setCodeValue(codeValue);
        this.message = codeValue.getValue();
    }
    public TFBException(CodeValue codeValue, Object[] objs) {
        this(codeValue);
        formatMessage(objs);
    }
    /**
     * @param objs 填充消息模板的参数
     */
    public void formatMessage(Object[] objs) {
        // Always formats from the CodeValue's template, so a second call replaces the message
        // rather than nesting it; it needs a CodeValue, which the message-only constructor leaves
        // null.
        this.message = MessageFormat.format(codeValue.getValue(), objs);
    }
    public String getCode() {
        if (getCodeValue() == null) {
            // Fallback code for exceptions built from a bare message.
            return "100000";
        }
        return getCodeValue().getCode();
    }

    /**
     * Overrides Throwable's message because every constructor calls super() without one.
     */
    public String getMessage() {
        return message;
    }

    public String toString() {
        return getCode() + " - " + getMessage();
    }

    private CodeValue getCodeValue() {
        return codeValue;
    }

    private void setCodeValue(CodeValue codeValue) {
        this.codeValue = codeValue;
    }

}
