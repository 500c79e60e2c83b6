/*
 * A no-op callback for places that need a function with no action.
 */
package com.evlerex.mobile.md.fragment.detail

internal object ReceiveDetailDialogOnClick2:(()->Unit){
    override fun invoke() {
        //Nothing
    }
}
