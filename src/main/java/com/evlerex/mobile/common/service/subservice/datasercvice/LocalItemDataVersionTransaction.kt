/*
 * Fills a caller-supplied DataVersion with the "item" row of pos_data_version for the given store,
 * read inside a transaction. Only the first matching row is read. With no row the object keeps its
 * previous values, and an error is printed and swallowed, so the caller cannot tell a missing row
 * from a failure.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.DataVersion

import org.jetbrains.anko.db.select

internal class LocalItemDataVersionTransaction(private val storeId:String,private val version:DataVersion) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.select("pos_data_version")
                    .whereSimple("data_name = 'item' and storeId = ? ", storeId)
                    .exec {
                        if(count > 0){
                            moveToNext()
                            version.dataName = getString(getColumnIndex("data_name"))
                            version.remoteDataVersion = getString(getColumnIndex("data_version"))
                            version.localDataVersion = getString(getColumnIndex("local_data_version"))
                            version.tempLocalDataVersion = getString(getColumnIndex("temp_local_data_version"))
                        }
                    }
            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }
}
