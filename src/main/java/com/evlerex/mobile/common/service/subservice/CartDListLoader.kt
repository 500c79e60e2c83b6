/*
 * Reads every pos_cart_d row whose cartId matches the constructor argument and appends each as a
 * PosCartD to the list passed in, so the caller owns the result and reads it after invoking. It is
 * a function object over a SQLiteDatabase the caller supplies. The query runs inside a transaction
 * that is always ended, and errors are printed rather than thrown. No status filter is applied, so
 * detail rows marked 'deleted' by DeleteCartItemUpdate are loaded too, with their status copied
 * for the caller to check.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartD
import org.jetbrains.anko.db.select

// 读取购物车的商品明细
internal class CartDListLoader(private val cartId: String,
                               private val cartDList: ArrayList<PosCartD>) : (SQLiteDatabase) -> Unit {
    /**
     * Appends to cartDList without clearing it first, so two calls with the same list duplicate
     * every row. An unmatched cartId leaves the list unchanged.
     */
    override fun invoke(database: SQLiteDatabase) {
        try {
            // Begun before the query and ended in finally on every path; it is marked successful
            // only when the read finishes without an exception.
            database.beginTransaction()

            // Anko fills the {cartId} placeholder from the named argument. All columns are
            // selected, and each is later looked up by name rather than by position.
            database.select("pos_cart_d")
                    .whereArgs("cartId = {cartId}", "cartId" to cartId)
                    .exec {
                        // An empty result skips the loop entirely.
                        if (count > 0) {
                            // The cursor starts before the first row, so this move lands on row
                            // one. The loop then advances once per row until it passes the last.
                            moveToNext()
                            while (!isAfterLast) {
                                val posCartD = PosCartD()

                                // Every column is read as a string whatever its stored type, and a
                                // SQL NULL comes back as null.
                                posCartD.detailId = getString(getColumnIndex("detailId"))
                                posCartD.storId = getString(getColumnIndex("storId"))
                                posCartD.seq = getString(getColumnIndex("seq"))
                                posCartD.cartId = getString(getColumnIndex("cartId"))
                                posCartD.beId = getString(getColumnIndex("beId"))
                                posCartD.itemRawCode = getString(getColumnIndex("itemRawCode"))
                                posCartD.itemId = getString(getColumnIndex("itemId"))
                                posCartD.itemCode = getString(getColumnIndex("itemCode"))
                                posCartD.itemName = getString(getColumnIndex("itemName"))
                                posCartD.barCode = getString(getColumnIndex("barCode"))
                                posCartD.cateCode = getString(getColumnIndex("cateCode"))
                                posCartD.vendrCode = getString(getColumnIndex("vendrCode"))
                                posCartD.brandCode = getString(getColumnIndex("brandCode"))
                                // Some column names differ from the property they fill: isWeight
                                // goes to bWeight, and the is-prefixed flags below drop the
                                // prefix, for example isOpenPrice to openPrice.
                                posCartD.bWeight = getString(getColumnIndex("isWeight"))
                                posCartD.unit = getString(getColumnIndex("unit"))
                                posCartD.qty = getString(getColumnIndex("qty"))
                                posCartD.price = getString(getColumnIndex("price"))
                                posCartD.price0 = getString(getColumnIndex("price0"))
                                posCartD.normPrice = getString(getColumnIndex("normPrice"))
                                posCartD.vipPrice = getString(getColumnIndex("vipPrice"))
                                posCartD.origAmt = getString(getColumnIndex("origAmt"))
                                posCartD.realAmt = getString(getColumnIndex("realAmt"))
                                posCartD.discount = getString(getColumnIndex("discount"))
                                posCartD.rebate = getString(getColumnIndex("rebate"))
                                posCartD.pointDec = getString(getColumnIndex("pointDec"))
                                posCartD.pointAdd = getString(getColumnIndex("pointAdd"))
                                posCartD.pointInc = getString(getColumnIndex("pointInc"))
                                posCartD.openPrice = getString(getColumnIndex("isOpenPrice"))
                                posCartD.allowDel = getString(getColumnIndex("isAllowDel"))
                                posCartD.allowUpdDiscount = getString(getColumnIndex("isAllowUpdDiscount"))
                                posCartD.allowUpdPrice = getString(getColumnIndex("isAllowUpdPrice"))
                                posCartD.allowUpdQty = getString(getColumnIndex("isAllowUpdQty"))
                                posCartD.createDate = getString(getColumnIndex("createDate"))
                                posCartD.createUser = getString(getColumnIndex("createUser"))
                                posCartD.updateDate = getString(getColumnIndex("updateDate"))
                                posCartD.updateUser = getString(getColumnIndex("updateUser"))
                                posCartD.weight = getString(getColumnIndex("weight"))
                                posCartD.execRemark = getString(getColumnIndex("execRemark"))
                                posCartD.formula = getString(getColumnIndex("isFormula"))
                                posCartD.itemImgUrl = getString(getColumnIndex("itemImgUrl"))
                                posCartD.formulaId = getString(getColumnIndex("formulaId"))
                                posCartD.status = getString(getColumnIndex("status"))
                                posCartD.bonusFlag = getString(getColumnIndex("bonusFlag"))
                                posCartD.origDetailId = getString(getColumnIndex("origDetailId"))
                                posCartD.categoryId = getString(getColumnIndex("categoryId"))
                                posCartD.itemType = getString(getColumnIndex("itemType"))
                                posCartD.otherPrice = getString(getColumnIndex("otherPrice"))

                                // Added only after all its columns are read. If a lookup throws
                                // midway, earlier rows stay in the list and the current one is
                                // lost.
                                cartDList.add(posCartD)

                                moveToNext()
                            }
                        }
                    }

            database.setTransactionSuccessful()
        } catch (e: Exception) {
            // Swallowed here, so the caller cannot tell a failed read from an empty cart except by
            // what the list holds.
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }
}
