/*
 * Plain holder for one stored photo record; every field is nullable and starts as null.
 */
package com.evlerex.mobile.xd.model

class Picture {
  var seqno: String? = null
  var lineId: String? = null
  var pictureId: String? = null
  var pictureUrl: String? = null
  var photoDesc: String? = null
  var photoTime: String? = null
}
