/*
 * Closes the owning activity once deleteAll reports back, whatever status or message it passes.
 */
package com.evlerex.mobile.md.activity.checkV2

class DeleteAllFinishCallback(
    private val callback : ReqDetailStatusCallback
) :Function2<String, String, Unit>{
    override fun invoke(status: String, message: String) {
        callback.activity.finish()
    }

}
