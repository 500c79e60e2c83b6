/*
 * Replaces the whole-order discount for a single cart detail. Inside one transaction it deletes
 * that detail's existing discount rows of type 2 and of type 3, then inserts one fresh row. The
 * new row takes both its preferType and its discType from discType. Its amount comes from
 * goodDiscount, and its quantity, name and sequence come from the detail. Because the delete comes
 * before the insert, running this again for a detail with discType 2 or 3 leaves one such row
 * instead of a duplicate.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.PosCartD

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.db.insert

/**
 * @Description 为单个明细写入整单优惠
 *
 * @Classname SetAllRebateDiscountAction
 *
 */
internal class SetAllRebateDiscountAction(private val item: PosCartD,
                                          private val goodDiscount: BigDecimal,
                                          private val rate: BigDecimal, private val posCartDList: ArrayList<PosCartD>,
                                          private val rebate: BigDecimal,
                                          private val allDiscounts: BigDecimal,
                                          private val cartId: String,
                                          private val discType: String) : (SQLiteDatabase) -> Unit {
    override fun invoke(p: SQLiteDatabase) {
        try {
            p.beginTransaction()
            //删除该明细 preferType 为 2 的优惠
            p.delete("pos_cart_discount", "detailId = ? and preferType = '2' and discType = '2'", arrayOf("${item.detailId}"))
            //删除该明细 preferType 为 3 的优惠
            p.delete("pos_cart_discount", "detailId = ? and preferType = '3' and discType = '3'", arrayOf("${item.detailId}"))
            //生成整单优惠
            val nowDate = Date().time.toString()
            p.insert("pos_cart_discount",
                    "discountId" to UUID.randomUUID().toString(),
                    "storId" to GlobalDefines.comStoreId,
                    "beId" to GlobalDefines.beId,
                    "cartId" to cartId,
                    "detailId" to item.detailId,
                    "itemId" to item.itemId,
                    "preferType" to discType,
                    "discType" to discType,
                    "discName" to "整单优惠",
                    "preferRebate" to goodDiscount.toString(),
                    "preferNum" to item.qty,
                    "salesReturn" to "1",
                    "itemName" to item.itemName,
                    "seq" to item.seq,
                    "createDate" to nowDate,
                    "createUser" to GlobalDefines.userCode,
                    "updateDate" to nowDate,
                    "updateUser" to GlobalDefines.userCode
            )
            p.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            p.endTransaction()
        }
    }
}
