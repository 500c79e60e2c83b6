package com.evlerex.mobile.md.dialog.detail

import android.view.View

class QuickBillLongClickListener(private val dialog: DetailDialog) : View.OnLongClickListener {
  override fun onLongClick(view: View?): Boolean {
    dialog.showMessageDialog2("提示", "是否添加到快速牌卡打印",
      QuickBillConfirm(dialog), QuickBillCancel)
    // Returning true consumes the long press, so no ordinary click fires after it.
    return true
  }
}
