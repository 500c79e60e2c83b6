/*
 * Callback contract that hands a success result of any type, possibly null, to its implementer.
 */
package com.evlerex.mobile.xd.callBack

interface InterfaceCallSuccess {
    fun onSuccess(data: Any?)
}
