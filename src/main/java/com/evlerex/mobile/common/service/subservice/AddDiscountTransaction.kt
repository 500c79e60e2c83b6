/*
 * Writes a list of cart discounts to SQLite inside one transaction, as a function object that
 * takes the open database. For each PosCartDiscount it inserts one pos_cart_discount row, then one
 * pos_cart_discount_rule row per entry of its rule list and one pos_cart_discount_apportion row
 * per entry of its apportion list. Child rows are linked to their discount by cartId and
 * discountId, and rule rows also by detailId. Either all inserts commit together or, if anything
 * throws, none of them are kept.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosCartDiscount

import org.jetbrains.anko.db.insert

/**
 * Holds the discounts to write; invoke only reads the list and never changes it.
 */
internal class AddDiscountTransaction(private val posDiscount: ArrayList<PosCartDiscount>) : (SQLiteDatabase) -> Unit
{
    override fun invoke(it: SQLiteDatabase)
    {
        val db = it
        try
        {
            // Every insert below joins this transaction, so the whole batch is committed or rolled
            // back as one unit.
            db.beginTransaction()

            posDiscount.forEach {
                // Copies the discount fields column by column, except salesReturn, which is
                // written as the string "1" for every row whatever the discount holds.
                db.insert("pos_cart_discount"
                        , "discountId" to it.discountId
                        , "storId" to it.storId
                        , "beId" to it.beId
                        , "cartId" to it.cartId
                        , "detailId" to it.detailId
                        , "itemId" to it.itemId
                        , "itemName" to it.itemName
                        , "discType" to it.discType
                        , "discName" to it.discName
                        , "preferType" to it.preferType
                        , "preferDiscount" to it.preferDiscount
                        , "preferRebate" to it.preferRebate
                        , "preferNum" to it.preferNum
                        , "createDate" to it.createDate
                        , "createUser" to it.createUser
                        , "updateDate" to it.updateDate
                        , "updateUser" to it.updateUser
                        , "seq" to it.seq
                        , "salesReturn" to "1"
                        , "beforeRebateAmt" to it.beforeRebateAmt
                        , "afterRebateAmt" to it.afterRebateAmt
                        , "payRowNo" to it.payRowNo
                        , "ruleId" to it.ruleId
                        , "couponGroup" to it.couponGroup
                        , "groupFlag" to it.groupFlag
                        , "couponType" to it.couponType
                        , "tagType" to it.tagType
                        , "couponCode" to it.couponCode
                        , "amount" to it.amount
                        , "activityId" to it.activityId
                )
                // 商品折扣规则
                it.discountRuleList?.forEach { rule ->
                    db.insert("pos_cart_discount_rule"
                            , "cartId" to it.cartId
                            , "discountId" to it.discountId
                            , "detailId" to it.detailId
                            , "discountDetailId" to rule.discountDetailId
                            , "discountType" to rule.discountType
                            , "discountFold" to rule.discountFold
                            , "type" to rule.type
                            , "code" to rule.code
                            , "name" to rule.name
                            , "discountAmount" to rule.discountAmount
                            , "discountRate" to rule.discountRate
                    )
                }
                // 记录优惠的成本分摊
                it.discountApportionList?.forEach { apportion ->
                    db.insert("pos_cart_discount_apportion"
                            , "cartId" to it.cartId
                            , "discountId" to it.discountId
                            , "costType" to apportion.costType
                            , "merchantApportion" to apportion.merchantApportion
                    )
                }
            }

            // Reached only if every insert ran without throwing; without this mark endTransaction
            // would roll the batch back.
            db.setTransactionSuccessful()
        }
        catch (e: Exception)
        {
            // The exception is printed and not rethrown, so the caller gets no signal, and because
            // the success mark was skipped the batch is discarded.
            e.printStackTrace()
        }
        finally
        {
            // Runs on success and failure alike, committing or rolling back the transaction begun
            // above.
            db.endTransaction()
        }
    }
}
