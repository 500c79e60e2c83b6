/*
 * Holds a value string together with the text that gives its meaning. Either constructor may be
 * used, and the setters can replace both values afterwards.
 */
package com.evlerex.mobile.md.module;

public class FieldBo {
    private String fieldValue;
    private String valueMean;

    public FieldBo() {
    }

    public FieldBo(String fieldValue, String valueMean) {
        this.fieldValue = fieldValue;
        this.valueMean = valueMean;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getValueMean() {
        return valueMean;
    }

    public void setValueMean(String valueMean) {
        this.valueMean = valueMean;
    }
}
