/*
 * Groups two bill lists and an optional order id; only otherBills is non-nullable.
 */
package com.evlerex.mobile.md.module

data class ResHeaderBo(
    val operationBills: ArrayList<OperationBillBo>?,
    val otherBills: ArrayList<OperationBillBo>,
    val orderId: String?
)
