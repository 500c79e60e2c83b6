package com.evlerex.mobile.md.module.config

/**
 * A distribution centre of the store's configuration.
 */
data class DcBo(
    val dcId: String,
    val dcName: String
)
