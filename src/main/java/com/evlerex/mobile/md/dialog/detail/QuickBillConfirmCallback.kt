/*
 * On confirm, requests a quick bill for the detail item's bar code, throwing if the bar code is
 * null.
 */
package com.evlerex.mobile.md.dialog.detail

class QuickBillConfirmCallback(val detail: DetailDialogV2) : () -> Unit {
    override fun invoke() {
        detail.reqQuickBill(detail.item.barCode!!)
    }
}
