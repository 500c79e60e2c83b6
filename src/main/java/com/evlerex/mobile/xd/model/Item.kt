package com.evlerex.mobile.xd.model

import java.io.Serializable

/**
 * An item priced in a market survey: our item's data, the price seen in the surveyed store, and
 * its photos (photos to upload, pictures as the server keeps them).
 */
class Item : Serializable {
    var barcode: String? = null
    var itemCode: String? = null
    var itemName: String? = null
    var spec: String? = null
    /**
     * Prices are kept as the strings the server sends; nothing here parses them.
     */
    var price: String? = null
    var marketPrice: String? = null
    var photos: List<PictureForUpload>? = null
    var pictures: List<Picture>? = null
}
