package com.evlerex.mobile.md.module.config

/**
 * One category of the item master's tree (levels 1 to 5, level 5 the one an item takes); myChecked
 * is the picker's own tick.
 */
class CateBo {
    var cateId: String = ""
    var parentId: String? = null
    var cateName: String = ""
    /**
     * Stays 0 until set, which lies outside the tree's levels 1 to 5.
     */
    var level: Int = 0
    /**
     * Only the picker uses this tick; it plays no part in the tree.
     */
    var myChecked: Boolean = false
}
