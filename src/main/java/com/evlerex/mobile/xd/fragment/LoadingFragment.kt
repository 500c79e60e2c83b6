/*
 * Shows a dialog with a transparent background whose image plays its frame animation, and keeps it
 * open until stop dismisses it.
 */
package com.evlerex.mobile.xd.fragment

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.evlerex.mobile.xd.R

class LoadingFragment : DialogFragment() {
    private var drawable: AnimationDrawable? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.xd_fragment_loading, container, false)
        val loading = view?.findViewById<ImageView>(R.id.loading)
        // Back presses and outside taps no longer dismiss the dialog, so stop is the only way to
        // close it.
        isCancelable = false
        // Clears the window background so only the inflated layout is visible.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (loading?.drawable as AnimationDrawable).start()
        return view!!
    }

    /**
     * 手动调用时，需要完结时调用该方法.
     */
    fun stop() {
        // fragmentManager is null when the fragment is not attached, so stop then does nothing
        // instead of dismissing.
        if (fragmentManager != null) {
            this.dismiss()
        }
    }
}
