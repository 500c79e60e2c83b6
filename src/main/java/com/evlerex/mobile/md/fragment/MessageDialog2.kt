/*
 * Shows a dialog with a single confirm button. For the closeOrder type, it relabels that button
 * and posts a check-finish event before closing; for any other type, it only closes. Title and msg
 * come straight from the caller-set fields, with no defaults.
 */
package com.evlerex.mobile.md.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.event.check.CheckFinishEvent
import org.greenrobot.eventbus.EventBus

class MessageDialog2 : CommonDialog() {
    //执行的操作类型
    var type: String? = null
    //弹出框的标题和显示消息
    var title: String? = null
    var msg: String? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View =
                inflater.inflate(R.layout.md_dialog_message_2, container, false)
        // Only closeOrder changes the button label; every other type keeps the label from the
        // layout.
        if (type == "closeOrder") {
            view.findViewById<TextView>(R.id.md_dialog_confirm).text = "退出盘点"
        }
        view.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (type == "closeOrder") {
                            EventBus.getDefault().post(CheckFinishEvent(type))
                        }
                        // Dismisses for every type, so for a type other than closeOrder the button
                        // only closes the dialog.
                        dialog.dismiss()
                    }
                })
        // A null title or msg is passed to the TextView as it stands, because this class has no
        // default wording.
        view.findViewById<View>(R.id.md_dialog_title)
                .apply {
                    (this as TextView).text = title
                }

        view.findViewById<View>(R.id.md_dialog_message)
                .apply {
                    (this as TextView).text = msg
                }
        return view
    }
}
