/*
 * Loads the pos_item rows whose id equals the given value and appends one PosItem per row to the
 * caller's list. It reads them the same way the code lookup does, but filters on id alone, with no
 * store condition. The transaction only reads. Results come back through the passed ArrayList,
 * which is not cleared first, so the caller reads it after invoke returns and should pass an empty
 * list to see just this lookup.
 */
package com.evlerex.mobile.common.service.subservice

import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.model.db.PosItem
import org.jetbrains.anko.db.select

/**
 * posItems is owned by the caller and filled in place; it stays unchanged when no row has this id.
 */
class GetItemByIdAction(private val id: String,
                        private val posItems: ArrayList<PosItem>) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            // The id is bound as a parameter and matched as-is; several rows sharing that id would
            // all be returned.
            db.select("pos_item").whereSimple("id = ? ", id)
                    .exec {
                        // count > 0 guards the empty result; moveToNext then steps from before the
                        // first row onto row 0.
                        if (this.count > 0) {
                            this.moveToNext()
                            // The loop reads the current row, appends it and advances; isAfterLast
                            // ends it once the last row is passed, so 2 rows yield 2 entries.
                            while (!this.isAfterLast) {
                                val posItem = PosItem()
                                // The id column is not copied into PosItem here, unlike the code
                                // lookup; every other field is read by column name as a string,
                                // and a missing column makes the read throw.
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

                                // Appended only once the row is fully read, so a throw partway
                                // through leaves earlier rows in the list and drops this one.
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
