/*
 * Carries one item's data with every quantity, date, price and flag kept as a string, plus
 * optional property and history lists; nothing is parsed or checked here.
 */
package com.evlerex.mobile.md.module

/**
 * Callers must null-check qty, the dates, totalQty and other nullable fields, while excessFlag and
 * existFlag are declared non-null.
 */
data class ResItemBo(
    val properties: ArrayList<PropertyBo>?,
    val history: ArrayList<HistoryBo>?,
    val itemId: String,
    val itemName: String,
    val vat: String,
    val qty: String?,
    val orderFreeQty: String?,
    val excessFlag: String,
    val pcs: String,
    val indate: String?,
    val odd: String,
    val yielddate: String?,
    val packsize: String,
    val barCode: String,
    val barType: String?,
    val capacity: String?,
    val model: String?,
    val price: String,
    val stockUnit: String,
    val shelfLifeDay: String?,
    val totalQty: String?,
    val tackQty: String?,
    val existFlag: String,
    val groupStruCode: String?,
    val orderBillSeq: String,
    val vendorName: String,
    val vendorCode: String,
    val isInputYield: String?
)
