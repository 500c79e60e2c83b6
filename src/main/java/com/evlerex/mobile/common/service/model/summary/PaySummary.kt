/*
 * Payment-type summary row whose string fields default to empty; fastjson builds it through the
 * annotated constructor.
 */
package com.evlerex.mobile.common.service.model.summary

import com.alibaba.fastjson.annotation.JSONCreator

data class PaySummary @JSONCreator constructor(
    var payTypeId: String = "",
    var payTypeCode: String = "",
    var payTypeName: String = "",
    var payAmt: String = "",
    var payNum: String = ""
)
