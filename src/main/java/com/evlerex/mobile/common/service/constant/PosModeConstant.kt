/*
 * Two mode strings; the offline value is "loginOffline", not "offline".
 */
package com.evlerex.mobile.common.service.constant

/**
 * @Description pos模式（在线离线）
 */
interface PosModeConstant {

    companion object {
        //在线
        const val ONLINE = "online"

        //离线
        const val OFFLINE = "loginOffline"
    }
}
