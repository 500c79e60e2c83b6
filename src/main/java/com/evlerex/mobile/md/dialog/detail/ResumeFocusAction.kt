/*
 * After a half-second wait, this sets mHasWindowFocus on the attach info of the dialog's view root
 * through reflection. DetailResumeFocusAction does this inline, while ResumeFocusAction passes the
 * work to ResumeFocusRunnable.
 */
package com.evlerex.mobile.md.dialog.detail

import android.util.Log

import java.lang.reflect.Field

class DetailResumeFocusAction(private val detailDialog: DetailDialog) : () -> Unit {
  override fun invoke() {
    // This blocks the calling thread for 500 ms before posting the work to the UI thread.
    Thread.sleep(500)
    detailDialog.activity?.runOnUiThread {
      val decorView = detailDialog.dialog.window?.decorView
      // Returns without changes when the dialog has no window or its decor view has no parent.
      val parent = decorView?.parent ?: return@runOnUiThread
      val field: Field = parent.javaClass.getDeclaredField("mAttachInfo")
      field.isAccessible = true
      val attachInfo = field.get(parent)
      val mHasWindowFocus = attachInfo.javaClass.getDeclaredField("mHasWindowFocus")
      mHasWindowFocus.isAccessible = true
      mHasWindowFocus.set(attachInfo, true)

      Log.d("MdBaseActivity",
        "dispatchKeyEvent set mHasWindowFocus to true and get it as: ${mHasWindowFocus.get(attachInfo)}")
    }
  }
}

class ResumeFocusAction(val detail: DetailDialogV2) : () -> Unit {
    override fun invoke() {
        Thread.sleep(500)
        // Must run in UI thread
        detail.activity?.runOnUiThread(ResumeFocusRunnable(this))
    }
}
