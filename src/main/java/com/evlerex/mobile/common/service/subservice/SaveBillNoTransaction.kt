/*
 * Saves one bill from a BillInfo into four local SQLite tables inside a single database
 * transaction. The header row goes into pos_cart_h first, followed by one row per item, discount
 * and payment in pos_cart_d, pos_cart_discount and pos_cart_pay. The caller builds the object with
 * the bill and then invokes it with an open SQLiteDatabase. Any exception is caught and printed
 * here rather than rethrown. As a result, the caller gets Unit whether the bill was stored or
 * rolled back.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.BillInfo

import org.jetbrains.anko.db.insertOrThrow

/**
 * Implementing Function1 lets an instance be passed to any code that expects a (SQLiteDatabase) ->
 * Unit. The bill is fixed at construction, so invoking the same instance twice attempts to insert
 * the same rows a second time.
 */
internal class SaveBillNoTransaction(private val billInfo: BillInfo) : Function1<SQLiteDatabase, Unit> {

    /**
     * Only the database contents reveal the outcome. On failure the method still returns normally,
     * so a caller that needs to know whether the bill was saved has to check the tables.
     */
    override fun invoke(db: SQLiteDatabase) {
        try {
            // On Android this opens an exclusive transaction. If the caller already has a
            // transaction open on this database, this one nests inside it. A rollback here then
            // also causes the outer transaction to fail when it ends.
            db.beginTransaction()
            // run makes cartH the receiver, so the bare names below are header fields. Most column
            // names match the property names exactly. The exceptions are sale_no and
            // bill_sub_source, which are filled from saleNo and billSubSource, so renaming either
            // property or column needs care.
            billInfo.cartH.run {
                db.insertOrThrow("pos_cart_h",
                        "cartId" to cartId,
                        "storId" to storId,
                        "beId" to beId,
                        "cartType" to cartType,
                        "beginTime" to beginTime,
                        "terminalId" to terminalId,
                        "posNo" to posNo,
                        "cashierId" to cashierId,
                        "status" to status,
                        "memberType" to memberType,
                        "memberRawCode" to memberRawCode,
                        "memberId" to memberId,
                        "memberName" to memberName,
                        "memberLevel" to memberLevel,
                        "memberLevelName" to memberLevelName,
                        "memberCardNo" to memberCardNo,
                        "memberMobile" to memberMobile,
                        "memberPointAmt" to memberPointAmt,
                        "memberPoint" to memberPoint,
                        "overpayAmt" to overpayAmt,
                        "payAmt" to payAmt,
                        "origAmt" to origAmt,
                        "realAmt" to realAmt,
                        "changeAmt" to changeAmt,
                        "origCartId" to origCartId,
                        "origTicketNo" to origTicketNo,
                        "invoiceNo" to invoiceNo,
                        "ticketNo" to ticketNo,
                        "createDate" to createDate,
                        "createUser" to createUser,
                        "updateDate" to updateDate,
                        "updateUser" to updateUser,
                        "tableNo" to tableNo,
                        "mealNo" to mealNo,
                        "remark" to remark,
                        "channelCode" to channelCode,
                        "memberChannel" to memberChannel,
                        "activityNo" to activityNo,
                        "subCartId" to subCartId,
                        "currentOrderPoint" to currentOrderPoint,
                        "sendTimes" to sendTimes,
                        "sendMessage" to sendMessage,
                        "sale_no" to saleNo,
                        "bill_sub_source" to billSubSource
                )
            }
            // Each item row takes its cartId from the item itself, not from cartH. The link to the
            // header therefore depends on the caller filling both with the same value. An empty
            // item list inserts nothing, and the header is still committed on its own.
            billInfo.items.forEach { item ->
                db.insertOrThrow("pos_cart_d",
                        "detailId" to item.detailId,
                        "storId" to item.storId,
                        "seq" to item.seq,
                        "cartId" to item.cartId,
                        "beId" to item.beId,
                        "itemRawCode" to item.itemRawCode,
                        "itemId" to item.itemId,
                        "itemCode" to item.itemCode,
                        "itemName" to item.itemName,
                        "barCode" to item.barCode,
                        "cateCode" to item.cateCode,
                        "vendrCode" to item.vendrCode,
                        "brandCode" to item.brandCode,
                        "isWeight" to item.isWeight,
                        "unit" to item.unit,
                        "qty" to item.qty,
                        "price" to item.price,
                        "normPrice" to item.normPrice,
                        "vipPrice" to item.vipPrice,
                        "origAmt" to item.origAmt,
                        "realAmt" to item.realAmt,
                        "discount" to item.discount,
                        "rebate" to item.rebate,
                        "pointDec" to item.pointDec,
                        "pointAdd" to item.pointAdd,
                        "pointInc" to item.pointInc,
                        "isOpenPrice" to item.isOpenPrice,
                        "isAllowDel" to item.isAllowDel,
                        "isAllowUpdDiscount" to item.isAllowUpdDiscount,
                        "isAllowUpdPrice" to item.isAllowUpdPrice,
                        "isAllowUpdQty" to item.isAllowUpdQty,
                        "createDate" to item.createDate,
                        "createUser" to item.createUser,
                        "updateDate" to item.updateDate,
                        "updateUser" to item.updateUser,
                        "weight" to item.weight,
                        "isFormula" to item.isFormula,
                        "itemImgUrl" to item.itemImgUrl,
                        "formulaId" to item.formulaId,
                        "status" to item.status,
                        "bonusFlag" to item.bonusFlag,
                        "origDetailId" to item.origDetailId,
                        "categoryId" to item.categoryId,
                        "price0" to item.price0,
                        "rebate0" to item.rebate0,
                        "trace_code" to item.traceCode,
                        "trace_ref" to item.traceRef
                )
            }
            // Discount rows carry their own cartId and detailId as supplied, and nothing here
            // checks them against the header or items written above. An empty discounts list
            // simply skips this step.
            billInfo.discounts.forEach { discount ->
                db.insertOrThrow("pos_cart_discount",
                        "discountId" to discount.discountId,
                        "storId" to discount.storId,
                        "beId" to discount.beId,
                        "cartId" to discount.cartId,
                        "detailId" to discount.detailId,
                        "itemId" to discount.itemId,
                        "itemName" to discount.itemName,
                        "discType" to discount.discType,
                        "discName" to discount.discName,
                        "preferType" to discount.preferType,
                        "preferDiscount" to discount.preferDiscount,
                        "preferRebate" to discount.preferRebate,
                        "preferNum" to discount.preferNum,
                        "createDate" to discount.createDate,
                        "createUser" to discount.createUser,
                        "updateDate" to discount.updateDate,
                        "updateUser" to discount.updateUser,
                        "seq" to discount.seq
                )
            }

            // Payment rows are written last. Their columns mix camelCase names with snake_case
            // ones (third_tran_id, merchant_no, sub_merchant_no), each mapped from the matching
            // camelCase property. The status column is always written as the string "1", whatever
            // the payment object holds.
            billInfo.pays.forEach { pay ->
                db.insertOrThrow("pos_cart_pay",
                        "payId" to pay.payId,
                        "storId" to pay.storId,
                        "beId" to pay.beId,
                        "storeCode" to pay.storeCode,
                        "cartId" to pay.cartId,
                        "payTypeId" to pay.payTypeId,
                        "payTypeCode" to pay.payTypeCode,
                        "payTypeName" to pay.payTypeName,
                        "payChannel" to pay.payChannel,
                        "subChannel" to pay.subChannel,
                        "requestId" to pay.requestId,
                        "applyAmt" to pay.applyAmt,
                        "realAmt" to pay.realAmt,
                        "isChange" to pay.isChange,
                        "tranType" to pay.tranType,
                        "startTime" to pay.startTime,
                        "endTime" to pay.endTime,
                        "accountNo" to pay.accountNo,
                        "tranId" to pay.tranId,
                        "tranDate" to pay.tranDate,
                        "remark" to pay.remark,
                        "createDate" to pay.createDate,
                        "createUser" to pay.createUser,
                        "updateDate" to pay.updateDate,
                        "updateUser" to pay.updateUser,
                        "parentPayId" to pay.parentPayId,
                        "channelDiscAmt" to pay.channelDiscAmt,
                        "storeDiscAmt" to pay.storeDiscAmt,
                        "otherDiscAmt" to pay.otherDiscAmt,
                        "balance" to pay.balance,
                        "isPrint" to pay.isPrint,
                        "status" to "1",
                        "third_tran_id" to pay.thirdTranId,
                        "merchant_no" to pay.merchantNo,
                        "sub_merchant_no" to pay.subMerchantNo
                )
            }
            // Marking success only after every insert has run means the header, items, discounts
            // and pays commit together or not at all. Anko's insertOrThrow throws when a row is
            // rejected, so such a row stops this call before success is marked and the whole
            // bill is rolled back.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Only Exception is caught, so an Error still propagates, although the finally block
            // runs first. Because setTransactionSuccessful is skipped on this path, the finally
            // block rolls back every row already inserted for this bill. For example, if the
            // second payment insert fails, the header, items, discounts and first payment are all
            // discarded.
            e.printStackTrace()
        } finally {
            // endTransaction runs on both paths. It commits when success was marked and rolls back
            // otherwise. Leaving it out would keep the transaction, and the database lock, held
            // after this call returns.
            db.endTransaction()
        }
    }
}
