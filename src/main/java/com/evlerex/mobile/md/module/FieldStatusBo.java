package com.evlerex.mobile.md.module;

/**
 * A field choice (value and meaning) with its status in a single-choice list: "1" chosen, "0" not.
 */
public class FieldStatusBo {
    private String fieldValue;
    private String valueMean;
    /**
     * Every choice starts unchosen. Status is the string "1" or "0", so compare it with equals.
     */
    private String status = "0";

    public FieldStatusBo(String fieldValue, String valueMean) {
        this.fieldValue = fieldValue;
        this.valueMean = valueMean;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public String getValueMean() {
        return valueMean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
