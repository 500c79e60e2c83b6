package com.evlerex.mobile.common.service.subservice

import com.evlerex.mobile.common.service.model.db.PosCartD

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Orders cart details by level real price, highest first.
 */
internal class CalculateLocalPromComparator1<T> : Comparator<T> {
    /**
     * Arguments are passed as (b, a) so the order is descending. Both values are cast to PosCartD,
     * so any other element type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as PosCartD).levelRealPrice, (a as PosCartD).levelRealPrice)
}
