package com.evlerex.mobile.common.tzpaysdk.utils;

public class StringUtil {

    /** True when the text has a character other than whitespace. */
    public static boolean isNotBlank(String s) {
        // trim drops every character up to the space, so "  " and "\t" both count as blank.
        return s != null && s.trim().length() > 0;
    }
}
