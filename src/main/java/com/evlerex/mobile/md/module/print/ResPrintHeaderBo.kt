/*
 * Print header response pairing a non-null operation bill list with a non-null list of apply
 * bills.
 */
package com.evlerex.mobile.md.module.print

import com.evlerex.mobile.md.module.OperationBillBo

data class ResPrintHeaderBo(
    val operationBills: ArrayList<OperationBillBo>,//订单列表
    val applyBills: ArrayList<PrintBillBo>//领用账单
)
