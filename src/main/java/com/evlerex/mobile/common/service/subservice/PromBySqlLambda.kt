/*
 * Runs a query supplied by the caller and turns each result row into a PosProm appended to
 * posProms. The query has to return every column read below under that exact name, including
 * prom_id and stor_id, which are packed into a PosPromId and set as the promotion's id. The read
 * runs inside a transaction, and errors are printed and swallowed, so posProms may hold only the
 * rows mapped before the failure.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosProm
import com.evlerex.mobile.common.service.model.db.PosPromId

import java.util.ArrayList

/**
 * sql is executed as given with no bound arguments, and posProms is appended to, never cleared.
 */
internal class PromBySqlLambda(private val sql: String,
                               private val posProms: ArrayList<PosProm>)
    : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            val cs : Cursor = db.rawQuery(sql, emptyArray())
            // Rows are read only when the cursor has at least one row; the cursor is moved onto
            // the first row before the loop.
            if (cs.count >= 1) {
                cs.moveToNext()
                while (!cs.isAfterLast) {
                    val posProm = PosProm()
                    // fill in data
                    val id = PosPromId()
                    // prom_id and stor_id together make the id object, so both columns must be in
                    // the result.
                    id.promId = cs.getString(cs.getColumnIndex("prom_id"))
                    id.storId = cs.getString(cs.getColumnIndex("stor_id"))
                    posProm.id = id
                    posProm.promTitle = cs.getString(cs.getColumnIndex("prom_title"))
                    posProm.promType = cs.getString(cs.getColumnIndex("prom_type"))
                    posProm.cateCodeA = cs.getString(cs.getColumnIndex("cate_code_a"))
                    posProm.cateCodeB = cs.getString(cs.getColumnIndex("cate_code_b"))
                    posProm.cateCodeC = cs.getString(cs.getColumnIndex("cate_code_c"))
                    posProm.cateCodeD = cs.getString(cs.getColumnIndex("cate_code_d"))
                    // The quantity A value is read from a column named exactly qtyA, while the
                    // other quantities use underscore names such as qty_b.
                    posProm.qtyA = cs.getString(cs.getColumnIndex("qtyA"))
                    posProm.qtyB = cs.getString(cs.getColumnIndex("qty_b"))
                    posProm.qtyC = cs.getString(cs.getColumnIndex("qty_c"))
                    posProm.qtyD = cs.getString(cs.getColumnIndex("qty_d"))
                    posProm.rebateA = cs.getString(cs.getColumnIndex("rebate_a"))
                    posProm.rebateB = cs.getString(cs.getColumnIndex("rebate_b"))
                    posProm.rebateC = cs.getString(cs.getColumnIndex("rebate_c"))
                    posProm.rebateD = cs.getString(cs.getColumnIndex("rebate_d"))
                    posProm.discType = cs.getString(cs.getColumnIndex("disc_type"))
                    posProm.applyScope = cs.getString(cs.getColumnIndex("apply_scope"))
                    posProm.upperRebate = cs.getString(cs.getColumnIndex("upper_rebate"))
                    posProm.promNo = cs.getString(cs.getColumnIndex("prom_no"))
                    // CalculateLocalPromComparator2 parses this value as a BigDecimal and treats
                    // null as 0, so non-numeric text here makes sorting throw.
                    posProm.promLevel = cs.getString(cs.getColumnIndex("prom_level"))
                    posProm.addQty = cs.getString(cs.getColumnIndex("add_qty"))
                    posProm.addRebate = cs.getString(cs.getColumnIndex("add_rebate"))
                    posProm.upperAmt = cs.getString(cs.getColumnIndex("upper_amt"))
                    posProm.upperType = cs.getString(cs.getColumnIndex("upper_type"))
                    posProms.add(posProm)
                    cs.moveToNext()
                }
            }
            // The cursor is closed only on the normal path, after every row has been mapped.
            cs.close()

            // Marks the transaction for commit; it is reached only if every row mapped without an
            // exception.
            db.setTransactionSuccessful()

        } catch (ex : Exception) {
            // The exception is printed and swallowed, so the caller gets whatever rows were added
            // before it.
            ex.printStackTrace()
        } finally {
            // Ends the transaction on every path, so a failed read leaves no transaction open.
            db.endTransaction()
        }
    }

}
