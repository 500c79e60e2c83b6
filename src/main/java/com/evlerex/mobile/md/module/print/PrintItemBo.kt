/*
 * Item data with nullable name and quantities; only isSelected can change.
 */
package com.evlerex.mobile.md.module.print

data class PrintItemBo(
    val capacity:String,
    val itemName:String?,
    val barCode:String,
    val itemId:String,
    val qty:String?,
    val totalQty:String?,
    var isSelected:Boolean
)
