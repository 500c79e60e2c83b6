/*
 * Mutable holder for one value entry of a node; every field is a nullable string that starts as
 * null.
 */
package com.evlerex.mobile.xd.model

class ContextValue {
  var seq: String? = null
  var vtype: String? = null
  var vtitle: String? = null
  var vvalue: String? = null
  /**
   * The codes are strings, so checks must compare against "1", "2" or "3" as text, not as numbers.
   */
  var vflag: String? = null     //  "1"，是图片（照片上传的区域）  "2"，有detail（类似：WH、WO、DS）  "3"，有visSum（类似：T、B） 其他的都是"0"
  var vlist: String? = null
  var vlabels: String? = null    // 不为null时，选中的标签，以“，”隔开
  var vlabelList: String? = null //不为null时，可选标签列表，以“，”隔开
  var vremark: String? = null   // 不为null时，备注内容
  var visSum: String? = null   // "vflag"是"3"(类似：T、B)的时候，有值，"1"、"0"（代表折叠、展开）

}
