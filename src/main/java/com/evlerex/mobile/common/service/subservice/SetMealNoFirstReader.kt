/*
 * Copies the reg_value column of a one-row cursor into mealNo; a cursor with zero rows or several
 * rows leaves mealNo as it was.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor

import kotlin.jvm.internal.Ref

/**
 * @Description 查询取餐号的回调
 *
 * @Classname SetMealNoFirstReader
 *
 */
internal class SetMealNoFirstReader(private val mealNo: Ref.ObjectRef<String>)
    : (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.count == 1) {
            cursor.moveToNext()
            mealNo.element = cursor.getString(cursor.getColumnIndex("reg_value"))
        }
    }
}
