/*
 * Holds app-wide values: a debug switch, a mutable token and two image request codes.
 */
package com.evlerex.mobile.common.util

object FinalDatas {

    val IS_DEBUG = true

    var TOKEN = ""

    val REQUEST_IMAGE_CAPTURE = 1
    val REQUEST_IMAGE_PICK = 2
}
