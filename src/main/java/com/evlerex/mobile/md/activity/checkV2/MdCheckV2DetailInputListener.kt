/*
 * Handles the position-code dialog's confirm, cancel and close actions for
 * MdCheckV2DetailActivity. Confirm calls reqCheckLoc with three callbacks, and two of them apply
 * the code the same way. Cancel and close both finish the activity.
 */
package com.evlerex.mobile.md.activity.checkV2

import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.dialog.MessageInputDialog

import es.dmoral.toasty.Toasty

class MdCheckV2DetailInputListener(val activity: MdCheckV2DetailActivity): MessageInputDialog.ScreenDialogListener {
    /**
     * 仓位输入框提交点击回调时发生,要判断仓位是否存在
     */
    override fun onConfirm(code: String) {
        activity.reqCheckLoc(activity.tackId, code, {
            // A code longer than 7 characters is rejected, as the message says.
            if (code.length > 7) {
                Toasty.warning(activity, "长度不能大于7").show()
            } else {
                MdGlobalDefines.cangwei = code
                activity.messageInputDialog.dismiss()
                activity.dbGetDetail(activity.localOperBatchId)
            }
        }, {
            Toasty.warning(activity, it).show()
            activity.finish()
        }, {
            // The third callback asks a yes/no question. Only "是" stores the code, dismisses the
            // dialog and loads details, the same as the first callback. "否" does nothing, so the
            // dialog stays open.
            activity.showMessageDialogDouble("提示", it, "是", "否", {
                MdGlobalDefines.cangwei = code
                activity.messageInputDialog.dismiss()
                activity.dbGetDetail(activity.localOperBatchId)
            }, {

            })
        })
    }
    /**
     * 取消
     */
    override fun onCancle() {
        // Both cancel and close end the screen, so leaving the dialog without a code never shows
        // the detail page.
        activity.finish()
    }

    override fun onClose() {
        activity.finish()
    }
}
