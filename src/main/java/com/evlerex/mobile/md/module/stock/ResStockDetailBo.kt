/*
 * Stock-count batch response with the same fields as the print detail; its items list may be null
 * or reassigned.
 */
package com.evlerex.mobile.md.module.stock

data class ResStockDetailBo(
    val title: String?, //标题
    val operBatchNo: String,// 批次号
    val operBatchId: String?,// 批次singleId
    var items: ArrayList<StockItemBo>?// 商品集合
)
