/*
 * Fills a DailyBalanceRecordMsg with this till's end-of-day totals by running three read queries
 * over pos_cart_h and pos_cart_pay inside one transaction. Only carts that match all of these are
 * counted: the current store and POS number, an updateDate between startTime and endTime
 * inclusive, and one of five listed statuses. The first query gives sale count and amounts, and
 * the second gives return count and amount. The third gives per-payment-type totals, which are
 * merged and netted against returns before being stored in pays.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.DailyBalanceRecordMsg
import com.evlerex.mobile.common.service.model.DailyBalanceRecordPay
import com.evlerex.mobile.common.service.model.db.CartConstant
import java.math.BigDecimal

/**
 * <p>
 * 本地日结数据加载器
 * </p>
 */
internal class DailyBalanceCartLoader(
    private val startTime: String,
    private val endTime: String,
    private val dailyBalanceRecordMsg : DailyBalanceRecordMsg
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        db.beginTransaction()
        // 销售
        db.rawQuery(
            "select count(1) saleNum " +
                    ", sum(realAmt) saleAmt " +
                    ",sum(overpayAmt) yfAmt " +
                    ",sum(origAmt)-sum(realAmt)  rebateAmt " +
                    " from pos_cart_h " +
                    " where ? <= updateDate " +
                    " and  updateDate <= ? " +
                    " and cartType in ('1','4')  " +
                    " and storId ='${GlobalDefines.comStoreId}'  " +
                    " and posNo = '${GlobalDefines.posNo}' " +
                    " and status in ('${CartConstant.SHOP_CART_ACT_STEP_READY}','${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}','${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}','${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS}','${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')",
            arrayOf(startTime, endTime)).also {
            // An aggregate query without GROUP BY returns one row even when no cart matches. In
            // that case count(1) is 0 and the sums are NULL, so getString yields null and the
            // field falls back to "0".
            if (it.count > 0) {
                it.moveToNext()
                dailyBalanceRecordMsg.saleNum =
                    it.getString(it.getColumnIndex("saleNum")) ?: "0"
                dailyBalanceRecordMsg.saleAmt =
                    it.getString(it.getColumnIndex("saleAmt")) ?: "0"
                dailyBalanceRecordMsg.yfAmt =
                    it.getString(it.getColumnIndex("yfAmt")) ?: "0"
                // rebateAmt is the gap between the original and paid totals; for example, origAmt
                // 100 and realAmt 85 over all matching carts gives 15.
                dailyBalanceRecordMsg.rebateAmt =
                    it.getString(it.getColumnIndex("rebateAmt")) ?: "0"
            }
        }.close()

        // 退货
        db.rawQuery(
            " select count(1) saleNum " +
                    ", sum(realAmt) saleAmt " +
                    ",sum(overpayAmt) yfAmt " +
                    ",sum(origAmt)-sum(realAmt)  rebateAmt " +
                    " from pos_cart_h " +
                    " where ? <= updateDate " +
                    " and  updateDate <= ? " +
                    " and cartType ='2'  " +
                    " and storId ='${GlobalDefines.comStoreId}'  " +
                    " and posNo = '${GlobalDefines.posNo}' " +
                    " and status in ('${CartConstant.SHOP_CART_ACT_STEP_READY}','${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}','${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}','${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS}','${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}')",
            arrayOf(startTime, endTime)).also {
            if (it.count > 0) {
                it.moveToNext()
                // For returns (cartType '2') only the count and the realAmt sum are kept; the
                // yfAmt and rebateAmt columns of this query are ignored.
                dailyBalanceRecordMsg.rtnNum =
                    it.getString(it.getColumnIndex("saleNum")) ?: "0"
                dailyBalanceRecordMsg.rtnAmt =
                    it.getString(it.getColumnIndex("saleAmt")) ?: "0"
            }
        }.close()

        // 支付方式
        var payList: MutableList<DailyBalanceRecordPay> = ArrayList()
        var rtnPayList: MutableList<DailyBalanceRecordPay> = ArrayList()
        // Rows are grouped by payment type and transaction type, so one payment type can come back
        // as several rows. This query has no cartType filter and takes only payment rows with
        // status '1'.
        db.rawQuery(
            "select  p.tranType , " +
                    " sum(p.realAmt) payAmt , " +
                    "  p.payTypeCode payType, " +
                    "  p.payTypeName payName" +
                    " from pos_cart_pay p " +
                    " join pos_cart_h h on p.cartId = h.cartId " +
                    "  where p.status = '1' " +
                    "  and ?<= h.updateDate " +
                    "  and h.updateDate <= ? " +
                    "  and h.status in ('${CartConstant.SHOP_CART_ACT_STEP_READY}','${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}','${CartConstant.SHOP_CART_ACT_STEP_SUCCESS}','${CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS}','${CartConstant.SHOP_CART_ACT_STEP_DATA_ERROR}') " +
                    "  and h.storId ='${GlobalDefines.comStoreId}' " +
                    "  and h.posNo = '${GlobalDefines.posNo}' " +
                    " group by payTypeCode ,tranType",
            arrayOf(startTime, endTime)
        ).also {
            if (it.count > 0) {
                it.moveToNext()
                // The moveToNext before the loop puts the cursor on the first row; the loop then
                // walks every row until it is past the last.
                while (!it.isAfterLast) {
                    val payModel = DailyBalanceRecordPay().apply {
                        payType = it.getString(it.getColumnIndex("payType"))
                        payName = it.getString(it.getColumnIndex("payName"))
                        payAmt = it.getString(it.getColumnIndex("payAmt"))
                        tranType = it.getString(it.getColumnIndex("tranType"))
                    }
                    // Rows with a tranType other than "1", "4" or "2" are dropped.
                    when (payModel.tranType) {
                        "1", "4" -> {
                            // Types 1 and 4 arrive as separate grouped rows, so amounts with the
                            // same payType are summed: 100.00 and 20.50 give "120.5" after
                            // stripTrailingZeros.
                            val samePay = payList.find { p -> p.payType == payModel.payType }
                            if (samePay != null) {
                                samePay.payAmt =
                                    BigDecimal(samePay.payAmt).add(BigDecimal(payModel.payAmt))
                                        .stripTrailingZeros().toPlainString()
                            } else {
                                payList.add(payModel)
                            }
                        }
                        "2" -> {
                            rtnPayList.add(payModel)
                        }
                    }
                    it.moveToNext()
                }

            }
        }.close()

        // 退货金额需要从已有的付款金额中扣除,此处只合并退货数据,不要新增付款方式
        payList.forEach { pay ->
            rtnPayList?.forEach {
                // Each return amount is subtracted from the sale entry with the same payType; for
                // example, 120.5 minus 30 gives "90.5".
                if (pay.payType == it.payType) {
                    pay.payAmt =
                        BigDecimal(pay.payAmt).subtract(BigDecimal(it.payAmt))
                            .stripTrailingZeros().toPlainString()
                }
            }
        }

        // pays holds only sale payment types (tranType 1 or 4), with returns already netted out.
        dailyBalanceRecordMsg.pays = payList


        // The transaction is committed and ended only here, after all three cursors are closed.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
