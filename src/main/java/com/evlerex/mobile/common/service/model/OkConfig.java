/*
 * Holds limit, rebate and week as plain text with no parsing or checks, so any numeric use needs a
 * conversion by the caller.
 */
package com.evlerex.mobile.common.service.model;

public class OkConfig {
    private String limit;
    private String rebate;
    private String week;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
