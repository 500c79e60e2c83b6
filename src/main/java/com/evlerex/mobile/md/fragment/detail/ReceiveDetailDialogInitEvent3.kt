/*
 * Moves keyboard focus along the form as Enter is pressed in a field. After pcs, focus goes to
 * odd. After odd or qty, it goes to whichever confirm button is visible. Each handler sleeps 300
 * ms on a new thread and then changes focus on the UI thread through the dialog's activity.
 */
package com.evlerex.mobile.md.fragment.detail

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.evlerex.mobile.md.R
import kotlin.concurrent.thread

class ReceiveDetailDialogInitEvent3(private val dialog: ReceiveDetailDialog): DetailDialog.OnDetailDialogListener{
    override fun onDismiss() {
        TODO("not implemented")
    }

    override fun onPcsEnter() {
        // If the dialog has lost its activity by the time the delay ends, the focus change is
        // skipped.
        thread {
            Thread.sleep(300)
            dialog.activity?.runOnUiThread {
                dialog.mView.findViewById<EditText>(R.id.md_part_edit_odd)
                    .requestFocus()
            }
        }
    }

    override fun onOddEnter() {
        thread {
            Thread.sleep(300)
            dialog.activity?.runOnUiThread {
                // md_part_confirm_btn is checked first, so it wins when both buttons are visible;
                // when neither is visible, focus stays where it is.
                if (dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                    dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        .requestFocus()// ODD回车，自动选择到修改按钮
                } else if (dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                    dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                        .requestFocus()// ODD回车，自动选择到新增按钮
                }
            }
        }
    }

    override fun onQtyEnter() {
        thread {
            Thread.sleep(300)
            dialog.activity?.runOnUiThread {
                if (dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn).visibility == View.VISIBLE) {
                    dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn)
                        .requestFocus()// QTY回车，自动选择到修改按钮
                } else if (dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2).visibility == View.VISIBLE) {
                    dialog.mView.findViewById<Button>(R.id.md_part_confirm_btn_2)
                        .requestFocus()// QTY回车，自动选择到新增按钮
                }
            }
        }
    }
}
