/*
 * Replaces this store's items with the rows staged in pos_item_temp inside one SQLite transaction,
 * then records the new item version and empties the staging table. The object is a function value:
 * a caller passes it a SQLiteDatabase, and the statements below run in order and commit together
 * or not at all. storeId scopes every statement and is also written into each inserted row, while
 * version is written only to pos_data_version.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

/**
 * 将临时表中的商品导入 pos_item，并更新本地主档版本
 */
internal class InsertDownloadItemCsvTransaction(
        private val storeId: String,
        private val version: String
) : (SQLiteDatabase) -> Unit {
        override fun invoke(db: SQLiteDatabase) {
                try {
                    db.beginTransaction()
                        // Resets this store's mealNo setting to '0' in the same commit as the item
                        // import.
                        db.execSQL("update pos_config set reg_value  = '0' where reg_key = 'mealNo' and storeId = ?", arrayOf(storeId))
                        // Deletes every staged itemid whatever its status, while the insert below
                        // skips status '9'. A staged row with status '9' therefore removes the
                        // item and puts nothing back, and any other staged row replaces it.
                        db.execSQL("delete from pos_item  where storeId = ? and itemid  in (select itemid from pos_item_temp )", arrayOf(storeId))
                        // The select list must stay aligned column for column with the insert
                        // list. The bound storeId fills storeId, and the temp row's single
                        // cateCode fills cateCodeList.
                        db.execSQL("insert into pos_item (itemid,content,onlineStruCode,onlineStruName,stockQty,priceA,priceB" +
                                ",barCode,itemName,pointInc,itemCode,cateCode,vendName,vendCode,isAllowUpdPrice,isAllowUpdDisc,pointDec,execRemark," +
                                "brandCode,isAllowUpdQty,isAllowDel,itemImgUrl,formulaId,categoryId,bonusFlag,promRule,formulaType,memdiscRule," +
                                "rfProperty,priceC,storageGroup,promType,priceNormal,openPrice,unitCode,storeId," +
                                "saleTax,cateCodeList,flagWeight,soldBy,flagExpense,flagExpiration,flagCyclePack,specType," +
                                "operStatus,vatno,vat,computemode,packSize,regionName,itemType," +
                                "deptId,deptCode,deptName,groupStruId,groupStruCode,groupStruName," +
                                "capacity,model,stockUnit," +
                                "shelfLifeDay,shelfLifeHour)" +
                                //选择项
                                " select itemid,content,onlineStruCode,onlineStruName,stockQty,priceA,priceB," +
                                "barCode,itemName,pointInc,itemCode,cateCode,vendName,vendCode,isAllowUpdPrice,isAllowUpdDisc,pointDec,execRemark," +
                                "brandCode,isAllowUpdQty,isAllowDel,itemImgUrl,formulaId,categoryId,bonusFlag,promRule,formulaType,memdiscRule," +
                                "rfProperty,priceC,storageGroup,promType,priceNormal,openPrice,unitCode ," +
                                "?,saleTax,cateCode,flagWeight,soldBy,flagExpense,flagExpiration,flagCyclePack,specType," +
                                "operStatus,vatno,vat,computemode,packSize,regionName,itemType," +
                                "deptId,deptCode,deptName,groupStruId,groupStruCode,groupStruName," +
                                "capacity,model,stockUnit," +
                                "shelfLifeDay,shelfLifeHour" +
                                " from pos_item_temp where status <> '9'", arrayOf(storeId))

                        // This runs inside the transaction, so the local item version advances
                        // only when the delete and insert commit too.
                        db.execSQL("update pos_data_version set local_data_version  = ? where data_name = 'item' and storeId = ?", arrayOf(version, storeId))
                        // Clearing the staging table is also rolled back on failure, so the staged
                        // rows stay in place.
                        db.delete("pos_item_temp", null, null)

                    // An exception skips this call, so endTransaction rolls back every statement
                    // above. The exception is only printed and never rethrown, so the caller
                    // cannot tell that the import failed.
                    db.setTransactionSuccessful()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    db.endTransaction()
                }
            }
        }
