package com.evlerex.mobile.md.module.config

/**
 * Both fields are non-null, so every division must carry an id and a name.
 */
data class DivisionBo(
    val divisionId: String, // division id
    val divisionName: String // division 名称
)
