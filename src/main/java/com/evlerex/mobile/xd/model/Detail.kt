/*
 * Describes one node of a template tree: its identity, its position in the tree, its flags, its
 * photos and its values. Every field is nullable and starts as null, and counts such as nodeLevel
 * and reqPictureQty are text that must be parsed before any arithmetic.
 */
package com.evlerex.mobile.xd.model

class Detail {
  var nodeName: String? = null        //节点名称
  var lineId: String? = null          // 节点对应的模板LineId
  var nodeType: String? = null        //节点类型：0，标记为root；1，一般节点
  var nodeLevel: String? = null      //节点在对应的根（root）下的树结构中的高度，有一个起始值：1
  var picture: List<Picture>? = null
  var isNull: String? = null          // -1，end或者是非parent节点； 1，parent节点且下面有子节点；0，parent节点，下面没有子节点。
  var isLeaf: String? = null          // 1，leaf节点,可以存在某些属性值；0，非leaf节点，有子节点
  var contextValue: List<ContextValue>? = null
  /**
   * For example, a value of "3" with one photo already uploaded leaves 2 photos still to collect.
   */
  var reqPictureQty: String? = null // 节点要求的照片数量，至少需要收集(reqPictureQty - 已上传的照片数量)张照片
  var editFlag: String? = null      // required节点且本身是现场确认状态,新增，删除为true
  var editSeqNo: String? = null     // 门店更新标识符
  var parentTemplateLineId: String? = null//上级节点
  var templateId: String? = null//模版ID
  var templateLineId: String? = null//TemplateRowid
  var nodeSeq: String? = null //商品明细页树形结构的节点名称前面的序列号,例如，1.311, 1.31.2,1.2, 1.11, 2.11, 3.11等等
  var lastTime: String? = null //上次访店时间
}
