package com.evlerex.mobile.xd.model

import java.io.Serializable

/**
 * A record's header and detail (the fields of TemplateDetail), its detail read as NewDetail.
 */
class TemplateDetail2 : Serializable {
    var objectType: String? = null
    var objectCode: String? = null
    var objectName: String? = null
    var endTime: String? = null
    var startTime: String? = null
    /**
     * The nodes come as a list; children are built later by the screens.
     */
    var detail: List<NewDetail>? = null
    var status: String? = null
    var templateName: String? = null
    /**
     * Scores stay strings as sent; nothing here computes with them.
     */
    var score: String? = null
    var fullScore: String? = null
    var inspectUser: String? = null
    var forwardQty: String? = null
    var headerId: String? = null
}
