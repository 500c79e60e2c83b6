/*
 * Requests a quick bill for the dialog item's barcode and throws if barCode is null.
 */
package com.evlerex.mobile.md.dialog.detail

 class QuickBillConfirm(private val dialog: DetailDialog) : () -> Unit {
   override fun invoke() {
     val barCode = dialog.item.barCode!!
     dialog.reqQuickBill(barCode)
   }
 }
