/*
 * Holds a result code, message and nullable typed payload.
 */
package com.evlerex.mobile.common.service.model

class BLResponse<T> {

    var resCode: String? = null
    var msg: String? = null
    var obj: T? = null
    /**
     * Alias that returns obj on each read.
     */
    val data get() = obj
}
