/*
 * Closes the dialog on click, first asking for confirmation when isShowExitDialog is set;
 * declining leaves the dialog open.
 */
package com.evlerex.mobile.md.fragment.detail

import android.view.View

internal class ReceiveDetailDialogInitEvent2(private val dialog: ReceiveDetailDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (dialog.isShowExitDialog) {
            dialog.showMessageDialog2("退出填写", "退出不保存信息，是否退出？", {
                dialog.dialog.dismiss()
            }, {
            })// 退出填写信息
        } else {
            dialog.dialog.dismiss()
        }
    }
}
