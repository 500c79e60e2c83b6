/*
 * Saves one scanned item into rf_order_detail inside a single SQLite transaction, then reports the
 * outcome through the action's callback. It first computes the next scan sequence for the whole
 * order, then checks whether the header already has a row for this item. If there is none, it
 * inserts a full row. If there is one, it updates only the fields that have values. Any exception
 * rolls the work back and reports "FAIL" with the message; otherwise "SUCCESS" is reported after
 * the commit.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import org.jetbrains.anko.db.insert
import java.math.BigDecimal

class RfCheckServiceSaveItemTransaction(private val action: RfCheckServiceSaveItemAction) :
    (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()

            // next scan sequence number within the order
            var scanSeq = "1"

            // The sequence spans every header of the order, not just this item's header. If the
            // highest param11 is 4, this gives 5; with no detail rows, ifnull yields '0' and the
            // result is 1.
            var sql = """
                        select ifnull(max(param11),'0')+1 as scanSeq 
                                from rf_order_detail d 
                                join rf_order_header h on d.headerId = h.headerId 
                                where h.orderId = ? 
                    """.trimIndent()
            Log.i(action.service.logTag, sql)

            val cursor = db.rawQuery(sql, arrayOf(action.item.orderId.toString()))

            // An aggregate query with no GROUP BY returns one row, so this normally replaces the
            // default "1".
            if (cursor.count > 0) {
                cursor.moveToNext()

                scanSeq = cursor.getString(cursor.getColumnIndex("scanSeq"))

            }

            cursor.close()

            // Matches on this item's header and item id, so the same item under another header of
            // the order gets its own row.
            sql = """
                        select 1 from rf_order_detail d 
                                join rf_order_header h on d.headerId = h.headerId 
                                where h.headerId = ? and d.itemId = ?
                    """.trimIndent()

            val existsCursor = db.rawQuery(
                sql,
                arrayOf(action.item.headerId.toString(), action.item.itemId.toString())
            )
            if (existsCursor.count <= 0) {
                // param10 is "1" only for a non-blank qty whose numeric value is non-zero; "0.00"
                // gives "0". A qty that BigDecimal cannot parse throws and ends in the FAIL path.
                db.insert(
                    "rf_order_detail",
                    "headerId" to action.item.headerId,
                    "storeId" to action.storeId,
                    "itemId" to action.item.itemId,
                    "param0" to action.item.qty,
                    "param1" to action.item.pcs,
                    "param2" to action.item.odd,
                    "param3" to action.item.locCode,
                    "param4" to action.item.batchNo,
                    "param5" to action.item.yieldDate,
                    "param6" to action.item.inDate,
                    "param7" to action.storage.storageGroup,
                    "param8" to action.storage.storageGroupName,
                    "param10" to (if (action.item.qty.isNullOrBlank() || BigDecimal(action.item.qty!!).compareTo(BigDecimal.ZERO) == 0) "0" else "1"),
                    "param11" to scanSeq
                )
            } else {
                // Blank fields are skipped so a rescan does not erase values stored earlier.
                // param10 and param11 are always rewritten, so each rescan takes a fresh sequence
                // number.
                var data = ContentValues()
                if (!action.item.qty.isNullOrBlank()) {
                    data.put("param0", action.item.qty)
                }
                if (!action.item.pcs.isNullOrBlank()) {
                    data.put("param1", action.item.pcs)
                }
                if (!action.item.odd.isNullOrBlank()) {
                    data.put("param2", action.item.odd)
                }
                if (!action.item.locCode.isNullOrBlank()) {
                    data.put("param3", action.item.locCode)
                }
                if (!action.item.batchNo.isNullOrBlank()) {
                    data.put("param4", action.item.batchNo)
                }
                if (!action.item.yieldDate.isNullOrBlank()) {
                    data.put("param5", action.item.yieldDate)
                }
                if (!action.item.inDate.isNullOrBlank()) {
                    data.put("param6", action.item.inDate)
                }
                if (!action.storage.storageGroup.isNullOrBlank()) {
                    data.put("param7", action.storage.storageGroup)
                }
                if (!action.storage.storageGroupName.isNullOrBlank()) {
                    data.put("param8", action.storage.storageGroupName)
                }

                if (action.item.qty.isNullOrBlank()) {
                    data.put("param10", "0")
                } else {
                    if (BigDecimal(action.item.qty!!).compareTo(BigDecimal.ZERO) != 0) {
                        data.put("param10", "1")
                    } else {
                        data.put("param10", "0")
                    }
                }

                data.put("param11", scanSeq)

                db.update(
                    "rf_order_detail",
                    data,
                    "itemId = ? and headerId = ?",
                    arrayOf(action.item.itemId.toString(), action.item.headerId.toString())
                )
            }
            existsCursor.close()


            // Without this mark, endTransaction rolls back, which is what happens on the exception
            // path.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()

            // The callback runs before finally ends the transaction. The return skips the SUCCESS
            // report.
            action.callback("FAIL", e.message.toString())
            return
        } finally {
            db.endTransaction()
        }

        // Reached only after a committed transaction.
        action.callback("SUCCESS", "")
    }
}
