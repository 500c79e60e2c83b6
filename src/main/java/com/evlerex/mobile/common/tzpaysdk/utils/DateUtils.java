package com.evlerex.mobile.common.tzpaysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** The date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String format(Date date, String pattern) {
        // A new formatter is made for each call because SimpleDateFormat is not thread safe.
        return new SimpleDateFormat(pattern).format(date);
    }
}
