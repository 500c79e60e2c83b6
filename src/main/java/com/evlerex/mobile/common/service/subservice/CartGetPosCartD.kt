/*
 * Loads one pos_cart_d row by detailId and copies its columns, all read as strings, into a new
 * PosCartD placed in posCartD.element. The query runs inside a transaction that is opened and
 * ended here. The caller invokes the object with a database and then reads the result through the
 * Ref. Errors are printed and swallowed, so a failure shows only as an unset or partly filled
 * element.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosCartD
import kotlin.jvm.internal.Ref

/**
 * posCartD is an out-parameter that is written only when a row is found. If the caller needs to
 * tell a miss apart, it should set the Ref to null before the call.
 */
internal class CartGetPosCartD(private val detailId: String, private val posCartD: Ref.ObjectRef<PosCartD?>): (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // Each column read below must appear in this select list. getColumnIndex returns -1
            // for a missing name, the following getString call then throws, and the catch below
            // swallows it.
            val querySql = """
                    |select 
                    |   detailId,       storId,         seq,            cartId,                 beId, 
                    |   itemRawCode,    itemId,         itemCode,       itemName,               barCode, 
                    |   cateCode,       vendrCode,      brandCode,      isWeight,               unit, 
                    |   qty,            price,          normPrice,      vipPrice,               origAmt, 
                    |   realAmt,        discount,       rebate,         pointDec,               pointAdd, 
                    |   pointInc,       isOpenPrice,    isAllowDel,     isAllowUpdDiscount,     isAllowUpdPrice, 
                    |   isAllowUpdQty,  createDate,     createUser,     updateDate,             updateUser, 
                    |   weight,         execRemark,     isFormula,      itemImgUrl,             formulaId, 
                    |   status,         bonusFlag,      origDetailId,   categoryId,             price0,
                    |   rebate0,        trace_code,     trace_ref,      storageGroup,           activationCode,
                    |   saleTax 
                    |     from pos_cart_d where detailId = ?
                """.trimMargin("|")
            (db.rawQuery(querySql, arrayOf(detailId))).apply {
                // If more than one row shares the detailId, only the first is used. With no rows,
                // element is left as the caller set it.
                if (count > 0) {
                    this.moveToNext()
                    // The object is stored before its fields are filled, so an exception part way
                    // through leaves a partly filled PosCartD in element.
                    posCartD.element = PosCartD()
                    // getString returns null for a SQL NULL, so any of these fields can end up
                    // null.
                    posCartD.element!!.detailId = (this.getString(this.getColumnIndex("detailId")))
                    posCartD.element!!.storId = (this.getString(this.getColumnIndex("storId")))
                    posCartD.element!!.seq = (this.getString(this.getColumnIndex("seq")))
                    posCartD.element!!.cartId = (this.getString(this.getColumnIndex("cartId")))
                    posCartD.element!!.beId = (this.getString(this.getColumnIndex("beId")))
                    posCartD.element!!.itemRawCode = (this.getString(this.getColumnIndex("itemRawCode")))
                    posCartD.element!!.itemId = (this.getString(this.getColumnIndex("itemId")))
                    posCartD.element!!.itemCode = (this.getString(this.getColumnIndex("itemCode")))
                    posCartD.element!!.itemName = (this.getString(this.getColumnIndex("itemName")))
                    posCartD.element!!.barCode = (this.getString(this.getColumnIndex("barCode")))
                    posCartD.element!!.cateCode = (this.getString(this.getColumnIndex("cateCode")))
                    posCartD.element!!.vendrCode = (this.getString(this.getColumnIndex("vendrCode")))
                    posCartD.element!!.brandCode = (this.getString(this.getColumnIndex("brandCode")))
                    // Column and property names differ here: isWeight feeds bWeight. Further down,
                    // isOpenPrice and the isAllow columns feed openPrice and the allow properties.
                    posCartD.element!!.bWeight = (this.getString(this.getColumnIndex("isWeight")))
                    posCartD.element!!.unit = (this.getString(this.getColumnIndex("unit")))
                    // Quantities, prices and amounts are taken as text by getString, not as
                    // numbers, so their format is whatever the cursor produces for the stored
                    // value.
                    posCartD.element!!.qty = (this.getString(this.getColumnIndex("qty")))
                    posCartD.element!!.price = (this.getString(this.getColumnIndex("price")))
                    posCartD.element!!.normPrice = (this.getString(this.getColumnIndex("normPrice")))
                    posCartD.element!!.vipPrice = (this.getString(this.getColumnIndex("vipPrice")))
                    posCartD.element!!.origAmt = (this.getString(this.getColumnIndex("origAmt")))
                    posCartD.element!!.realAmt = (this.getString(this.getColumnIndex("realAmt")))
                    posCartD.element!!.discount = (this.getString(this.getColumnIndex("discount")))
                    posCartD.element!!.rebate = (this.getString(this.getColumnIndex("rebate")))
                    posCartD.element!!.pointDec = (this.getString(this.getColumnIndex("pointDec")))
                    posCartD.element!!.pointAdd = (this.getString(this.getColumnIndex("pointAdd")))
                    posCartD.element!!.pointInc = (this.getString(this.getColumnIndex("pointInc")))
                    posCartD.element!!.openPrice = (this.getString(this.getColumnIndex("isOpenPrice")))
                    posCartD.element!!.allowDel = (this.getString(this.getColumnIndex("isAllowDel")))
                    posCartD.element!!.allowUpdDiscount = (this.getString(this.getColumnIndex("isAllowUpdDiscount")))
                    posCartD.element!!.allowUpdPrice = (this.getString(this.getColumnIndex("isAllowUpdPrice")))
                    posCartD.element!!.pointInc = (this.getString(this.getColumnIndex("pointInc")))
                    posCartD.element!!.openPrice = (this.getString(this.getColumnIndex("isOpenPrice")))
                    posCartD.element!!.allowDel = (this.getString(this.getColumnIndex("isAllowDel")))
                    posCartD.element!!.allowUpdDiscount = (this.getString(this.getColumnIndex("isAllowUpdDiscount")))
                    posCartD.element!!.allowUpdPrice = (this.getString(this.getColumnIndex("isAllowUpdPrice")))
                    posCartD.element!!.allowUpdQty = (this.getString(this.getColumnIndex("isAllowUpdQty")))
                    // Dates are copied as stored strings, with no parsing.
                    posCartD.element!!.createDate = (this.getString(this.getColumnIndex("createDate")))
                    posCartD.element!!.createUser = (this.getString(this.getColumnIndex("createUser")))
                    posCartD.element!!.updateDate = (this.getString(this.getColumnIndex("updateDate")))
                    posCartD.element!!.updateUser = (this.getString(this.getColumnIndex("updateUser")))
                    posCartD.element!!.weight = (this.getString(this.getColumnIndex("weight")))
                    posCartD.element!!.execRemark = (this.getString(this.getColumnIndex("execRemark")))
                    posCartD.element!!.isFormula = (this.getString(this.getColumnIndex("isFormula")))
                    posCartD.element!!.itemImgUrl = (this.getString(this.getColumnIndex("itemImgUrl")))
                    posCartD.element!!.formulaId = (this.getString(this.getColumnIndex("formulaId")))
                    posCartD.element!!.status = (this.getString(this.getColumnIndex("status")))
                    posCartD.element!!.bonusFlag = (this.getString(this.getColumnIndex("bonusFlag")))
                    posCartD.element!!.origDetailId = (this.getString(this.getColumnIndex("origDetailId")))
                    posCartD.element!!.categoryId = (this.getString(this.getColumnIndex("categoryId")))
                    // price0 and rebate0 are copied alongside price and rebate, with no comparison
                    // between them.
                    posCartD.element!!.price0 = (this.getString(this.getColumnIndex("price0")))
                    posCartD.element!!.rebate0 = (this.getString(this.getColumnIndex("rebate0")))
                    posCartD.element!!.storageGroup = (this.getString(this.getColumnIndex("storageGroup")))
                    posCartD.element!!.activationCode = (this.getString(this.getColumnIndex("activationCode")))
                    posCartD.element!!.saleTax = (this.getString(this.getColumnIndex("saleTax")))
                }
            }.close()


            // Marks the read transaction successful. Without this, endTransaction would treat the
            // transaction as failed, and in a nested transaction that makes the enclosing one fail
            // too.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            // Any error from the query or a column read ends up here. Afterwards, element may be
            // null, unchanged or partly filled.
            e.printStackTrace()
        } finally {
            // The transaction is always ended, whether or not the mapping finished.
            db.endTransaction()
        }
    }

}
