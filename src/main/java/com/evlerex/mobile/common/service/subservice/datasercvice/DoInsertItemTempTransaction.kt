/*
 * Writes one batch of downloaded items into pos_item_temp, tagging each row with a version string
 * and a batch index, so a download can be stored in numbered pieces before it is copied into
 * pos_item. The delete and all inserts share one transaction. Unlike the other transactions here,
 * a failure is passed back to the caller.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.PosItem

import org.jetbrains.anko.db.insert

internal class DoInsertItemTempTransaction(private val version:String,private val index:Int,private val posItemList:ArrayList<PosItem>) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try{
            db.beginTransaction()
            // Rows already stored for this same version and vIndex are removed first, so running a
            // batch again replaces it instead of adding duplicate rows. For example, retrying
            // version "5" index 3 clears only that batch's rows. The index is turned into a string
            // because whereArgs takes strings.
            db.delete("pos_item_temp","version = ? and vIndex = ?",arrayOf(version, index.toString()))
            for (item in this.posItemList) {
                // Every batch insert shares one transaction, so an exception in any item rolls
                // back the whole batch, including the delete above; the error is printed and rethrown.
                db.insert("pos_item_temp",
                    "itemId" to item.itemId,
                    "content" to item.content,
                    "onlineStruName" to item.onlineStruName,
                    "onlineStruCode" to item.onlineStruCode,
                    "stockQty" to item.stockQty,
                    "priceA" to item.priceA,
                    "priceB" to item.priceB,
                    "barCode" to item.barCode,
                    "itemName" to item.itemName,
                    "pointInc" to item.pointInc,
                    "itemCode" to item.itemCode,
                    "cateCode" to item.cateCode,
                    "vendName" to item.vendName,
                    "vendCode" to item.vendCode,
                    "isAllowUpdPrice" to item.isAllowUpdPrice,
                    "isAllowUpdDisc" to item.isAllowUpdDisc,
                    "pointDec" to item.pointDec,
                    "execRemark" to item.execRemark,
                    "brandCode" to item.brandCode,
                    "isAllowUpdQty" to item.isAllowUpdQty,
                    "isAllowDel" to item.isAllowDel,
                    "itemImgUrl" to item.itemImgUrl,
                    "formulaId" to item.formulaId,
                    "categoryId" to item.categoryId,
                    "bonusFlag" to item.bonusFlag,
                    "promRule" to item.promRule,
                    "formulaType" to item.formulaType,
                    "memdiscRule" to item.memdiscRule,
                    "rfProperty" to item.rfProperty,
                    "priceC" to item.priceC,
                    "storageGroup" to item.storageGroup,
                    "promType" to item.promType,
                    "priceNormal" to item.priceNormal,
                    "openPrice" to item.openPrice,
                    "unitCode" to item.unitCode,
                    "saleTax" to item.saleTax,
                    "version" to version,
                    "vIndex" to index
                )
            }
            // Reached only after the delete and every insert returned without throwing, so only a
            // fully written batch is committed.
            db.setTransactionSuccessful()
        }catch (e: Exception){
            e.printStackTrace()
            // The finally block runs before the exception leaves the method, so the transaction is
            // already ended, and rolled back, when the caller receives it.
            throw e
        }finally {
            db.endTransaction()
        }
    }

}
