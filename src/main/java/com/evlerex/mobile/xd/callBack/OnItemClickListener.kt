/*
 * Callback contract for reporting a click on a view at a list position.
 */
package com.evlerex.mobile.xd.callBack

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
