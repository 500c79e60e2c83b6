/*
 * Wraps a Toast that briefly shows a caller-supplied view; show centres it with no offset,
 * displays it and returns the wrapper for chaining.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

//此为自定义提示框
class customToast {
	var toast: Toast? = null
		private set
	private var toastView: LinearLayout? = null

	// 将上下文和需要填充的view都传进去,注意第二个传的是视图而不是视图的id
	constructor(context: Context, view: View) {
		toast?.setGravity(Gravity.CENTER, 12, 20)
		toast = Toast(context)
		toast!!.setView(view)             // 将视图设置进toast
		toast!!.setDuration(Toast.LENGTH_SHORT)  // 设置时间长短
	}

	fun show(): customToast {

		toast!!.setGravity(Gravity.CENTER, 0, 0) // y轴改为居中
		toast!!.show()
		return this
	}
}
