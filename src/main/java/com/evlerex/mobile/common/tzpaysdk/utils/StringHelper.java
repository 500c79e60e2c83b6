package com.evlerex.mobile.common.tzpaysdk.utils;

import java.util.UUID;

public class StringHelper {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** A new random id of 32 hex digits, e.g. for a refund request number. */
    public static String GetGUID() {
        // UUID text is 36 characters with four dashes; dropping the dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
