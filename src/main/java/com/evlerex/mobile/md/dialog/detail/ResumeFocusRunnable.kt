/*
 * Holds two runnables used when the detail dialog resumes. ResumeFocusRunnable uses reflection on
 * the dialog window's root view to set the mHasWindowFocus flag of its attach info to true.
 * ReceiveDetailResumeRunnable puts the cursor in the quantity field.
 */
package com.evlerex.mobile.md.dialog.detail

import android.util.Log
import android.widget.EditText
import com.evlerex.mobile.md.R

class ResumeFocusRunnable(val action: ResumeFocusAction) : Runnable {
    override fun run() {
        val window = action.detail.dialog!!.window
        // This step is skipped when the decor view has no parent yet.
        window?.decorView?.parent?.let {
            val fieldAttachInfo = it.javaClass.getDeclaredField("mAttachInfo")
            fieldAttachInfo.isAccessible = true
            val mAttachInfo = fieldAttachInfo.get(it)
            val fieldHasWindowFocus = mAttachInfo.javaClass.getDeclaredField("mHasWindowFocus")
            fieldHasWindowFocus.isAccessible = true
            fieldHasWindowFocus.set(mAttachInfo, true)
            Log.d(
                    "MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: ${fieldHasWindowFocus.get(
                            mAttachInfo
                    )}"
            )
        }
    }
}

class ReceiveDetailResumeRunnable(private val task: ReceiveDetailResumeTask) : Runnable {
    override fun run() {
        task.detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
        // Selecting all lets the next typed quantity replace the old one.
        task.detailDialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
    }
}
