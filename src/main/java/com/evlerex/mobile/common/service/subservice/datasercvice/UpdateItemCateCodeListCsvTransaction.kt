/*
 * Rebuilds cateCodeList in pos_item, inside one transaction, for every item of one store that has
 * more than one row in pos_item_cate_code. A grouped query builds a comma-wrapped list for each
 * itemCode, and each result row then updates the matching pos_item rows. Items with a single code
 * are left as they are.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

internal class UpdateItemCateCodeListCsvTransaction(private val storeId :String) : (SQLiteDatabase) -> Unit {
        override fun invoke(db: SQLiteDatabase) {
            try {
                db.beginTransaction()
                // For itemCode X with cateCodes A and B, the query yields count 2 and cateCodeList
                // ",A,B,", so every code, including the first and last, sits between two commas.
                // SQLite does not define the order that group_concat uses.
                val cursor = db.rawQuery(
                    """
                        |select itemCode,count,cateCodeList
                        |from (select itemCode, count(1) as count, ','||group_concat(cateCode, ',')||',' as cateCodeList
                        |      from pos_item_cate_code where storeId = ?
                        |            group by itemCode)
                        |      where count > 1
                """.trimMargin(), arrayOf(storeId)
                )
                if (cursor.count>0) {
                    // The first moveToNext moves the cursor from before the first row onto the
                    // first row. The loop then ends once the cursor passes the last row.
                    cursor.moveToNext()
                    while (cursor.isAfterLast.not()) {
                        val itemCode = cursor.getString(cursor.getColumnIndex("itemCode"))
                        // Matches by itemCode within storeId only.
                        db.execSQL(
                            "update pos_item set cateCodeList = ? where itemCode = ? and storeId = ?",
                            arrayOf(
                                cursor.getString(cursor.getColumnIndex(
                                    "cateCodeList")),
                                itemCode,
                                storeId
                            )
                        )
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                // An exception skips this call, so endTransaction rolls back every pos_item update
                // made so far.
                db.setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                db.endTransaction()
            }
        }
    }
