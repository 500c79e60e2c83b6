/*
 * Overwrites mealNo with the reg_value of a cursor holding exactly one row; any other row count
 * leaves mealNo unchanged.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor

import kotlin.jvm.internal.Ref

/**
 * @Description 给取餐号重新赋值
 *
 * @Classname SetMealNoSecondReader
 *
 */
internal class SetMealNoSecondReader(private val mealNo: Ref.ObjectRef<String>): (Cursor) -> Unit {
    override fun invoke(cursor: Cursor) {
        if (cursor.count == 1) {
            cursor.moveToNext()
            mealNo.element = cursor.getString(cursor.getColumnIndex("reg_value"))
        }
    }
}
