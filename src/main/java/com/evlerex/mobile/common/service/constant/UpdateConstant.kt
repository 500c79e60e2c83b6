/*
 * Local update states as digit strings: 0 not updated, 1 started, 2 in progress, 3 finished, 4
 * failed with an exception. Because they are strings, compare them by equality rather than
 * numerically.
 */
package com.evlerex.mobile.common.service.constant

/**
 * 本地更新状态
 */
interface UpdateConstant {
    companion object{
        /**
         * 未更新
         */
        const val NO_UPDATE = "0"

        /**
         * 开始更新
         */
        const val START_UPDATE = "1"
        /**
         * 正在更新
         */
        const val UPDATE_ING = "2"
        
        /**
         * 更新完毕
         */
        const val UPDATE_FINISH = "3"

        /**
         * 更新异常
         */
        const val UPDATE_EXCEPTION = "4"
    }
}
