/*
 * Writes rebate detail rows into pos_cart_discount, inserting each PosCartDiscount whose
 * discountId is not already stored. Within each list of the map, amounts form a chain: an inserted
 * row's beforeRebateAmt is the running amount, and its afterRebateAmt is that amount minus
 * preferRebate, which then becomes the running amount for the next row. Every insert shares one
 * transaction, so any exception rolls back the whole batch after the error is printed. Only the
 * map's values are used, and they are taken in the HashMap's iteration order.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartDiscount

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 返点明细
 */
internal class RebateDetailLambda(private val map: HashMap<String, ArrayList<PosCartDiscount>>)
    : (SQLiteDatabase) -> Unit {

    /**
     * Walks every list in the map and, for each detail, checks whether it already exists before
     * inserting it.
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // Inside this block, this refers to the map's entry set.
            with(map.entries) {
                for (disc in this) {
                    val discountDetails = disc.value
                    // Empty lists are skipped, and they have no effect on any other list.
                    if (discountDetails.size > 0) {
                        // The running amount is reset for each list, so chains never carry across
                        // map entries.
                        var preDiscAmt = BigDecimal.ZERO
                        // The index drives both the first-detail check and seq, and it counts
                        // skipped details too.
                        for ((index, value) in discountDetails.withIndex()) {
                            var sql: String
                            var cs: Cursor
                            val discountDetail: PosCartDiscount = value

                            // Existing rows are detected by discountId alone. Inserts made earlier
                            // in this transaction are visible here, so a discountId that appears
                            // twice is written once.
                            sql = "select discountId from pos_cart_discount where discountId = ?"
                            cs = db.rawQuery(sql, arrayOf(discountDetail.discountId.toString()))
                            if (cs.count == 0) {
                                // Excute insert sql
                                if (index == 0) {
                                    // The starting amount is taken only from the first detail of
                                    // each list. If that first detail already exists in the table,
                                    // this line is skipped and preDiscAmt starts from zero for the
                                    // rest of the list.
                                    preDiscAmt = BigDecimal(discountDetail.beforeRebateAmt)
                                }
                                // Example: a first detail with beforeRebateAmt 100.00 and
                                // preferRebate 15 gives 100.00 before and 85.00 after. A next
                                // detail with preferRebate 5 gives 85.00 before and 80.00 after. A
                                // value BigDecimal cannot accept throws an exception, and that
                                // rolls back every insert.
                                val afterDiscAmt = preDiscAmt.subtract(BigDecimal(discountDetail.preferRebate))

                                val discountId = discountDetail.discountId
                                val storId = discountDetail.storId
                                val beId = discountDetail.beId
                                val cartId = discountDetail.cartId
                                val detailId = discountDetail.detailId
                                val itemId = discountDetail.itemId
                                val itemName = discountDetail.itemName
                                val discType = discountDetail.discType
                                val discName = discountDetail.discName
                                val preferType = discountDetail.preferType
                                // Every row written here gets the fixed preferDiscount of "100",
                                // whatever the detail holds.
                                val preferDiscount = "100"
                                val preferRebate = discountDetail.preferRebate
                                val preferNum = discountDetail.preferNum
                                val createDate = discountDetail.createDate
                                val createUser = discountDetail.createUser
                                val updateDate = discountDetail.updateDate
                                val updateUser = discountDetail.updateUser
                                // For example, the detail at index 2 gets seq 102, and skipped
                                // details leave gaps in the numbering.
                                val seq = index + 100
                                // Every row written here is stored with salesReturn 1.
                                val salesReturn = 1
                                val beforeRebateAmt = preDiscAmt
                                val afterRebateAmt = afterDiscAmt

                                sql = """
                                | insert into pos_cart_discount (
                                |        discountId,        storId,             beId,
                                |        cartId,            detailId,           itemId,
                                |        itemName,          discType,           discName,
                                |        preferType,        preferDiscount,     preferRebate,
                                |        preferNum,         createDate,         createUser,
                                |        updateDate,        updateUser,         seq,
                                |        salesReturn,       beforeRebateAmt,    afterRebateAmt)
                                | values (  ?,     ?,     ?,
                                |           ?,     ?,     ?,
                                |           ?,     ?,     ?,
                                |           ?,     ?,     ?,
                                |           ?,     ?,     ?,
                                |           ?,     ?,     ?,
                                |           ?,     ?,     ?)
                            """.trimMargin("|")
                                // Values are bound as text, the same as the quoted literals they replace
                                db.execSQL(sql, arrayOf<Any>(
                                        discountId.toString(), storId.toString(), beId.toString(),
                                        cartId.toString(), detailId.toString(), itemId.toString(),
                                        itemName.toString(), discType.toString(), discName.toString(),
                                        preferType.toString(), preferDiscount, preferRebate.toString(),
                                        preferNum.toString(), createDate.toString(), createUser.toString(),
                                        updateDate.toString(), updateUser.toString(), seq.toString(),
                                        salesReturn.toString(), beforeRebateAmt.toString(), afterRebateAmt.toString()))
                                // The chain advances only after an insert, so a skipped detail
                                // does not lower the running amount.
                                preDiscAmt = afterDiscAmt
                            }
                            // The lookup cursor is closed for each detail, whether it was inserted
                            // or skipped.
                            cs.close()
                        }
                    }
                }
            }

            // Commits the inserts only after every list has been processed without an exception.
            db.setTransactionSuccessful()

        } catch (e : Exception) {
            // The error is printed and not rethrown, and because the mark above was never reached,
            // every insert from this call is rolled back.
            e.printStackTrace()
        } finally {
            // Ends the transaction on every path; it commits only if it was marked successful.
            db.endTransaction()
        }
    }

}
