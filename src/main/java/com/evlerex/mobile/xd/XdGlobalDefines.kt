package com.evlerex.mobile.xd

/**
 * What the inspection screens share: the signed-in user's name, filled in by the xd home.
 */
object XdGlobalDefines {
    /**
     * Null until the xd home fills it in; readers must allow for null.
     */
    var nickName: String? = null
}
