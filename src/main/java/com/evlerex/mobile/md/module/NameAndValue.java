package com.evlerex.mobile.md.module;

/**
 * A choice shown by its name and sent by its value.
 */
public class NameAndValue {
    private String name;
    private String value;

    /**
     * Users see the name; the value is what gets sent.
     */
    public NameAndValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
