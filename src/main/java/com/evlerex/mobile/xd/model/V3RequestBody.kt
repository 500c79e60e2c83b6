/*
 * Serializable request wrapper that sends a header id and a user id beside a detail payload of
 * type T.
 */
package com.evlerex.mobile.xd.model

import java.io.Serializable

class V3RequestBody<T> : Serializable {

    var headerId: String? = null
    var userId: String? = null
    var detail: T? = null
}
