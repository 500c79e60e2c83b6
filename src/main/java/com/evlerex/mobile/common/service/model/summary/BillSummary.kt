package com.evlerex.mobile.common.service.model.summary

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * 各单据汇总
 */
data class BillSummary @JSONCreator constructor(
        var saleTypeCode: String? = null,//单据类型
        var saleTypeName: String? = null,//单据类型名称
        var saleAmt: String? = null,//总金额
        var saleNum: String? = null//笔数
)
