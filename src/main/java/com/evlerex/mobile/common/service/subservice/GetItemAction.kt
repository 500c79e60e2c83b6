/*
 * Looks up pos_item rows whose itemCode, itemId or barCode equals the given code within the store
 * held in GlobalDefines.comStoreId, and appends one PosItem per matching row to the caller's list.
 * The lookup runs inside a transaction that only reads. Results come back through the passed
 * ArrayList rather than a return value, so the caller must read it after invoke finishes. The list
 * is appended to, not cleared, so entries from earlier calls stay.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.PosItem
import org.jetbrains.anko.db.select

/**
 * posItems is the caller-owned output list; it can receive several matches, e.g. one row whose
 * barCode and another whose itemCode both equal code.
 */
class GetItemAction(private val code: String,
                    private val posItems: ArrayList<PosItem>) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // The same code is bound to all four placeholders, so a row matches if any one of
            // those columns equals it, while the store filter is built from
            // GlobalDefines.comStoreId at call time.
            db.select("pos_item").whereSimple("(itemCode = ? or itemId = ? or barCode = ? or itemCode= ?) "
                    + " and storeId = '" + GlobalDefines.comStoreId + "'", code, code, code, code)
                    .exec {
                        // A fresh cursor sits before the first row, so moveToNext moves onto row
                        // 0; with a count of 0 nothing is added.
                        if (this.count > 0) {
                            this.moveToNext()
                            // Each pass copies one row and then advances; after the last row
                            // isAfterLast turns true and the loop ends, e.g. 3 matching rows give
                            // 3 PosItem entries.
                            while (!this.isAfterLast) {
                                val posItem = PosItem()
                                // Every column is read as a string by name; if a name is missing
                                // from the result, getColumnIndex gives -1 and the read throws,
                                // which the catch below handles.
                                posItem.id = this.getString(this.getColumnIndex("id"))
                                posItem.itemId = this.getString(this.getColumnIndex("itemId"))
                                posItem.content = this.getString(this.getColumnIndex("content"))
                                posItem.onlineStruName = this.getString(this.getColumnIndex("onlineStruName"))
                                posItem.onlineStruCode = this.getString(this.getColumnIndex("onlineStruCode"))
                                posItem.stockQty = this.getString(this.getColumnIndex("stockQty"))
                                posItem.priceA = this.getString(this.getColumnIndex("priceA"))
                                posItem.priceB = this.getString(this.getColumnIndex("priceB"))
                                posItem.barCode = this.getString(this.getColumnIndex("barCode"))
                                posItem.itemName = this.getString(this.getColumnIndex("itemName"))
                                posItem.pointInc = this.getString(this.getColumnIndex("pointInc"))
                                posItem.itemCode = this.getString(this.getColumnIndex("itemCode"))
                                posItem.cateCode = this.getString(this.getColumnIndex("cateCode"))
                                posItem.cateCodeList = this.getString(this.getColumnIndex("cateCodeList"))
                                posItem.vendName = this.getString(this.getColumnIndex("vendName"))
                                posItem.vendCode = this.getString(this.getColumnIndex("vendCode"))
                                posItem.isAllowUpdPrice = this.getString(this.getColumnIndex("isAllowUpdPrice"))
                                posItem.isAllowUpdDisc = this.getString(this.getColumnIndex("isAllowUpdDisc"))
                                posItem.pointDec = this.getString(this.getColumnIndex("pointDec"))
                                posItem.execRemark = this.getString(this.getColumnIndex("execRemark"))
                                posItem.brandCode = this.getString(this.getColumnIndex("brandCode"))
                                posItem.isAllowUpdQty = this.getString(this.getColumnIndex("isAllowUpdQty"))
                                posItem.isAllowDel = this.getString(this.getColumnIndex("isAllowDel"))
                                posItem.itemImgUrl = this.getString(this.getColumnIndex("itemImgUrl"))
                                posItem.formulaId = this.getString(this.getColumnIndex("formulaId"))
                                posItem.categoryId = this.getString(this.getColumnIndex("categoryId"))
                                posItem.bonusFlag = this.getString(this.getColumnIndex("bonusFlag"))
                                posItem.promRule = this.getString(this.getColumnIndex("promRule"))
                                posItem.formulaType = this.getString(this.getColumnIndex("formulaType"))
                                posItem.memdiscRule = this.getString(this.getColumnIndex("memdiscRule"))
                                posItem.rfProperty = this.getString(this.getColumnIndex("rfProperty"))
                                posItem.priceC = this.getString(this.getColumnIndex("priceC"))
                                posItem.storageGroup = this.getString(this.getColumnIndex("storageGroup"))
                                posItem.promType = this.getString(this.getColumnIndex("promType"))
                                posItem.priceNormal = this.getString(this.getColumnIndex("priceNormal"))
                                posItem.openPrice = this.getString(this.getColumnIndex("openPrice"))
                                posItem.unitCode = this.getString(this.getColumnIndex("unitCode"))
                                posItem.saleTax = this.getString(this.getColumnIndex("saleTax"))
                                // Added only after all fields are set, so a throw partway through
                                // a row drops that row but keeps rows already added.
                                posItems.add(posItem)
                                this.moveToNext()
                            }
                        }
                    }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }

    }

}
