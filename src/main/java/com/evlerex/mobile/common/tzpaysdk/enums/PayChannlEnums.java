package com.evlerex.mobile.common.tzpaysdk.enums;

/**
 * <pre>
 *    付款渠道
 * </pre>
 */
public class PayChannlEnums {

}
