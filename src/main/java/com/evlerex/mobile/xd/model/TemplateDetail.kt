/*
 * Serializable holder for a template's object, start and end times, status, score and full score,
 * inspecting user, forward quantity, header id and a list of Detail entries; every field is
 * nullable and starts null.
 */
package com.evlerex.mobile.xd.model

import java.io.Serializable

class TemplateDetail : Serializable {

    var objectType: String? = null
    var objectCode: String? = null
    var objectName: String? = null
    var endTime: String? = null
    var startTime: String? = null
    var detail: List<Detail>? = null
    var status: String? = null
    var templateName: String? = null
    var score: String? = null
    var fullScore: String? = null
    var inspectUser: String? = null
    var forwardQty: String? = null
    var headerId: String? = null

}
