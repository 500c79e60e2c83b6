/*
 * Holds one photo for upload. The no-argument constructor leaves every field null, while the
 * five-argument one sets all five fields in declared order.
 */
package com.evlerex.mobile.xd.model

class PictureForUpload() {
  var seqno: String? = null
  var photoTime: String? = null
  var data: String? = null
  var deleteFlag: String? = null
  var photoDesc: String? = null

  constructor(seqno: String?,
              photoTime: String?,
              data: String?,
              deleteFlag: String?,
              photoDesc: String?): this() {
    this.seqno = seqno
    this.photoTime = photoTime
    this.data = data
    this.deleteFlag = deleteFlag
    this.photoDesc = photoDesc
  }
}
