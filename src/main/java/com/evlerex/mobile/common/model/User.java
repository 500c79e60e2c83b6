/*
 * Carries a user's name and contact fields, which have getters but no setters, so code using this
 * class can only read them. It also carries list fields that are set from outside: an indicator,
 * pinyin, an abbreviation and four int positions. Implementing Serializable lets a User be written
 * whole with Java serialization.
 */
package com.evlerex.mobile.common.model;

import java.io.Serializable;

/**
 * A platform user as the platform answers it (the signed-in user or a colleague); indicator,
 * pinyin, abbreviation and the positions are filled in by the colleague list.
 */
public class User implements Serializable {
    private String nickname;
    private String mobilePhone;
    private String emailAddress;
    /**
     * indicator, pinyin and abbr start null until their setters run.
     */
    private String indicator;
    private String pinyin;
    private String abbr;
    /**
     * The four positions have setters but no getters here, and as ints they start at 0 rather than
     * null.
     */
    private int sectionPosition;
    private int listPosition;
    private int originalPosition;
    private int nextSectionPosition;

    public String getNickname() {
        return nickname;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public void setOriginalPosition(int originalPosition) {
        this.originalPosition = originalPosition;
    }

    public void setNextSectionPosition(int nextSectionPosition) {
        this.nextSectionPosition = nextSectionPosition;
    }
}
