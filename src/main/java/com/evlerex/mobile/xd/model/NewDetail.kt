package com.evlerex.mobile.xd.model

/**
 * A template node as the record's detail list brings it (the fields of Detail), with the tree the
 * preview and share screens build from it (children) and their show and select marks.
 */
class NewDetail {
    var nodeName: String? = null
    var lineId: String? = null
    var nodeType: String? = null
    var nodeLevel: String? = null
    var picture: List<Picture>? = null
    var isNull: String? = null
    var isLeaf: String? = null
    /**
     * Starts as an empty list, so a new node has no context values rather than null.
     */
    var contextValue: List<ContextValue> = ArrayList()
    var reqPictureQty: String? = null
    var editFlag: String? = null
    var editSeqNo: String? = null
    /**
     * Defaults to "" rather than null.
     */
    var parentTemplateLineId: String = ""
    var templateId: String? = null
    var templateLineId: String? = null
    var nodeSeq: String? = null
    var lastTime: String? = null
    /**
     * Starts empty; the screens fill it when building the tree.
     */
    var children: ArrayList<NewDetail> = ArrayList()
    /**
     * Both marks start false.
     */
    var show: Boolean = false
    var select: Boolean = false
}
