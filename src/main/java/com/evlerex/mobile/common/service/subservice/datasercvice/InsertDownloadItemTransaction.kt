/*
 * Promotes a downloaded item version into the live item table of one store in a single
 * transaction. It resets the mealNo config value to '0', replaces the store's pos_item rows with
 * the pos_item_temp rows of the given version, records that version as the store's local item
 * version and empties the temp table. An exception is printed and swallowed, and because
 * setTransactionSuccessful is not reached, every step rolls back and the old items and version
 * stay in place.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

internal class InsertDownloadItemTransaction(private val storeId:String,private val version:String) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("update pos_config set reg_value  = '0' where reg_key = 'mealNo' and storeId = ?", arrayOf<Any>(storeId))
            // The store's existing items are removed, so after the copy pos_item holds exactly the
            // temp rows of this version. Their storeId comes from the first bound argument, and
            // cateCode is copied into both cateCode and cateCodeList.
            db.execSQL("delete from pos_item where storeId = ?", arrayOf<Any>(storeId))

            // Copy the downloaded items of this version from the temp table into the store's items
            db.execSQL("""
                    | insert into pos_item (
                    |   itemid, content, onlineStruCode, onlineStruName, stockQty,
                    |   priceA, priceB, barCode, itemName,pointInc,
                    |   itemCode, cateCode, vendName, vendCode, isAllowUpdPrice,
                    |   isAllowUpdDisc, pointDec,execRemark, brandCode, isAllowUpdQty,
                    |   isAllowDel, itemImgUrl, formulaId, categoryId, bonusFlag,
                    |   promRule, formulaType, memdiscRule, rfProperty, priceC,
                    |   storageGroup, promType, priceNormal,openPrice, unitCode,saleTax,storeId,cateCodeList)
                    |  select itemid,content,onlineStruCode,onlineStruName,stockQty,
                    |           priceA,priceB, barCode,itemName,pointInc,
                    |           itemCode,cateCode,vendName,vendCode,isAllowUpdPrice,
                    |           isAllowUpdDisc,pointDec,execRemark,brandCode,isAllowUpdQty,
                    |           isAllowDel,itemImgUrl,formulaId,categoryId,bonusFlag,
                    |           promRule,formulaType,memdiscRule,rfProperty,priceC,
                    |           storageGroup,promType,priceNormal,openPrice,unitCode,saleTax,?,cateCode
                    |    from pos_item_temp
                    |    where version = ?""".trimMargin(),
                arrayOf<Any>(storeId, version)
            )
            // Reached only after the copy succeeded, so local_data_version is never moved to a
            // version whose items failed to copy.
            db.execSQL("update pos_data_version set local_data_version  = ? where data_name = 'item' and storeId = ?", arrayOf<Any>(version, storeId))
            // Clears the temp table for every version and index, not only the rows just copied.
            db.delete("pos_item_temp",null, null)
            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }
}
