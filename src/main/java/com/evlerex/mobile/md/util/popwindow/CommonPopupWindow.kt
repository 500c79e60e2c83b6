package com.evlerex.mobile.md.util.popwindow

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/**
 * A popup over the activity, showing the given layout at the given size; subclasses find their
 * views in contentView (initView) and wire them (initEvent), both called once when it is made.
 */
abstract class CommonPopupWindow(val activity: Activity, layoutRes: Int, width: Int, height: Int) {

    /**
     * Declared before init, so it is inflated by the time initView runs.
     */
    val contentView: View = LayoutInflater.from(activity).inflate(layoutRes, null)

    val mInstance: PopupWindow = PopupWindow(contentView, width, height, true)

    /**
     * Runs inside the base constructor, before any subclass property is initialised; initView and
     * initEvent must not rely on the subclass's own fields.
     */
    init {
        initView()
        initEvent()
    }

    protected abstract fun initView()

    protected abstract fun initEvent()
}
