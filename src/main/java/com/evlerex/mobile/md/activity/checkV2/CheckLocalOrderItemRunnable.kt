/*
 * Acts on the local order-item check status on the UI thread. When items are present it goes
 * straight to nextStep. When none are present it first downloads the item file, unless no download
 * address is known.
 */
package com.evlerex.mobile.md.activity.checkV2

import android.util.Log

internal class CheckLocalOrderItemRunnable(
    private val activity: MdCheckV2DetailActivity,
    private val status: String,
    private val nextStep: () -> Unit
) : Runnable {
    override fun run() {
        Log.d(activity.logTag, "checkLocalOrderItem status2: $status")
        // Any status other than HAS or NONE is logged and then ignored.
        when (status) {
            "HAS" -> { // 如果有

                nextStep()
            }
            "NONE" -> { // 没有
                // 继续下载部分
                if (activity.fileAddress.isBlank()) {
                    // 下载地址为空, 弹窗提示
                    activity.showMessageDialogDouble(
                        "提示",
                        "盘点范围文件下载地址不存在,请稍后再试",
                        {
                            activity.finish()
                        }, { activity.finish() }
                    )
                    // Returning here keeps the download from starting, and both dialog buttons
                    // close the activity.
                    return
                }
                activity.downLoadItemFile {
                    nextStep()
                }
            }

        }
    }
}
