/*
 * Four named trade states, with no fields, codes or methods.
 */
package com.evlerex.mobile.common.tzpaysdk.enums;

/**
 * 手付通交易状态
 *
 */
public enum TfbTradeStatus {

	SUCCESS,
	FAILED,
	TIMEOUT,
	UNKNOWN
}
