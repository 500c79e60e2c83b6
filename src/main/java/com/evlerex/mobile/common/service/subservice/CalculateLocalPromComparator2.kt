package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosProm

import java.math.BigDecimal
import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Orders promotions by promotion level, highest first; a missing level counts as 0.
 */
internal class CalculateLocalPromComparator2<T> : Comparator<T> {
    /**
     * Levels are compared as BigDecimal, not as strings, so "10" ranks above "9". A level that is
     * not numeric throws NumberFormatException during the sort.
     */
    override fun compare(a: T, b: T): Int = compareValues(BigDecimal((b as PosProm).promLevel ?: "0"), BigDecimal((a as PosProm).promLevel ?: "0"))
}
