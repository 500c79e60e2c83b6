/*
 * Long-click handlers that ask whether to add the item to quick card printing. They pass a confirm
 * callback and a no-op callback to the dialog's two-button prompt.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View

class ItemNameLongClickListener(private val dialog: DetailDialog) : View.OnLongClickListener {
  override fun onLongClick(view: View?): Boolean {
    dialog.showMessageDialog2("提示", "是否添加到快速牌卡打印",
      QuickBillConfirm(dialog), QuickBillCancel)
    // Returning true consumes the long press, so no ordinary click follows.
    return true
  }
}

class QuickBillLongClickListener(val detail: DetailDialogV2) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        detail.showMessageDialog2(
                "提示", "是否添加到快速牌卡打印",
                QuickBillConfirmCallback(detail), NoOpCallback
        )
        return true
    }
}
