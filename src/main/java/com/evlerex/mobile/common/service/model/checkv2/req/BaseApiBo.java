package com.evlerex.mobile.common.service.model.checkv2.req;

/**
 * Common request header (store, channel, biz type, timestamp, terminal) of the stocktake requests;
 * the same fields as the pay gateway's request header.
 */
public class BaseApiBo extends com.evlerex.mobile.common.tzpaysdk.requestbo.BaseApiBo {
}
