/*
 * Fills the caller's map with an order's total item count, its count of detail rows with param10 =
 * '1' for one batch, and the name of one such checked item. It runs on a database the caller
 * passes in and does not close it. An exception ends the transaction without commit and leaves
 * whatever keys were already written, with no other sign of failure.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

internal class DbGetLocalDetailSimpleAction(private val orderId: String,
                                            private val map: HashMap<String, String>,
                                            private val operBatchId: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        with(db) {
            try {
                beginTransaction()
                //get total count
                val sqlCount = """
                        select count(1) as count from rf_order_Item where orderId = ?
                    """.trimIndent()
                val c2 = rawQuery(sqlCount, arrayOf(orderId))
                // count(1) always yields exactly one row, so totalCount is set whenever the query
                // runs, "0" for an unknown order; it counts rf_order_Item rows for the order in
                // every store.
                if (c2.count > 0) {
                    c2.moveToNext()
                    map["totalCount"] = c2.getString(c2.getColumnIndex("count"))
                }
                c2.close()

                // This count binds operBatchId to operationId and localOperationId, like the
                // item-name query.
                val sqlHasCount = """
                        select count(1) as count from rf_order_header h 
                            join rf_order_detail d on h.headerId = d.headerId 
                            where h.orderId = ? 
                            and (operationId = ? or localOperationId = ?)
                            and param10 = '1' 
                    """.trimIndent()
                val c = db.rawQuery(sqlHasCount, arrayOf(orderId, operBatchId, operBatchId))
                // As with the total, this key is always set when the query succeeds.
                if (c.count > 0) {
                    c.moveToNext()
                    map["hasCount"] = c.getString(c.getColumnIndex("count"))
                }
                c.close()

                val sqlItemName = """
                        select itemName  
                            from rf_order_header h
                                  join rf_order_item ri on h.orderId = ri.orderId and h.storeId = ri.storeId
                                  join rf_order_detail d on d.headerId = h.headerId and h.storeId = d.storeId and d.itemId = ri.itemId
                                  join pos_item pi on d.itemId = pi.itemId and pi.itemId is not null

                         where h.orderId = ? and ( operationId = ? or  localOperationId = ?)  and param10 = '1' limit 1
                    """.trimIndent()
                val c1 = db.rawQuery(sqlItemName, arrayOf(orderId, operBatchId, operBatchId))
                // itemName is written only when some checked item joins to pos_item; otherwise any
                // earlier value under that key remains.
                if (c1.count > 0) {
                    c1.moveToNext()
                    map["itemName"] = c1.getString(c1.getColumnIndex("itemName"))
                }
                c1.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }
        }
    }

}
