/*
 * Holds one stock history entry, with quantities, batch, location and operator, which fastjson
 * builds through the annotated constructor.
 */
package com.evlerex.mobile.common.service.model.checkv2

import com.alibaba.fastjson.annotation.JSONCreator

/**
 * Every field is a nullable string that defaults to empty, including the numbers and dates.
 */
data class HistoryV2Bo@JSONCreator constructor(
    var storageGroup: String?="",
    var storageGroupName: String?="",
    var qty: String?="",
    var freeQty: String?="",
    var price: String?="",
    var pcs: String?="",
    var indate: String?="",
    var odd: String?="",
    var yielddate: String?="",
    var batchNo: String?="",
    var createdDate: String?="",
    var stockUnit: String?="",
    var operBatchSeq: String?="",
    var locCode: String?="",
    var remark: String?="",
    var bizType: String?="",
    var operator: String?=""){
}
