/*
 * Turns a flat list of Detail rows into a TreeNode tree, placing each row under the node for its
 * parentTemplateLineId. getBuilder reuses one shared instance and rebuilds it, so each call
 * replaces the previous root.
 */
package com.evlerex.mobile.xd.classes

import com.evlerex.mobile.xd.model.Detail

/*
  Template 转换成 抽象树构建辅助类

  整个实现流程是先生成 details， 然后调用 buildTree
  调用一个函数 getBuilder(details) 生成一个 builder
  对象， 这个对象具有 root 变量， 具有所有的数据，
  当然 root 变量一直在变，每次调用getBuilder函数后都会
  重新生成 root

 */

class TemplateUIBuilder {
	private lateinit var details: List<Detail>
	/**
	 * Nodes are created on first mention, as child or as parent, so rows may arrive in any order.
	 */
	private val map: HashMap<String, TreeNode> = HashMap<String, TreeNode>()

	var root: TreeNode? = null

	companion object {
		private var builder: TemplateUIBuilder? = null

		fun getBuilder(details: List<Detail>) : TemplateUIBuilder {
			if (builder == null) {
				builder = TemplateUIBuilder()
			}

			builder?.details = details
			builder?.buildTree()

			return builder!!
		}
	}

	private fun buildTree() {
		map.clear()
		root = null

		for (detail in details) {
			val node: TreeNode
			val id: String = detail.templateLineId!!
			val parentId: String = detail.parentTemplateLineId!!

			if (!map.containsKey(id)) {
				node = TreeNode()
				map.set(id, node)
			} else {
				node = map.get(id)!!
			}

			node.detail = detail

			val parentNode: TreeNode

			if (!map.containsKey(parentId)) {
				parentNode = TreeNode()
				map.set(parentId, parentNode)
			} else {
				parentNode = map.get(parentId)!!
			}

			// For rows A (parent root) then B (parent A), root gets son A and A gets son B; root
			// stays null if no row names root as its parent.
			if (parentId == "root") {
				root = parentNode
			}

			parentNode.sons!!.add(node)
		}
	}
}
