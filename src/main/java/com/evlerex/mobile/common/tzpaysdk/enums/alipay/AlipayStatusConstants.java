/*
 * Holds Alipay reply codes as strings; the barcode pay service compares reply codes with SUCCESS
 * and PAYING to set a trade status.
 */
package com.evlerex.mobile.common.tzpaysdk.enums.alipay;

public class AlipayStatusConstants {

    public static final String SUCCESS="10000"; //支付成功

    public static final String ERROR = "20000"; //系统异常

    public static final String PAYING = "10003";//支付进行中

    public static final String FAILED = "40004";//支付交易失败

}
