/*
 * Two status strings mark a cart detail row as newly added or deleted.
 */
package com.evlerex.mobile.common.service.constant

interface CartDStatusConstant {
    companion object{
        /**
         * 新加的数据状态
         */
        const val ADD = "add"

        /**
         * 删除的数据状态
         */
        const val DELETED = "deleted"
    }
}
