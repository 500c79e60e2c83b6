/*
 * Loads the locally stored check details of an order, optionally narrowed to one batch, and
 * returns them in an OrderHeader through the callback. One grouped query yields a detail per item
 * for display and, in upload mode, an ItemBoV2 per item carrying the scan parameters; a second
 * query counts checked detail rows for the whole order. Both run in one transaction on the shared
 * database, which use closes after the callback. Failures are reported as "FAIL" with the
 * exception message and a null header.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.OrderDetail
import com.evlerex.mobile.common.service.model.checkv2.OrderHeader

//----upload page detail
internal class DbGetLocalDetailAction(private val service: RfCheckService, private val orderId: String,
                                      private val operBatchId: String?, private val isUpload: Boolean,
                                      private val isSimple: Boolean,
                                      private val callback: (String, String?, OrderHeader?) -> Unit) : () -> Unit {
    override fun invoke() {
        // These accumulators are filled inside the transaction and copied into tmp only once it
        // has ended without an error.
        val tmp: OrderHeader = OrderHeader()
        var detailList: ArrayList<OrderDetail> = arrayListOf()
        val itemList: ArrayList<ItemBoV2> = arrayListOf()
        var totalCount: String = "0"
        var hasCount: String = "0"
        with(GlobalServiceDefines.db) {
            this?.use {
                try {
                    beginTransaction()
                    // With operBatchId "B1" the condition becomes h.orderId = ? and (h.operationId
                    // = ? or h.localOperationId = ?) with arguments [orderId, "B1", "B1"]; with
                    // null only the order is matched.
                    var condition = " h.orderId = ? "
                    val args = arrayListOf(orderId)
                    if (operBatchId != null) {
                        condition += " and (h.operationId = ? or h.localOperationId = ?)"
                        args.add(operBatchId)
                        args.add(operBatchId)
                    }
                    // The generic columns param0 to param11 of rf_order_detail are renamed to
                    // their meanings, with '0' or '' in place of null, and in upload mode only
                    // details with param10 = '1' are kept. Grouping by item gives one row per
                    // item, and scanSeq is cast to int so ordering is numeric, putting 10 before 9
                    // rather than after it as text comparison would.
                    val sqlLocalDetail = """
                            select 
                                ri.itemId,
                                itemName,
                                barCode,
                                capacity,
                                model,
                                stockUnit,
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
                                cast(ifnull(param11 , '0') as int) as scanSeq,
                                ifnull(param10, '0') as checkStatus
                            from rf_order_header h
                                 join rf_order_item ri on h.orderId = ri.orderId
                                 join pos_item pi on ri.itemId = pi.itemId
                                 join rf_order_detail d on d.headerId = h.headerId and d.itemId = ri.itemId
                                 where ${if (isUpload) "$condition and d.param10 = '1'" else condition}
                            group by pi.itemId 
                            order by scanSeq desc
                        """.trimIndent()
                    Log.i(service.logTag, sqlLocalDetail)
                    val c = rawQuery(sqlLocalDetail, args.toTypedArray())
                    
                    // totalCount is the number of grouped rows, so in upload mode it counts only
                    // items having a detail with param10 = '1'; five items with three checked give
                    // "3".
                    if (c.count > 0) {
                        totalCount = c.count.toString()
                        c.moveToNext()
                        while (!c.isAfterLast) {
                            val detail: OrderDetail = OrderDetail()
                            detail.qty = c.getString(c.getColumnIndex("qty"))
                            detail.itemId = c.getString(c.getColumnIndex("itemId"))
                            detail.itemName = c.getString(c.getColumnIndex("itemName"))
                            detail.barCode = c.getString(c.getColumnIndex("barCode"))
                            var checkStatus = c.getString(c.getColumnIndex("checkStatus"))
                            if (checkStatus == null) {
                                checkStatus = "0"
                            }
                            detail.checkStatus = checkStatus
                            detail.stockUnit = c.getString(c.getColumnIndex("stockUnit"))
                            detail.capacity = c.getString(c.getColumnIndex("capacity"))
                            detailList.add(detail)
                            // ItemBoV2 entries are built only in upload mode, so orderItems stays
                            // empty otherwise.
                            if (isUpload) {
                                val item = ItemBoV2()
                                item.qty = c.getString(c.getColumnIndex("qty"))
                                item.pcs = c.getString(c.getColumnIndex("pcs"))
                                item.odd = c.getString(c.getColumnIndex("odd"))
                                item.itemId = c.getString(c.getColumnIndex("itemId"))
                                item.locCode = c.getString(c.getColumnIndex("locCode"))
                                item.batchNo = c.getString(c.getColumnIndex("batchNo"))
                                item.yieldDate = c.getString(c.getColumnIndex("yieldDate"))
                                item.inDate = c.getString(c.getColumnIndex("inDate"))
                                item.storageGroup = c.getString(c.getColumnIndex("storageGroup"))
                                item.storageGroupName = c.getString(c.getColumnIndex("storageGroupName"))
                                item.scanSeq = c.getString(c.getColumnIndex("scanSeq"))
                                itemList.add(item)
                            }
                            c.moveToNext()
                            // In simple mode the loop stops after the first row, the one with the
                            // highest scanSeq, yet totalCount still reflects every row.
                            if (isSimple) break
                        }
                    }
                    c.close()

                    // hasCount is bound to orderId only, so unlike the detail query it counts rows
                    // with param10 = '1' across every batch of the order, one per joined row
                    // rather than one per item.
                    val sqlLocalHasCount = """
                        select param10
                        from rf_order_header h
                                  join rf_order_item ri on h.orderId = ri.orderId and h.storeId = ri.storeId
                                  join rf_order_detail d on d.headerId = h.headerId and h.storeId = d.storeId and d.itemId = ri.itemId
                        where param10 = '1'
                          and h.orderId = ?
                    """.trimIndent()
                    Log.i(service.logTag, sqlLocalHasCount)
                    val c1 = rawQuery(sqlLocalHasCount, arrayOf(orderId))
                    hasCount = c1.count.toString()
                    c1.close()
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // After a failure only "FAIL" is sent; the finally block still ends the
                    // transaction.
                    callback("FAIL", e.message.toString(), null)
                    return@use
                } finally {
                    endTransaction()
                }
                // Reached only after the transaction has ended without an exception; both counts
                // are strings and stay "0" when nothing matched.
                tmp.orderDetails = detailList
                tmp.orderItems = itemList
                tmp.totalCount = totalCount
                tmp.hasCount = hasCount
                callback("SUCCESS", null, tmp)
                
            }
        }
        //----end upload page detail
    }
}
