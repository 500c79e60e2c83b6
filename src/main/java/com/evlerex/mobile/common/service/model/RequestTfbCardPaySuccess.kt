/*
 * Holds the details of a successful card payment as mutable, nullable strings, plus a list of
 * store names.
 */
package com.evlerex.mobile.common.service.model

import com.alibaba.fastjson.annotation.JSONCreator

data class RequestTfbCardPaySuccess @JSONCreator constructor(
	var cardNO: String? = null,
	var memberID: String? = null,
	var merchantNO: String? = null,
	var name: String?=null,
	var cardStatus: String? =null,
	var validDate: String? = null,
	var password: String? = null,
	var point: String? = null,
	var amount: String? = null,
	var cardID: String? = null,
	var tranDate: String? = null,
	var tranTime: String? = null,
	var responseBillNO: String? = null,
	var withdraw: String? = null,
	var discount: String? = null,
	var consumeScope: String? = null,
	var consumeStoreNames: List<String>? = ArrayList()
)
