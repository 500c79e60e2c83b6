/*
 * Builds end-of-day summaries for this POS from the local cart tables: bill counts and amounts by
 * cart type, payment totals by payment type, and the same figures split by the user who last
 * updated each cart. The public methods each start a new thread and answer through callbacks on
 * that thread. checkSummary reads the newest 'summary' row of pos_status, and deleteLastSummary
 * removes one. getSummaryInfo reads pos_cart_h and pos_cart_pay over a half-open time range and
 * then calls the per-user builders, which reopen the database inside the outer transaction. All
 * queries share GlobalServiceDefines.db and are limited to GlobalDefines.posNo.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.model.db.PosCartH
import com.evlerex.mobile.common.service.model.summary.SummaryBill
import com.evlerex.mobile.common.service.model.summary.SummaryInfo
import com.evlerex.mobile.common.service.model.summary.SummaryPay
import com.evlerex.mobile.common.service.model.summary.SummaryPayInfoBo
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import org.jetbrains.anko.db.select

/**
 * Inherits from CartService, which supplies logTag and getReadyCart used below. The SQL filters
 * read GlobalDefines.posNo and comStoreId when each query string is built, so they must be set
 * before any summary is requested.
 */
class SummaryService(mContext: Context) : CartService(mContext) {

    /**
     * 将最后一次的日结数据删除
     */
    fun deleteLastSummary() {
        // Removes only the single 'summary' pos_status row with the highest id. Any
        // exception is printed and swallowed, so the transaction is not marked successful and the
        // delete is not committed.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The subquery finds the largest id among rows whose action is 'summary'. The
                // outer delete then removes that row and no other. If no such row exists, max()
                // yields NULL and nothing is deleted. getLastSummaryTime picks its row by
                // systemTime, not by id.
                execSQL("delete from pos_status  where id = (select max(b.id) from pos_status b where b.action = 'summary')")
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 检查是否可以日结
     */
    fun checkSummary(callback: (flag: Boolean) -> Unit) {
        //boolean 记录今日是否已经操作过日结 true 已经操作 false 没有操作过
        thread {
            Log.d(logTag, "checkSummary()")
            var flg: Boolean
            val nowTime: Date
            // Null here means no summary row exists or the read failed, because getLastSummaryTime
            // prints and swallows its own exceptions.
            val lastSummaryTime = getLastSummaryTime()

            // With no earlier summary, the result is false, meaning a summary is still allowed
            // today.
            if (lastSummaryTime == null) {
                flg = false
            } else {
                // The stored systemTime is expected to start with a ten-character yyyy-MM-dd date.
                // The end of that calendar day is rebuilt from those characters. A shorter string
                // makes substring throw on this worker thread, and then the callback is never
                // called.
                val min = lastSummaryTime.substring(0, 10)
                val max = "$min 23:59:59"
                // SimpleDateFormat and Date() both use the device's default time zone, so the
                // comparison is made in local time. A date part that does not parse throws
                // ParseException, and the callback is again skipped.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val endDate = format.parse(max)
                nowTime = Date()
                // The result is true while the current time is still before 23:59:59 of the last
                // summary's day. That means a summary already exists for today. Once the clock
                // passes that moment, the result turns false again.
                flg = nowTime.before(endDate)
            }
            // The callback runs on the background thread, not the UI thread. A caller that touches
            // views must switch threads itself.
            callback(flg)
        }
    }

    /**
     * 汇总需要日结的销售单据条数
     */
    fun summaryReadyCartCount(callback: (itemCount: Int) -> Unit) {
        thread {
            Log.d(logTag, "summaryReadyCartCount()")
            // The count is the total property of whatever the inherited getReadyCart returns. It
            // is delivered on this worker thread.
            callback(getReadyCart().total)
        }
    }

    /**
     * 日结打印数据
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param userCode  用户账号，为空时汇总全部用户
     */
    fun getSummaryInfo(
        startTime: String, endTime: String,
        userCode: String?, successCallback: (summaryInfo: SummaryInfo) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // The result is delivered on this worker thread. If a query or a number in it fails, the
        // error goes to failCallback instead.
        thread {
            Log.d(logTag, "getSummaryInfo(startTime:$startTime, endTime:$endTime, userCode:$userCode)")
            val summaryInfo = try {
                getSummaryInfo(startTime, endTime, userCode)
            } catch (e: Exception) {
                // A null exception message reaches the callback as the text "null", because
                // Kotlin's toString on a null reference gives that string. The return that follows
                // stops successCallback from also being called.
                failCallback(e.message.toString())
                return@thread
            }
            successCallback(summaryInfo)
        }
    }

    /**
     * 获取最后日结的时间
     *
     * @return last summary time
     */
    private fun getLastSummaryTime(): String? {
        var lastSummaryTime: String? = null
        // db?.use runs the block with the database as receiver. When db is null, the block is
        // skipped and null is returned.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // whereArgs receives the whole tail of the statement, so the ordering and the
                // limit ride along after the action filter. This yields at most the one row with
                // the latest systemTime.
                select("pos_status").whereArgs("action = 'summary' order by systemTime desc limit 1")
                    .exec {
                        // On a non-empty cursor, moveToNext moves from before-first onto the first
                        // row before its column is read.
                        if (count > 0) {
                            moveToNext()
                            lastSummaryTime = getString(getColumnIndex("systemTime"))
                        }
                    }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        // The value was assigned inside the exec lambda. If the query threw, the exception was
        // already printed, and null comes back as if no summary existed.
        return lastSummaryTime
    }

    /**
     * 商户日结数据
     *
     * @return SummaryInfo
     */
    private fun getSummaryInfo(startTime: String, endTime: String, userCode: String?): SummaryInfo {
        // This is returned even if the database is unavailable, so its fields may be left at
        // their defaults. A query that throws is passed on to the caller.
        val info = SummaryInfo()
        // This list holds one PosCartH per bill header in the range. It is filled first and summed
        // afterwards, so the cursor is closed before any BigDecimal parsing can throw.
        val posCartHs = ArrayList<PosCartH>()

        // The outer transaction stays open across the nested calls to getSummaryUserInfos and
        // getSummaryUserInfo. Those calls begin their own transactions on the same database.
        GlobalServiceDefines.db?.use {
            try {

                beginTransaction()

                //  ----------- ----------- ----------- TranSum   Start ----------- ----------- ----------- ----------- -----------
                //销售单据汇总  单据类型 ：销售单 团购单 退货单
                val summaryBills = ArrayList<SummaryBill>()

                // The range is half-open: startTime is included and endTime is not. The two times
                // are bound as parameters and compared as stored values. The status constants,
                // posNo and storId are pasted into the SQL text, so the bills are limited to this
                // POS and this store.
                val cursor = rawQuery(
                    """
                    | select
                    |     cartType,
                    |     realAmt as realAmt,
                    |     overpayAmt as overPay,
                    |     payAmt,
                    |     origAmt
                    | from pos_cart_h
                    | where updateDate >= ?
                    |   and updateDate < ?
                    |   and status in (
                    |   '${CartConstant.SHOP_CART_ACT_STEP_READY}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}',
                    |   '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |   and posNo = '${GlobalDefines.posNo}'
                    |   and storId = '${GlobalDefines.comStoreId}'
                """.trimMargin(), arrayOf(startTime, endTime)
                )
                // Rows are read by first stepping onto row one and then looping until the cursor
                // is after the last row. For an empty result, the count check skips the loop
                // entirely.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val cartType = cursor.getString(cursor.getColumnIndex("cartType"))
                        val realAmt = cursor.getString(cursor.getColumnIndex("realAmt"))
                        val overPay = cursor.getString(cursor.getColumnIndex("overPay"))
                        val payAmt = cursor.getString(cursor.getColumnIndex("payAmt"))
                        val origAmt = cursor.getString(cursor.getColumnIndex("origAmt"))
                        // The arguments are positional and must follow PosCartH's constructor
                        // order. That order differs from the column order of the select.
                        val h = PosCartH(cartType, overPay, payAmt, origAmt, realAmt)
                        posCartHs.add(h)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                var salesRealAmt = BigDecimal.ZERO
                var salesNum = BigDecimal.ZERO
                var returnRealAmt = BigDecimal.ZERO
                var returnNum = BigDecimal.ZERO
                var groupRealAmt = BigDecimal.ZERO
                var groupNum = BigDecimal.ZERO
                //总金额
                var realAmtTotal = BigDecimal.ZERO
                //总找零
                var overpayTotal = BigDecimal.ZERO
                //总付款
                var payAmtTotal = BigDecimal.ZERO
                //总折扣
                var rebateTotal = BigDecimal.ZERO
                // Each amount is rounded to 2 decimals with HALF_UP before it is added, so the
                // totals are sums of rounded values. For example, sales of 10.005 and 5.00 add as
                // 10.01 + 5.00 = 15.01. A null or non-numeric amount throws here, and the error
                // reaches failCallback.
                for (h in posCartHs) {
                    // Cart type "1" counts as a sale and "4" as a group purchase. Every other
                    // value, including null, falls into the return branch.
                    when (h.cartType) {
                        "1" -> {
                            run {
                                salesNum += BigDecimal.ONE
                                // The sale amount goes both into the sales bucket and into the
                                // overall total.
                                salesRealAmt += BigDecimal(h.realAmt).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                )
                                realAmtTotal += BigDecimal(h.realAmt).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                )
                                payAmtTotal += BigDecimal(h.payAmt).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                )
                                // The discount for each bill is origAmt minus realAmt, rounded
                                // after the subtraction. For example, origAmt 12.00 and realAmt
                                // 10.50 add 1.50.
                                rebateTotal += BigDecimal(h.origAmt).subtract(
                                    BigDecimal(
                                        h.realAmt
                                    )
                                ).setScale(2, BigDecimal.ROUND_HALF_UP)
                            }
                        }
                        "4" -> {
                            groupNum += BigDecimal.ONE
                            groupRealAmt += BigDecimal(h.realAmt).setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                            realAmtTotal += BigDecimal(h.realAmt).setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                            payAmtTotal += BigDecimal(h.payAmt).setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                            rebateTotal += BigDecimal(h.origAmt).subtract(
                                BigDecimal(
                                    h.realAmt
                                )
                            ).setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                        else -> {
                            // Returns are subtracted, so both their count and their amount become
                            // negative. For example, one return of 3.00 gives returnNum -1 and
                            // returnRealAmt -3.00. Together with the sales example above, the
                            // overall total is 15.01 - 3.00 = 12.01.
                            returnNum -= BigDecimal.ONE
                            returnRealAmt -= BigDecimal(h.realAmt).setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                            realAmtTotal -= BigDecimal(h.realAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                            payAmtTotal -= BigDecimal(h.payAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                            rebateTotal -= BigDecimal(h.origAmt).subtract(
                                BigDecimal(h.realAmt)
                            ).setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                    }
                    // Change given is added for every cart type, returns included, unlike the
                    // other totals.
                    overpayTotal += BigDecimal(h.overpayAmt).setScale(2, BigDecimal.ROUND_HALF_UP)
                }
                // Three bills are always added, even when all their values are zero. They use
                // codes "1", "4" and "2", and "2" holds every bill type that is neither "1" nor
                // "4".
                summaryBills.add(
                    SummaryBill(
                        "1",
                        "销售",
                        salesRealAmt,
                        salesNum
                    )
                )
                summaryBills.add(
                    SummaryBill(
                        "4",
                        "团购",
                        groupRealAmt,
                        groupNum
                    )
                )
                summaryBills.add(
                    SummaryBill(
                        "2",
                        "退货",
                        returnRealAmt,
                        returnNum
                    )
                )
                // The totals are rounded again when turned into strings. Each part is already at 2
                // decimals, so this only fixes the scale of the text.
                info.tranSum = summaryBills
                //所有单子金额
                info.realAmt = realAmtTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                //找零
                info.overPay = overpayTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                //总收款
                info.payAmt = payAmtTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()

                //本次日结销售单折扣金额
                info.rebateAmt = rebateTotal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                //  ----------- ----------- ----------- TranSum   End ----------- ----------- ----------- ----------- -----------


                //  ----------- ----------- ----------- PaySum Start ----------- ----------- ----------- ----------- -----------
                //支付方式汇总 支付汇总   支付方式+单据类型 H表面向H表的支付方式汇总
                val payInfoBos = ArrayList<SummaryPayInfoBo>()
                // This query returns one row per active payment (pay.status '1') of the bills in
                // range, together with its bill's cart type. It filters by posNo but not by
                // storId.
                val cursor1 = rawQuery(
                    """
                    | select pay.payTypeId      as payTypeId,
                    |   pay.payTypeName    as payTypeName,
                    |   pay.payTypeCode    as payTypeCode,
                    |   pay.realAmt        as realAmt,
                    |   pay.channelDiscAmt as channelDiscAmt,
                    |   pay.storeDiscAmt   as storeDiscAmt,
                    |   pay.otherDiscAmt   as otherDiscAmt,
                    |   h.cartType         as cartType
                    | from pos_cart_pay pay
                    |         join pos_cart_h h
                    |              on pay.cartId = h.cartId
                    | where h.updateDate >= ?
                    |  and h.updateDate < ?
                    |  and h.status in (
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}',
                    |  '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |  and h.posNo = '${GlobalDefines.posNo}'
                    |  and pay.status = '1'
                """.trimMargin(), arrayOf(startTime, endTime)
                )
                // Null text columns become "" and null amounts become "0", so a missing value is
                // never parsed as null.
                if (cursor1.count > 0) {
                    cursor1.moveToNext()
                    while (!cursor1.isAfterLast) {
                        val payTypeId = cursor1.getString(cursor1.getColumnIndex("payTypeId")) ?: ""
                        val payTypeName = cursor1.getString(cursor1.getColumnIndex("payTypeName")) ?: ""
                        val payTypeCode = cursor1.getString(cursor1.getColumnIndex("payTypeCode")) ?: ""
                        val realAmt = BigDecimal(cursor1.getString(cursor1.getColumnIndex("realAmt")) ?: "0")
                        val channelDiscAmt = BigDecimal(cursor1.getString(cursor1.getColumnIndex("channelDiscAmt")) ?: "0")
                        val storeDiscAmt = BigDecimal(cursor1.getString(cursor1.getColumnIndex("storeDiscAmt")) ?: "0")
                        val otherDiscAmt = BigDecimal(cursor1.getString(cursor1.getColumnIndex("otherDiscAmt")) ?: "0")
                        // A payment whose bill has no cart type is treated as a sale ("1").
                        val cartType = cursor1.getString(cursor1.getColumnIndex("cartType")) ?: "1"
                        val posCartPay = SummaryPayInfoBo(
                            payTypeId,
                            payTypeName,
                            payTypeCode,
                            realAmt,
                            channelDiscAmt,
                            storeDiscAmt,
                            otherDiscAmt,
                            cartType
                        )
                        payInfoBos.add(posCartPay)
                        cursor1.moveToNext()
                    }
                }
                cursor1.close()
                val payList = ArrayList<SummaryPay>()
                // Grouping by payTypeCode yields one row per distinct code. SQLite takes payTypeId
                // and payTypeName from one row of each group. Both queries map a null code to "",
                // so such payments still match in the loop below.
                val cursor2 = rawQuery(
                    """
                    | select pay.payTypeId      as payTypeId,
                    |   pay.payTypeName    as payTypeName,
                    |   pay.payTypeCode    as payTypeCode,
                    |   pay.realAmt        as realAmt
                    | from pos_cart_pay pay
                    |         join pos_cart_h h
                    |              on pay.cartId = h.cartId
                    | where h.updateDate >= ?
                    |  and h.updateDate < ?
                    |  and h.status in (
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}',
                    |  '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |  and h.posNo = '${GlobalDefines.posNo}'
                    |  and pay.status = '1' group by payTypeCode
                """.trimMargin(), arrayOf(startTime, endTime)
                )
                if (cursor2.count > 0) {
                    cursor2.moveToNext()
                    while (!cursor2.isAfterLast) {
                        val payTypeId = cursor2.getString(cursor2.getColumnIndex("payTypeId")) ?: ""
                        val payTypeName = cursor2.getString(cursor2.getColumnIndex("payTypeName")) ?: ""
                        val payTypeCode = cursor2.getString(cursor2.getColumnIndex("payTypeCode")) ?: ""
                        // The arguments follow SummaryPay's constructor order: id, then code, then
                        // name.
                        val posCartPay = SummaryPay(payTypeId, payTypeCode, payTypeName)
                        payList.add(posCartPay)
                        cursor2.moveToNext()
                    }
                }
                cursor2.close()
                // Each payment row is added to the SummaryPay with the same code. Codes are
                // distinct after the grouping, so each row changes at most one entry. For example,
                // a cash sale of 20 and a cash return of 5 change that entry's payAmt by +15 and
                // its payNum by 0.
                for (bo in payInfoBos) {
                    for (pay in payList) {
                        if (bo.payTypeCode == pay.payTypeCode) {
                            // Here group purchases ("4") count with sales. Any other cart type is
                            // subtracted as a return.
                            when (bo.cartType) {
                                "1", "4" -> {
                                    pay.payNum += BigDecimal.ONE
                                    pay.payAmt += bo.realAmt
                                    pay.payChannelDiscAmt += bo.channelDiscAmt
                                    pay.payStoreDiscAmt += bo.storeDiscAmt
                                    pay.payOtherDiscAmt += bo.otherDiscAmt
                                }
                                else -> {
                                    pay.payNum -= BigDecimal.ONE
                                    pay.payAmt -= bo.realAmt
                                    pay.payChannelDiscAmt -= (bo.channelDiscAmt)
                                    pay.payStoreDiscAmt -= (bo.storeDiscAmt)
                                    pay.payOtherDiscAmt -= (bo.otherDiscAmt)
                                }
                            }
                        }
                    }
                }

                //  ----------- ----------- ----------- PaySum End ----------- ----------- ----------- ----------- -----------


                info.startTime = startTime
                info.endTime = endTime
                // The per-user list is built while this transaction is still open. An exception
                // from it is caught by the catch below and thrown again.
                info.paySum = payList
                //按照用户（员工号）分组汇总当前日结时间内的销售数据
                info.userSummaryInfo = getSummaryUserInfos(startTime, endTime, userCode)

                //收银机号
                info.posNo = GlobalDefines.posNo

                // The transaction is marked successful only after every query and all the parsing
                // have finished. It is committed in the finally block.
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is rethrown after printing so that the public getSummaryInfo can
                // report it through failCallback.
                throw e
            } finally {
                endTransaction()
            }
        }
        return info
    }

    /**
     * summary info by user
     */
    private fun getSummaryUserInfos(
        startTime: String,
        endTime: String,
        userCode: String?
    ): ArrayList<SummaryInfo> {
        // This is returned empty if the database is unavailable. A query that throws is passed on.
        val summaryInfos = ArrayList<SummaryInfo>()
        // The bill headers are grouped by updateUser. HashMap does not keep the order that the
        // query's order by produced, so the list returned here follows no particular user order.
        val posCartHMap = HashMap<String, ArrayList<PosCartH>>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                //  ----------- ----------- ----------- TranSum   Start ----------- ----------- ----------- ----------- -----------
                //销售单据汇总  单据类型 ：销售单 团购单 退货单

                var cursor = rawQuery(
                    """
                    | select
                    |     cartType,
                    |     realAmt as realAmt,
                    |     overpayAmt as overPay,
                    |     payAmt,
                    |     origAmt,
                    |     updateUser
                    | from pos_cart_h
                    | where updateDate >= ?
                    |   and updateDate < ?
                    |   and status in (
                    |   '${CartConstant.SHOP_CART_ACT_STEP_READY}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}',
                    |   '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}',
                    |   '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |   and posNo = '${GlobalDefines.posNo}'
                    |   and storId = '${GlobalDefines.comStoreId}'
                    |   order by updateUser
                """.trimMargin(), arrayOf(startTime, endTime)
                )
                // This query repeats the header query of getSummaryInfo, adding the updateUser
                // column and an order by updateUser.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val cartType = cursor.getString(cursor.getColumnIndex("cartType"))
                        val realAmt = cursor.getString(cursor.getColumnIndex("realAmt"))
                        val overPay = cursor.getString(cursor.getColumnIndex("overPay"))
                        val payAmt = cursor.getString(cursor.getColumnIndex("payAmt"))
                        val origAmt = cursor.getString(cursor.getColumnIndex("origAmt"))
                        val updateUser = cursor.getString(cursor.getColumnIndex("updateUser"))
                        // A user's list is created the first time that user appears. The non-null
                        // assertion below relies on this step.
                        if (posCartHMap[updateUser] == null) {
                            posCartHMap[updateUser] = ArrayList<PosCartH>()
                        }
                        val h = PosCartH(cartType, overPay, payAmt, origAmt, realAmt, updateUser)
                        posCartHMap[updateUser]!!.add(h)
                        cursor.moveToNext()
                    }
                }
                cursor.close()

                // Totals are worked out for every user in the range. The userCode filter is
                // applied only afterwards, when deciding which users are reported.
                for (mutableEntry in posCartHMap.entries) {
                    val userCodeDb = mutableEntry.key
                    var salesRealAmt = BigDecimal.ZERO
                    var salesNum = BigDecimal.ZERO
                    var returnNum = BigDecimal.ZERO
                    var returnRealAmt = BigDecimal.ZERO
                    //总金额
                    var realAmt = BigDecimal.ZERO
                    //总付款
                    var payAmt = BigDecimal.ZERO
                    //总找零
                    var overpay = BigDecimal.ZERO
                    //总折扣
                    var rebate = BigDecimal.ZERO
                    // Rounding, discount and change follow the same rules as in getSummaryInfo.
                    // The one difference is that group purchases are counted here as sales.
                    for (h in mutableEntry.value) {
                        // Types "1" and "4" both go to the sales figures, and any other type goes
                        // to returns.
                        when (h.cartType) {
                            "1", "4" -> {
                                salesNum += BigDecimal.ONE
                                salesRealAmt += (BigDecimal(h.realAmt).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                                realAmt += (BigDecimal(h.realAmt).setScale(2, BigDecimal.ROUND_HALF_UP))
                                payAmt += (BigDecimal(h.payAmt).setScale(2, BigDecimal.ROUND_HALF_UP))
                                rebate += (BigDecimal(h.origAmt).subtract(BigDecimal(h.realAmt)).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                            }
                            else -> {
                                // Return counts and amounts are subtracted, just as in the
                                // store-wide totals. For example, two returns of 4.00 give -2 and
                                // -8.00.
                                returnNum -= BigDecimal.ONE
                                returnRealAmt -= (BigDecimal(h.realAmt).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                                realAmt -= (BigDecimal(h.realAmt).setScale(2, BigDecimal.ROUND_HALF_UP))
                                payAmt -= (BigDecimal(h.payAmt).setScale(2, BigDecimal.ROUND_HALF_UP))
                                rebate -= (BigDecimal(h.origAmt).subtract(BigDecimal(h.realAmt)).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                            }
                        }
                        // Change given is added for every bill of the user, whatever its cart
                        // type.
                        overpay += (BigDecimal(h.overpayAmt).setScale(2, BigDecimal.ROUND_HALF_UP))
                    }
                    //  ----------- ----------- ----------- TranSum   End ----------- ----------- ----------- ----------- -----------

                    if (userCode == null || userCode == userCodeDb) {
                        // A null userCode reports every user. Otherwise only the user whose
                        // updateUser equals it is reported. The BigDecimal counts are passed as
                        // they are, and the totals are passed as 2-decimal strings.
                        getSummaryUserInfo(
                            summaryInfos, startTime, endTime, userCodeDb,
                            salesNum, salesRealAmt, returnNum, returnRealAmt,
                            realAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            overpay.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            payAmt.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                            rebate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        )
                    }
                }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            } finally {
                endTransaction()
            }
        }
        return summaryInfos
    }

    /**
     * This builds one user's SummaryInfo and appends it to summaryInfos. If the database is
     * unavailable, nothing is appended for that user. A query that throws is passed on.
     */
    private fun getSummaryUserInfo(
        summaryInfos: ArrayList<SummaryInfo>,
        startTime: String,
        endTime: String,
        updateUserDb: String,
        salesNum: BigDecimal,
        salesRealAmt: BigDecimal,
        returnNum: BigDecimal,
        returnRealAmt: BigDecimal,
        realAmt: String,
        overpayAmt: String,
        sumPayAmt: String,
        rebate: String
    ) {
        // This reopens the database and begins a transaction nested inside the ones already open
        // in the callers. If db is null, nothing is added to summaryInfos for this user.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                val info = SummaryInfo()

                val summaryBills = ArrayList<SummaryBill>()
                // A user's summary has only a sales bill and a returns bill. Group purchases were
                // already folded into sales by getSummaryUserInfos.
                summaryBills.add(
                    SummaryBill(
                        "1",
                        "销售",
                        salesRealAmt,
                        salesNum
                    )
                )
                summaryBills.add(
                    SummaryBill(
                        "2",
                        "退货",
                        returnRealAmt,
                        returnNum
                    )
                )
                info.startTime = startTime
                info.endTime = endTime
                info.posNo = GlobalDefines.posNo
                info.tranSum = summaryBills
                //所有单子金额
                info.realAmt = realAmt
                //找零
                info.overPay = overpayAmt
                //总收款
                info.payAmt = sumPayAmt
                //本次日结销售单折扣金额
                info.rebateAmt = rebate
                info.userCode = updateUserDb

                val payInfoBos = ArrayList<SummaryPayInfoBo>()
                // This is the same payment query as in getSummaryInfo, narrowed to one user by a
                // third bound parameter. The order of the values in the argument array must match
                // the three placeholders.
                val cursor = rawQuery(
                    """
                    | select pay.payTypeId      as payTypeId,
                    |   pay.payTypeName    as payTypeName,
                    |   pay.payTypeCode    as payTypeCode,
                    |   pay.realAmt        as realAmt,
                    |   pay.channelDiscAmt as channelDiscAmt,
                    |   pay.storeDiscAmt   as storeDiscAmt,
                    |   pay.otherDiscAmt   as otherDiscAmt,
                    |   h.cartType         as cartType
                    | from pos_cart_pay pay
                    |         join pos_cart_h h
                    |              on pay.cartId = h.cartId
                    | where h.updateDate >= ?
                    |  and h.updateDate < ?
                    |  and h.status in (
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}',
                    |  '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}', 
                    |  '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}', 
                    |  '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |  and h.posNo = '${GlobalDefines.posNo}'
                    |  and h.updateUser = ?
                    |  and pay.status = '1'
                """.trimMargin(), arrayOf(startTime, endTime, updateUserDb)
                )
                // Null columns default to "" or "0", as in the store-wide payment pass.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val payTypeId = cursor.getString(cursor.getColumnIndex("payTypeId")) ?: ""
                        val payTypeName = cursor.getString(cursor.getColumnIndex("payTypeName")) ?: ""
                        val payTypeCode = cursor.getString(cursor.getColumnIndex("payTypeCode")) ?: ""
                        val realAmtPay = BigDecimal(cursor.getString(cursor.getColumnIndex("realAmt")) ?: "0")
                        val channelDiscAmt = BigDecimal(cursor.getString(cursor.getColumnIndex("channelDiscAmt")) ?: "0")
                        val storeDiscAmt = BigDecimal(cursor.getString(cursor.getColumnIndex("storeDiscAmt")) ?: "0")
                        val otherDiscAmt = BigDecimal(cursor.getString(cursor.getColumnIndex("otherDiscAmt")) ?: "0")
                        // A missing cart type counts as a sale, which affects the sign used in the
                        // matching loop below.
                        val cartType = cursor.getString(cursor.getColumnIndex("cartType")) ?: "1"
                        val posCartPay = SummaryPayInfoBo(
                            payTypeId,
                            payTypeName,
                            payTypeCode,
                            realAmtPay,
                            channelDiscAmt,
                            storeDiscAmt,
                            otherDiscAmt,
                            cartType
                        )
                        payInfoBos.add(posCartPay)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                val payList = ArrayList<SummaryPay>()
                // There is one row per payment code among this user's active payments. These rows
                // become the entries that the loop below adds into.
                val cursor1 = rawQuery(
                    """
                    | select pay.payTypeId      as payTypeId,
                    |   pay.payTypeName    as payTypeName,
                    |   pay.payTypeCode    as payTypeCode,
                    |   pay.realAmt        as realAmt
                    | from pos_cart_pay pay
                    |         join pos_cart_h h
                    |              on pay.cartId = h.cartId
                    | where h.updateDate >= ?
                    |  and h.updateDate < ?
                    |  and h.status in (
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY}', 
                    |  '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}', 
                    |  '${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}', 
                    |  '${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS.toInt()}', 
                    |  '${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')
                    |  and h.posNo = '${GlobalDefines.posNo}'
                    |  and h.updateUser = ?
                    |  and pay.status = '1' group by payTypeCode
                """.trimMargin(), arrayOf(startTime, endTime, updateUserDb)
                )
                if (cursor1.count > 0) {
                    cursor1.moveToNext()
                    while (!cursor1.isAfterLast) {
                        val payTypeId = cursor1.getString(cursor1.getColumnIndex("payTypeId")) ?: ""
                        val payTypeName = cursor1.getString(cursor1.getColumnIndex("payTypeName")) ?: ""
                        val payTypeCode = cursor1.getString(cursor1.getColumnIndex("payTypeCode")) ?: ""
                        val posCartPay = SummaryPay(payTypeId, payTypeCode, payTypeName)
                        payList.add(posCartPay)
                        cursor1.moveToNext()
                    }
                }
                cursor1.close()
                // This works like the store-wide pass: types "1" and "4" add to the entry with the
                // matching code, and other types subtract. For example, card sales of 30 and 10
                // change payNum by +2 and payAmt by +40.
                for (bo in payInfoBos) {
                    for (pay in payList) {
                        if (bo.payTypeCode == pay.payTypeCode) {
                            when (bo.cartType) {
                                "1", "4" -> {
                                    pay.payNum += BigDecimal.ONE
                                    pay.payAmt += bo.realAmt
                                    pay.payChannelDiscAmt += bo.channelDiscAmt
                                    pay.payStoreDiscAmt += bo.storeDiscAmt
                                    pay.payOtherDiscAmt += bo.otherDiscAmt
                                }
                                else -> {
                                    pay.payNum -= BigDecimal.ONE
                                    pay.payAmt -= bo.realAmt
                                    pay.payChannelDiscAmt -= (bo.channelDiscAmt)
                                    pay.payStoreDiscAmt -= bo.storeDiscAmt
                                    pay.payOtherDiscAmt -= bo.otherDiscAmt
                                }
                            }
                        }
                    }
                }
                // The figures are complete only once the matching loop has finished, so the list
                // is attached after it.
                info.paySum = payList

                // The summary is added to the caller's list before the transaction is committed.
                // If committing were to fail, the entry would stay in the list.
                summaryInfos.add(info)

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is rethrown to getSummaryUserInfos and then to getSummaryInfo,
                // which throw it again in turn.
                throw e
            } finally {
                endTransaction()
            }
        }
    }
}
