/*
 * Holds one counted item: identity, barcode and quantities as strings, with nullable capacity,
 * unit and check status.
 */
package com.evlerex.mobile.md.module.check

data class CheckItemBo(
        val itemId: String,
        val itemName: String,
        val barCode: String,
        val capacity: String?,
        val stockUnit: String?,
        val qty: String,
        val totalQty: String,
        val checkStatus: String?
)
