/*
 * Finds the first order item whose barcode or item code matches, copies its product data and any
 * recorded detail values into the given ItemBoV2, and hands that item to the callback. When the
 * matched item has no scan sequence yet, it assigns the next one for that header. All reads run
 * inside one transaction, and the callback fires inside it before the commit.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2

class RfCheckServiceGetLocalItemTransaction(
    private val action: RfCheckServiceGetLocalItemAction,
    private val item: ItemBoV2
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // The left join keeps items that have no detail row; their param columns come back
            // null, so ifnull turns quantities into '0' and text fields into ''. A freshly scanned
            // item, for example, gets qty "0" and scanSeq "".
            val sql = """
                        select
                            h.headerId,
                            h.orderId,
                            pi.itemId,
                            itemName,
                            capacity,
                            model,
                            stockUnit,
                            shelfLifeDay,
                            ifnull(param0, '0') as qty,
                            ifnull(param1, '0') as pcs,
                            ifnull(param2, '0') as odd,
                            ifnull(param3, '') as locCode,
                            ifnull(param4, '') as batchNo,
                            ifnull(param5, '') as yieldDate,
                            ifnull(param6, '') as inDate,
                            ifnull(param7, '') as storageGroup,
                            ifnull(param8, '') as storageGroupName,
                            ifnull(param9, '') as operBatchNo,
                            ifnull(param11, '') as scanSeq,
                            barCode,
                            packSize,
                            itemCode
                        from rf_order_header h
                                 join rf_order_item ri on h.orderId = ri.orderId
                                 left join rf_order_detail d on d.headerId = h.headerId and d.itemId = ri.itemId
                                 join pos_item pi on ri.itemId = pi.itemId
                        where (barCode = ?
                           or itemCode = ?)
                           and h.orderId = ? and ( h.operationId = ? or  h.localOperationId = ?)
                        limit 1
                    """.trimIndent()
            Log.i(action.service.logTag, sql)
            // code fills both the barCode and itemCode placeholders, and operBatchId fills both
            // header id columns.
            val cursor = db.rawQuery(
                sql,
                arrayOf(action.code, action.code, action.orderId, action.operBatchId, action.operBatchId)
            )
            if (cursor.count > 0) {
                cursor.moveToNext()
                // With limit 1 this body runs once; the moveToNext at its end makes isAfterLast
                // true.
                while (!cursor.isAfterLast) {
                    // getColumnIndex reads the aliases from the select, such as qty for param0.
                    item.headerId = cursor.getString(cursor.getColumnIndex("headerId"))
                    item.orderId = cursor.getString(cursor.getColumnIndex("orderId"))
                    item.capacity = cursor.getString(cursor.getColumnIndex("capacity"))
                    item.model = cursor.getString(cursor.getColumnIndex("model"))
                    item.itemId = cursor.getString(cursor.getColumnIndex("itemId"))
                    item.itemCode = cursor.getString(cursor.getColumnIndex("itemCode"))
                    item.itemName = cursor.getString(cursor.getColumnIndex("itemName"))
                    item.barCode = cursor.getString(cursor.getColumnIndex("barCode"))
                    item.qty = cursor.getString(cursor.getColumnIndex("qty"))
                    item.pcs = cursor.getString(cursor.getColumnIndex("pcs"))
                    item.odd = cursor.getString(cursor.getColumnIndex("odd"))
                    item.locCode = cursor.getString(cursor.getColumnIndex("locCode"))
                    item.batchNo = cursor.getString(cursor.getColumnIndex("batchNo"))
                    item.yieldDate = cursor.getString(cursor.getColumnIndex("yieldDate"))
                    item.inDate = cursor.getString(cursor.getColumnIndex("inDate"))
                    item.storageGroup = cursor.getString(cursor.getColumnIndex("storageGroup"))
                    item.stockUnit = cursor.getString(cursor.getColumnIndex("stockUnit"))
                    item.packSize = cursor.getString(cursor.getColumnIndex("packSize"))
                    item.shelfLifeDay = cursor.getString(cursor.getColumnIndex("shelfLifeDay"))
                    item.scanSeq = cursor.getString(cursor.getColumnIndex("scanSeq"))
                    // Empty means there is no detail row, or one without param11, so a new
                    // sequence is drawn.
                    if (item.scanSeq == "") {
                        //生成明细序号
                        var scanSeq: String = "0"
                        // Takes the highest param11 under this header plus one, with SQLite
                        // converting the text to a number: a stored max of "3" gives "4", and no
                        // rows gives '0'+1, which is "1".
                        val cur = db.rawQuery(
                            "select ifnull(max(param11),'0')+1 as scanSeq from rf_order_detail where headerId = ? ",
                            arrayOf(item.headerId.toString())
                        )
                        if (cur.count > 0) {
                            cur.moveToNext()
                            scanSeq = cur.getString(cur.getColumnIndex("scanSeq"))
                        }
                        cur.close()
                        item.scanSeq = scanSeq
                    }
                    cursor.moveToNext()
                }
                // Called before the cursor closes and before setTransactionSuccessful.
                action.callback("SUCCESS", null, item)
            } else {
                // The callback still gets the untouched empty item here, while the exception path
                // passes null.
                action.callback("FAIL", "查询商品[${action.code}]不在盘点范围内！！！", item)
            }
            cursor.close()
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // On any error the callback gets null instead of an item, and endTransaction runs
            // without a commit.
            action.callback("FAIL", ex.message.toString(), null)
        } finally {
            db.endTransaction()
        }
    }
}
