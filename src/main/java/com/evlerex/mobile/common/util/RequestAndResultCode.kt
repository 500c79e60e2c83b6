/*
 * Shared request and result codes, readable anywhere but assignable only inside this object
 * through the private setters.
 */
package com.evlerex.mobile.common.util

object RequestAndResultCode {
    var RETUEN_STORE_INFO = 101
        private set
    var RETUEN_SIGNED_STORE_INFO = 101
        private set
}
