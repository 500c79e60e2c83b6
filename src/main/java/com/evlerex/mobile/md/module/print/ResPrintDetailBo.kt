/*
 * Print batch response holding a title, batch number and id, plus an item list that may be null or
 * reassigned.
 */
package com.evlerex.mobile.md.module.print

data class ResPrintDetailBo(
    val title: String?, //标题
    val operBatchNo: String,// 批次号
    val operBatchId: String?,// 批次singleId
    var items: ArrayList<PrintItemBo>?// 商品集合
)
