/*
 * Maps the item-file download status codes onto the activity's loading dialog and the continuation
 * callback, and codes not listed do nothing.
 */
package com.evlerex.mobile.md.activity.checkV2

internal class DownLoadItemFileRunnable(
    private val activity: MdCheckV2DetailActivity,
    private val callback: () -> Unit,
    private val status2: String,
    private val message: String
) : Runnable {
    override fun run() {
        when (status2) {
            "0" -> {
                // Status 0 continues at once without touching the loading dialog.
                callback()
            }
            "1" -> {// 下载中
                activity.loadingDialog?.setContent("更新盘点范围文件中。。。")
                activity.loadingDialog?.show()
            }
            "2" -> {// 下载中
                activity.loadingDialog?.setContent(message)
            }
            "3" -> { // 下载成功
                activity.loadingDialog?.dismiss()
                // The dialog opened by status 1 is dismissed before the callback runs.
                callback()
            }
            "4" -> { // 下载异常
                activity.showMessageDialogDouble(
                    "提示",
                    "更新盘点范围文件异常：$message",
                    "是", "否", { activity.finish() }, { activity.finish() })

                // After an error the callback is never run, and either dialog button closes the
                // activity.
                activity.loadingDialog?.dismiss()
            }

        }
    }
}
