/*
 * Resets the version records of one store. Its old pos_data_version rows are deleted, then one
 * "item" row and one "prom" row are inserted with the remote versions from data and with local and
 * temp versions of "0". All three steps share one transaction, and an exception is printed,
 * swallowed and rolls them back.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.ResGetVersion

import org.jetbrains.anko.db.insert

internal class InitDataVersionTransaction(private val storeId:String,private val data: ResGetVersion?) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
         try {
            db.beginTransaction()
            val whereSql = "storeId = ?"
            db.delete("pos_data_version",whereSql,arrayOf(storeId))
            // When data is null, the safe call stores null as data_version in both rows.
            db.insert("pos_data_version",
                "data_name" to "item",
                "data_version" to data?.tPosItemVersion,
                "local_data_version" to "0",
                "temp_local_data_version" to "0",
                "storeId" to storeId
            )
            db.insert("pos_data_version",
                "data_name" to "prom",
                "data_version" to data?.posPromVersion,
                "local_data_version" to "0",
                "temp_local_data_version" to "0",
                "storeId" to storeId
            )
            db.setTransactionSuccessful()
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }

}
