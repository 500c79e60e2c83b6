/*
 * Fills a caller-supplied DataVersion with the "prom" row of pos_data_version, taking the store
 * from GlobalDefines.comStoreId instead of a constructor argument. Only the first matching row is
 * read. With no row the object is left unchanged, and errors are printed and swallowed, so a
 * failure looks the same to the caller as a missing row.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.db.DataVersion

import org.jetbrains.anko.db.select

internal class LocalPromDataVersionTransaction(private val version:DataVersion) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.select("pos_data_version")
                .whereSimple("data_name = 'prom' and storeId = ?", GlobalDefines.comStoreId.toString())
                .exec {
                    if (count > 0) {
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
