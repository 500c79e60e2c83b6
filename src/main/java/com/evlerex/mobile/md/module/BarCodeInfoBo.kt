/*
 * Carries one flat set of item attributes as an immutable value: prices, units, flags, category,
 * vendor, department and tax. Every field is a String, so callers must parse any numeric or flag
 * meaning themselves.
 */
package com.evlerex.mobile.md.module

/**
 * As a data class, its equals, hashCode, copy and toString cover every constructor property. Only
 * supplyType, purPrice, specType, itemName, pointInc, salePrice, saletax, saletaxName, vat and
 * vatName accept null. Every other field must be given a non-null value at construction.
 */
data class BarCodeInfoBo(
        val shelfLifeDay: String,
        val packSize: String,
        val supplyType: String?,
        val grade: String,
        val reqTyp: String,
        val vipPrice: String,
        val purPrice: String?,
        val stockUnit: String,
        val temperature: String,
        val capacity: String,
        val specType: String?,
        val itemName: String?,
        val pointInc: String?,
        val salePrice: String?,
        val dcId: String,
        val orderUnit: String,
        val itemAbbreviation: String,
        val flagSp: String,
        val flagPp: String,
        val flagWeight: String,
        val flagFragile: String,
        val flagDanger: String,
        val flagDiffSalPrice: String,
        val regionId: String,
        val regionName: String,
        val cateId: String,
        val cateName: String,
        val saletax: String?,
        val saletaxName: String?,
        val vendId: String, val vendName: String, val deptId: String, val deptName: String, val vat: String?, val vatName: String?) {
}
