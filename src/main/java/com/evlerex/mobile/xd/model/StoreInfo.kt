package com.evlerex.mobile.xd.model

import java.io.Serializable

/**
 * A store the user has signed in at (clocked in), as getSignedStores answers it.
 */
class StoreInfo : Serializable {
    /**
     * Serializable so it can travel in intent extras, as TemplateActivity passes it to the
     * preview.
     */
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var enterTime: String? = null
}
