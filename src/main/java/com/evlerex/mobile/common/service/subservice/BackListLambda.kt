/*
 * Fills four caller-supplied lists, one per promotion type, from pos_prom_black_list, then appends
 * them to the combined blackList in the order 2, 6, 7, 72. All four queries run inside one
 * transaction on the database passed to invoke. The caller owns every list and reads the results
 * after invoke returns. The lists are only appended to, so a second call with the same lists adds
 * the same rows again. An exception is printed and swallowed, and it can leave the per-type lists
 * partly filled while blackList is unchanged.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosPromBlack

import java.util.ArrayList

/**
 * Loads the black list entries that apply to all categories ('*') for promotion types 2, 6, 7 and 72.
 */
internal class BackListLambda(private val posPromBlackList2: ArrayList<PosPromBlack>,
                              private val posPromBlackList6: ArrayList<PosPromBlack>,
                              private val posPromBlackList7: ArrayList<PosPromBlack>,
                              private val posPromBlackList72: ArrayList<PosPromBlack>,
                              private val blackList: ArrayList<PosPromBlack>)
    : (SQLiteDatabase) -> Unit {

    /**
     * Runs the four queries in a fixed order, then merges the results; it returns nothing, and all
     * output goes into the constructor's lists.
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            // Opens the transaction that endTransaction in the finally block must always close,
            // whether or not the queries succeed.
            db.beginTransaction()

            var sql: String
            var cs: Cursor

            // prom_type is compared as the quoted text '2', and cate_code '*' limits rows to
            // entries for every category.
            sql = """ select prom_no, prom_type, cate_code, item_code 
                    | from pos_prom_black_list 
                    | where cate_code = '*' and prom_type = '2'""".trimMargin("|")
            // The query has no placeholders, so the selection arguments are empty.
            cs = db.rawQuery(sql, emptyArray())
            if (cs.count > 0) {
                // The cursor starts before the first row, and this step moves it onto the first
                // row. The loop then reads rows until it passes the last one, so a single row is
                // still read once.
                cs.moveToNext()
                while (!cs.isAfterLast) {
                    val posPromBlack = PosPromBlack()
                    // Columns are looked up by name, so the select list must keep these four
                    // column names.
                    posPromBlack.promNo = cs.getString(cs.getColumnIndex("prom_no"))
                    posPromBlack.promType = cs.getString(cs.getColumnIndex("prom_type"))
                    posPromBlack.cateCode = cs.getString(cs.getColumnIndex("cate_code"))
                    posPromBlack.itemCode = cs.getString(cs.getColumnIndex("item_code"))
                    // Rows keep the order the database returns them in.
                    posPromBlackList2.add(posPromBlack)
                    cs.moveToNext()
                }
            }
            // The cursor is closed before the variable is reused for the next query.
            cs.close()

            // Type '6' rows are mapped the same way as the type '2' block and go into
            // posPromBlackList6.
            sql = """ select prom_no, prom_type, cate_code, item_code 
                    | from pos_prom_black_list 
                    | where cate_code = '*' and prom_type = '6'""".trimMargin("|")
            cs = db.rawQuery(sql, emptyArray())
            if (cs.count > 0) {
                cs.moveToNext()
                while (!cs.isAfterLast) {
                    val posPromBlack = PosPromBlack()
                    posPromBlack.promNo = cs.getString(cs.getColumnIndex("prom_no"))
                    posPromBlack.promType = cs.getString(cs.getColumnIndex("prom_type"))
                    posPromBlack.cateCode = cs.getString(cs.getColumnIndex("cate_code"))
                    posPromBlack.itemCode = cs.getString(cs.getColumnIndex("item_code"))
                    posPromBlackList6.add(posPromBlack)
                    cs.moveToNext()
                }
            }
            cs.close()

            // Type '7' rows go into posPromBlackList7 with the same mapping.
            sql = """ select prom_no, prom_type, cate_code, item_code 
                    | from pos_prom_black_list 
                    | where cate_code = '*' and prom_type = '7'""".trimMargin("|")
            cs = db.rawQuery(sql, emptyArray())
            if (cs.count > 0) {
                cs.moveToNext()
                while (!cs.isAfterLast) {
                    val posPromBlack = PosPromBlack()
                    posPromBlack.promNo = cs.getString(cs.getColumnIndex("prom_no"))
                    posPromBlack.promType = cs.getString(cs.getColumnIndex("prom_type"))
                    posPromBlack.cateCode = cs.getString(cs.getColumnIndex("cate_code"))
                    posPromBlack.itemCode = cs.getString(cs.getColumnIndex("item_code"))
                    posPromBlackList7.add(posPromBlack)
                    cs.moveToNext()
                }
            }
            cs.close()

            // Type '72' rows go into posPromBlackList72; because the filter matches exact text,
            // '72' never picks up type '7' rows.
            sql = """ select prom_no, prom_type, cate_code, item_code 
                    | from pos_prom_black_list 
                    | where cate_code = '*' and prom_type = '72'""".trimMargin("|")
            cs = db.rawQuery(sql, emptyArray())
            if (cs.count > 0) {
                cs.moveToNext()
                while (!cs.isAfterLast) {
                    val posPromBlack = PosPromBlack()
                    posPromBlack.promNo = cs.getString(cs.getColumnIndex("prom_no"))
                    posPromBlack.promType = cs.getString(cs.getColumnIndex("prom_type"))
                    posPromBlack.cateCode = cs.getString(cs.getColumnIndex("cate_code"))
                    posPromBlack.itemCode = cs.getString(cs.getColumnIndex("item_code"))
                    posPromBlackList72.add(posPromBlack)
                    cs.moveToNext()
                }
            }
            cs.close()

            // Merging happens only after all four queries succeed. For example, 3 rows of type 2
            // and 1 row of type 72 add 4 entries, with the type 2 rows first.
            blackList.addAll(posPromBlackList2)
            blackList.addAll(posPromBlackList6)
            blackList.addAll(posPromBlackList7)
            blackList.addAll(posPromBlackList72)

            // Without this mark, endTransaction rolls back instead of committing.
            db.setTransactionSuccessful()

        } catch (e : Exception) {
            // The error is printed and not rethrown, so the caller cannot tell a failure from an
            // empty result.
            e.printStackTrace()
        } finally {
            // Always ends the transaction, and it commits only if the mark above was reached.
            db.endTransaction()
        }
    }

}
