/*
 * Hides the soft keyboard when the user touches outside the focused input. Creating an instance
 * through init attaches touch listeners to the root view, which is the activity content view by
 * default, and to every ScrollView, AbsListView and RecyclerView found beneath it. Each listener
 * passes the event to dispatchTouchEvent and returns false, so normal touch handling continues. On
 * touch down, the focused view loses focus and the keyboard is hidden when the touch falls outside
 * that view.
 */
package com.evlerex.mobile.xd.classes

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.IBinder
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ScrollView

class HideUtil private constructor(activity: Activity, viewGroup: ViewGroup?) {


    interface OnHideSoftListener {
        fun onHide()
    }


    companion object {
        /**
         * Shared by every HideUtil, so the last listener assigned is the one notified before a
         * keyboard is hidden.
         */
        var onHideSoftListener: OnHideSoftListener? = null
        fun init(activity: Activity) {
            // The instance is not kept; the listeners it attaches capture the activity and do all
            // later work.
            HideUtil(activity, null)
        }

        fun init(activity: Activity, viewGroup: ViewGroup?) {
            HideUtil(activity, viewGroup)
        }
    }

    /**
     * 初始化
     *
     * @param activity 当前Activity
     */
    init {
        var parentView = viewGroup
        if (parentView == null) {
            parentView = activity.findViewById<ViewGroup>(android.R.id.content)
        }
        getScrollView(parentView, activity)
        parentView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                dispatchTouchEvent(activity, event)
                return false
            }
        })
    }

    /**
     * 递归处理滚动试图touch（找到所有的ScrollView，并重写他们的OnTouchListener,让其就散发onTouch事件）
     * 如果需要在ScrollView之外点击点击关闭键盘的话可以重写一下dispatch
     * @param viewGroup 需要处理点击关闭键盘的viewGroup
     * @param activity 对应的Activity
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun getScrollView(viewGroup: ViewGroup?, activity: Activity) {
        var viewGroup: ViewGroup? = viewGroup ?: return
        for (i in 0 until viewGroup!!.childCount) {
            val childAt = viewGroup.getChildAt(i)
            //TODO 可以在此处添加其他会抢夺焦点的View，以点击其他位置关闭键盘
            if (childAt is ScrollView) {
                childAt.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        dispatchTouchEvent(activity, event)
                        return false
                    }
                })
            } else if (childAt is AbsListView) {
                childAt.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        dispatchTouchEvent(activity, event)
                        return false
                    }
                })
            } else if (childAt is RecyclerView) {
                childAt.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        dispatchTouchEvent(activity, event)
                        return false
                    }
                })
            } else if (childAt is ViewGroup) {
                getScrollView(childAt, activity)
            }
        }
    }


    /**
     * 按下时若当前焦点View需要隐藏键盘，则清除焦点并隐藏软键盘
     */
    private fun dispatchTouchEvent(mActivity: Activity, ev: MotionEvent?) {
        // Only ACTION_DOWN matters; when the activity has no focused view, nothing happens.
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            val v = mActivity.currentFocus
            if (v != null) {
                if (isShouldHideInput(v, ev)) {
                    v.clearFocus()
                    hideSoftInput(mActivity, v.windowToken)
                }
            }
        }
    }

    /**
     * 判断当前点击位置是否需要隐藏键盘，主要判断当前点击的不是view，然后点击其他空白或者ListView、RecyclerView之后需要隐藏键盘
     *
     * @param v     当前有焦点的View
     * @param event 触摸事件对象
     * @return 是否需要隐藏键盘
     */
    private fun isShouldHideInput(v: View, event: MotionEvent): Boolean {
        // For an EditText, the touch hides the keyboard only when its x and y fall outside the
        // view's hit rectangle, which is in parent coordinates; any other focused view always
        // hides the keyboard.
        if (v is EditText) {
            val rect = Rect()
            v.getHitRect(rect)
            return !rect.contains(event.x.toInt(), event.y.toInt())
        }
        return true
    }


    /**
     * 隐藏软键盘
     *
     * @param mActivity 隐藏软键盘的Activity
     * @param token     View对象的Token
     */
    private fun hideSoftInput(mActivity: Activity, token: IBinder?) {
        // Without a window token there is nothing to hide, so the listener is not called either;
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
        if (token != null) {
            onHideSoftListener?.onHide()
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //关闭输入法
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


}
