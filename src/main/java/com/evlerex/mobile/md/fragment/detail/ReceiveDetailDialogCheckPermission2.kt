/*
 * Moves focus to the quantity field and selects its text, after waiting 300 ms on a new background
 * thread.
 */
package com.evlerex.mobile.md.fragment.detail

import android.widget.EditText
import com.evlerex.mobile.md.R
import kotlin.concurrent.thread

internal class ReceiveDetailDialogCheckPermission2(private val dialog:ReceiveDetailDialog):()->Unit{
    override fun invoke() {
        thread {
            Thread.sleep(300)
            // The views are touched only on the UI thread, and nothing happens if the dialog no
            // longer has an activity.
            dialog.activity?.runOnUiThread {
                dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).requestFocus()
                dialog.mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }
}
