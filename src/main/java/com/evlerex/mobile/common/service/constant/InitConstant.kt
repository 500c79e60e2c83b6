/*
 * Three status strings, DONE, DOING and FAIL, track initialization or data download.
 */
package com.evlerex.mobile.common.service.constant

/**
 * @ClassName: InitConstant
 * @Description 初始化/下载数据状态
 */
interface InitConstant {
    companion object {
        const val INIT_DONE: String = "DONE"
        const val INIT_DOING: String = "DOING"
        const val INIT_FAIL: String = "FAIL"
    }
}
