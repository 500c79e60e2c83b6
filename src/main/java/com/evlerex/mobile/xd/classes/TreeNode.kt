package com.evlerex.mobile.xd.classes

import com.evlerex.mobile.xd.model.Detail

/*
  抽象树， 基于 一个 Detail 类

  前台 UI 模板表数据生成抽象树
 */

class TreeNode {
	var detail: Detail? = null
	/**
	 * Starts as an empty list so the builder can append children directly.
	 */
	var sons: ArrayList<TreeNode>? = ArrayList<TreeNode>()
}
