/*
 * Serializable wrapper around a generic url_shorts payload, with a fixed serialVersionUID.
 */
package com.evlerex.mobile.xd.classes

import java.io.Serializable

class ShortUrlResponse<T>: Serializable {
    companion object {
        private const val serialVersionUID = 2696751233945263156L
    }

    var url_shorts: T?=null
}
