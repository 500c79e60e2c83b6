/*
 * Exception subclass whose only constructor hands a possibly null message straight to Exception.
 */
package com.evlerex.mobile.common.util

/**
 * 自定义异常类
 */


class MyException : Exception {
    constructor(msg : String?): super(msg);
}
