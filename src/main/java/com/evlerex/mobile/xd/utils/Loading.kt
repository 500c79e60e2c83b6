/*
 * start shows a LoadingFragment under one fixed tag, and stop finds it by that tag and does
 * nothing when none is showing.
 */
package com.evlerex.mobile.xd.utils

import android.app.FragmentManager

import com.evlerex.mobile.xd.fragment.LoadingFragment

/**
 * Shows and closes a screen's LoadingFragment.
 */
object Loading {
    private const val TAG = "xd_loading"

    fun start(fragmentManager: FragmentManager) {
        LoadingFragment().show(fragmentManager, TAG)
    }

    fun stop(fragmentManager: FragmentManager) {
        (fragmentManager.findFragmentByTag(TAG) as LoadingFragment?)?.stop()
    }
}
