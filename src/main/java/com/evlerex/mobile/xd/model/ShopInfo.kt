package com.evlerex.mobile.xd.model

import java.io.Serializable

/**
 * A store where the user may clock in; enterTime and the short times are those of the user's
 * clock-in there today (empty when there is none).
 */
class ShopInfo : Serializable {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    /**
     * Times are strings as sent; nothing here parses them.
     */
    var enterTime: String? = null
    var shortEnterTime: String? = null
    var shortExitTime: String? = null
}
