package com.evlerex.mobile.xd.model

import java.io.Serializable

/**
 * One inspection (patrol) of a store with a template, as the record list answers it; status "0"
 * is under way, "1" finished.
 */
class Record : Serializable {
    var headerId: String? = null
    var objectCode: String? = null
    var objectName: String? = null
    var templateName: String? = null
    var startTime: String? = null
    var endTime: String? = null
    /**
     * RecordAdapter shows anything but "1" as under way.
     */
    var status: String? = null
}
