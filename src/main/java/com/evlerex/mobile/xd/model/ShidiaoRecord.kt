/*
 * Serializable record holding a store's address, name and creation date, plus a list of Item
 * entries.
 */
package com.evlerex.mobile.xd.model

import java.io.Serializable

class ShidiaoRecord: Serializable {
    var storAddress: String? = null
    var storName: String? = null
    var createDate: String? = null
    var items: List<Item>? = null
}
