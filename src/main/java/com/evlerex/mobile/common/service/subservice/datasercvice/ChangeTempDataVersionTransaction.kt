/*
 * Sets temp_local_data_version of one data_name and store in pos_data_version inside a
 * transaction. With no matching row the update changes nothing and raises no error. An exception
 * is printed and swallowed, and ending the transaction without setTransactionSuccessful rolls the
 * update back.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

internal class ChangeTempDataVersionTransaction(private val version:String,private val dataName:String,private val storeId:String) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.execSQL("""
                    | update pos_data_version
                    | set  temp_local_data_version = ? 
                    | where data_name = ? and storeId = ?
                """.trimMargin(), arrayOf<Any>(version, dataName, storeId))

            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }

}
