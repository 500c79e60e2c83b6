/*
 * Holds one region's identifier and name as immutable strings.
 */
package com.evlerex.mobile.md.module.config

data class RegionBo(
    val regionId:String,
    val regionName:String
)
