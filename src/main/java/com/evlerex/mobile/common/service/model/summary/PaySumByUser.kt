/*
 * A payment summary for one cashier, built by fastjson, with amounts kept as strings and a list of
 * PaySummary entries broken down by payment type.
 */
package com.evlerex.mobile.common.service.model.summary

import com.alibaba.fastjson.annotation.JSONCreator

data class PaySumByUser @JSONCreator constructor(
        var payTypeSum: List<PaySummary>? = null,//按POS付款方式汇总
        var cashierCode: String? = null,//统计用户
        var payAmt: String? = null,//总付款金额
        var overPay: String? = null,//超付金额
        var rebateAmt: String? = null,//让利金额
        var realAmt: String? = null//实收总金额
)
