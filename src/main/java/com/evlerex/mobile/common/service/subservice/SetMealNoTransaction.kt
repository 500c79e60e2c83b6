/*
 * Takes the next meal number for a store from the mealNo counter row in pos_config and writes it
 * to one cart header in pos_cart_h, all in one transaction. The counter is incremented first and
 * then read back, so the number used is the value after the increment.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import org.jetbrains.anko.db.select

// set meal no
internal class SetMealNoTransaction(
    private val storeId: String,
    private val cartId: String
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // 更新取餐号流水
            db.execSQL(
                "update pos_config set reg_value  = reg_value+1 where reg_key = 'mealNo'and storeId = ?",
                arrayOf<Any?>(storeId)
            )
            // 查询取餐号流水
            var newMealNo = ""
            // Both reads use this; it copies reg_value from the first row into newMealNo and
            // leaves it unchanged when no row matches.
            val mealNoLookup: Cursor.() -> Unit = {
                if (moveToFirst()) {
                    newMealNo = getString(getColumnIndex("reg_value")) ?: ""
                }
            }
            db.select("pos_config").whereSimple("reg_key = 'mealNo' and storeId= ?", storeId)
                .exec(mealNoLookup)
            var formatMealNo = "000$newMealNo"
            // An empty read leaves the padded value at exactly "000", so the increment and read
            // are tried once more.
            if (formatMealNo == "000") {
                // 更新取餐号流水
                db.execSQL(
                    "update pos_config set reg_value  = reg_value+1 where reg_key = 'mealNo' and storeId = ?",
                    arrayOf<Any?>(storeId)
                )
                // 查询取餐号流水
                db.select("pos_config")
                    .whereSimple("reg_key = 'mealNo' and storeId = ?", storeId)
                    .exec(mealNoLookup)

                formatMealNo = "000$newMealNo"
            }

            // 更新取餐号
            val mealNo = "P" + GlobalDefines.posNo + formatMealNo.substring(formatMealNo.length - 3)

            // mealNo is P, then the POS number, then the last three characters of the padded
            // counter: reg_value "7" gives "0007" and suffix "007", and "1234" gives "234".
            val conf = ContentValues()
            conf.put("mealNo", mealNo)

            // update cart h
            db.update("pos_cart_h", conf, "cartId = ? and storId = ?", arrayOf(cartId, storeId))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // The exception is only printed; setTransactionSuccessful was skipped, so
            // endTransaction rolls back the increment and the cart update.
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
