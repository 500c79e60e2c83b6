package com.evlerex.mobile.common.service.model

class V3Response<T> {
    var result: String? = null
    var returnTag: String? = null
    /**
     * Stays null until set, so callers must check it for null.
     */
    var returnObject: T ?= null
}
