package com.evlerex.mobile.md.module.stock

// 盘点商品
data class StockItemBo(
    val capacity: String,// 规格含量
    val itemName: String?,//商品名称
    val barCode: String,//商品条码
    val itemId: String,//商品Id
    val qty: String?,//商品盘点数量
    val totalQty: String?,//商品总库存
    val stockUnit: String?,
    var isSelected: Boolean
)
