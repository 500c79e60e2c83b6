package com.evlerex.mobile.md.dialog.detail

import android.util.Log

class ResumeFocusRunnable(val action: ResumeFocusAction) : Runnable {
    override fun run() {
        val window = action.detail.dialog!!.window
        // Does nothing when the window or its decor view has no parent.
        window?.decorView?.parent?.let {
            // Reflection on private fields: a missing field throws NoSuchFieldException and
            // nothing catches it.
            val fieldAttachInfo = it.javaClass.getDeclaredField("mAttachInfo")
            fieldAttachInfo.isAccessible = true
            val mAttachInfo = fieldAttachInfo.get(it)
            val fieldHasWindowFocus = mAttachInfo.javaClass.getDeclaredField("mHasWindowFocus")
            fieldHasWindowFocus.isAccessible = true
            // Forces the window to report focus so key events are dispatched.
            fieldHasWindowFocus.set(mAttachInfo, true)
            Log.d(
                    "MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: ${fieldHasWindowFocus.get(
                            mAttachInfo
                    )}"
            )
        }
    }
}
