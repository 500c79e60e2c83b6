/*
 * Holds one warning-rule row as plain strings with a getter and setter per field. No field is
 * parsed or validated here, so dates and flags come back exactly as they were set.
 */
package com.evlerex.mobile.common.service.model;

/**
 * A shelf-life warning rule (offline/getMdExpDef), kept in pos_exp_dd_def.
 */
public class ResGetMdExpDef {

    private String ddDefId;
    private String beId;
    /**
     * The rule's value is kept as text and must be parsed by its reader.
     */
    private String ddValue;
    /**
     * The month and day are kept together as a single string.
     */
    private String monthDay;
    /**
     * This leap-year marker is a String rather than a boolean, so readers compare it as text.
     */
    private String isLeapYear;
    /**
     * The status is a raw string, and this class does not filter on it.
     */
    private String status;

    public String getDdDefId() {
        return ddDefId;
    }

    public void setDdDefId(String ddDefId) {
        this.ddDefId = ddDefId;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getDdValue() {
        return ddValue;
    }

    public void setDdValue(String ddValue) {
        this.ddValue = ddValue;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getIsLeapYear() {
        return isLeapYear;
    }

    public void setIsLeapYear(String isLeapYear) {
        this.isLeapYear = isLeapYear;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
