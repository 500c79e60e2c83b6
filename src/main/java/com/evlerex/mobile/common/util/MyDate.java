package com.evlerex.mobile.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDate {

    /** The current time as a file name part, e.g. "20200301123005". */
    public static String getFileName() {
        // The name has second precision, so two calls within the same second give the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
