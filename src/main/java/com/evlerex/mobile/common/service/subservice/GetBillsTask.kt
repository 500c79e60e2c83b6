/*
 * Loads carts filtered by update date range, status list and pay amount, then hands them with
 * their payments to a callback. In one transaction it builds a parameterised query on pos_cart_h
 * and walks the matching cartIds newest first. When payAmt is set, it keeps only carts with a
 * pos_cart_pay row whose applyAmt or realAmt contains that text. After the database block ends,
 * each kept cartId is expanded through the service's getCartInfo and getCartPays, and the callback
 * receives the list in the same order.
 */
package com.evlerex.mobile.common.service.subservice

import android.util.Log

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.PosCartH

internal class GetBillsTask(private val service: BillService
                            , private val startDate: String?, private val endDate: String?, private val status: String?, private val payAmt: String?
                            , private val callback: (ArrayList<PosCartH>) -> Unit) : () -> Unit
{
    override fun invoke()
    {
        Log.d(service.logTag, "getBills(startDate:$startDate,endDate:$endDate,status:$status,payAmt:$payAmt")

        val bills = ArrayList<PosCartH>()
        val cartIds = ArrayList<String>()
        // If GlobalServiceDefines.db is null the block is skipped and the callback gets an empty
        // list.
        GlobalServiceDefines.db?.use {
                try
                {
                beginTransaction()
                // The always-true 1=1 lets each filter be appended with "and", whichever of them
                // are present.
                var sql = "select cartId from pos_cart_h where 1=1 "
                val args = ArrayList<String>()
                if (!startDate.isNullOrBlank())
                {
                    // Both date bounds are strict comparisons, so a row whose updateDate equals a
                    // bound is left out.
                    sql = "select cartId from pos_cart_h where 1=1 " + " and updateDate > ?"
                    args.add(startDate)
                }
                if (!endDate.isNullOrBlank())
                {
                    sql = "$sql and updateDate < ?"
                    args.add(endDate)
                }
                if (!status.isNullOrBlank())
                {
                    val statusValues = splitStatus(status)
                    // One placeholder per status value: "1,2" becomes "status in (?,?)" with args
                    // 1 and 2, so the values are bound rather than spliced into the SQL.
                    sql = "$sql and status in (${statusValues.joinToString(",") { "?" }})"
                    args.addAll(statusValues)
                }
                val sqlContent = "$sql order by updateDate desc "
                val c0 = rawQuery(sqlContent, args.toTypedArray())
                if (c0.count > 0)
                {
                    // Positions on the first row; the loop then reads until the cursor passes the
                    // last row.
                    c0.moveToNext()
                    while (!c0.isAfterLast)
                    {
                        val cartId = c0.getString(c0.getColumnIndex("cartId"))
                        // 按支付金额过滤账单
                        if (!payAmt.isNullOrBlank())
                        {
                            // LIKE with % on both sides matches a substring, so payAmt "12" keeps
                            // a cart paying 12.50 or 112; a cart is added at most once however
                            // many of its pay rows match.
                            val c = rawQuery("select cartId from pos_cart_pay where cartId = ? and (applyAmt like ? or realAmt like ?) "
                                    , arrayOf(cartId, "%$payAmt%", "%$payAmt%")
                            )
                            if (c.count > 0)
                            {
                                cartIds.add(cartId)
                            }
                            c.close()
                        }
                        else
                        {
                            cartIds.add(cartId)
                        }

                        c0.moveToNext()
                    }
                }

                c0.close()

                setTransactionSuccessful()
            }
            catch (e: Exception)
            {
                // The exception is printed and swallowed; cartIds collected before it are still
                // expanded and passed to the callback.
                e.printStackTrace()
            }
            finally
            {
                endTransaction()
            }
        }

        // Runs after the database block, so getCartInfo and getCartPays do their own reads outside
        // the transaction above.
        cartIds.forEach { cartId ->
            val bill = service.getCartInfo(cartId, "getErrorBill")
            bill.posCartPays = service.getCartPays(cartId, true)
            bills.add(bill)
        }

        callback(bills)
    }

    // Strips spaces and one layer of single or double quotes from each piece and drops empty ones:
    // "'1', "2" ,," gives 1 and 2.
    private fun splitStatus(value: String): List<String> =
            value.split(",")
                    .map { it.trim().removeSurrounding("'").removeSurrounding("\"") }
                    .filter { it.isNotEmpty() }
}
