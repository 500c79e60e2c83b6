/*
 * On click, closes the dialog at once, or first asks for confirmation when isShowExitDialog is
 * true. Declining the prompt leaves the dialog open.
 */
package com.evlerex.mobile.md.dialog.detail

import android.view.View

class ExitClickListener(private val detailDialog: ReceiveDetailDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (detailDialog.isShowExitDialog) {
            detailDialog.showMessageDialog2("退出填写", "退出不保存信息，是否退出？", {
                detailDialog.dialog.dismiss()
            }, {})
        } else {
            detailDialog.dialog.dismiss()
        }
    }
}
