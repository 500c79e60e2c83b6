/*
 * Carries one node's entered values, remarks and photos for upload, keyed by lineId. The
 * no-argument constructor leaves every field null.
 */
package com.evlerex.mobile.xd.model

class DetailForUpload() {
  var lineId: String? = null          // 节点对应的模板LineId
  var v1: String? = null
  var v2: String? = null
  var v3: String? = null
  var v4: String? = null
  var v1RemarkLabel: String? = null
  var v1RemarkText: String? = null
  var v2RemarkLabel: String? = null
  var v2RemarkText: String? = null
  var v3RemarkLabel: String? = null
  var v3RemarkText: String? = null
  var v4RemarkLabel: String? = null
  var v4RemarkText: String? = null
  var picture: List<PictureForUpload>? = null

  /**
   * Sets only lineId, slot 1 and the pictures, so v2 to v4 and their remarks stay null unless
   * assigned later. The remark text comes before the label here, the reverse of the field order.
   */
  constructor(lineId: String?,
              v1: String?,
              v1RemarkText: String?,
              v1RemarkLabel: String?,
              picture: List<PictureForUpload>?) : this() {
    this.lineId = lineId
    this.v1 = v1
    this.v1RemarkText = v1RemarkText
    this.v1RemarkLabel = v1RemarkLabel
    this.picture = picture
  }
}
