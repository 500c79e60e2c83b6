/*
 * Reads every pos_data_version row of one store into new DataVersion objects and appends them to
 * the list the caller passed in, which serves as the output. The list is not cleared first. Errors
 * are printed and swallowed, so after a failure the caller sees only the rows added before it.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.database.sqlite.SQLiteDatabase

import com.evlerex.mobile.common.service.model.db.DataVersion

import org.jetbrains.anko.db.select

internal class GetDataVersionTransaction(private val storeId:String,private val dataVersion:ArrayList<DataVersion>) :(SQLiteDatabase)->Unit{
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            db.select("pos_data_version")
                    .whereSimple("storeId = ?", storeId)
                    .exec {
                        // moveToNext moves the cursor from before the first row onto it. With no
                        // rows, the list is left unchanged.
                        if (count > 0) {
                            moveToNext()
                            while (!isAfterLast) {
                                val version = DataVersion()
                                version.dataName = getString(getColumnIndex("data_name"))
                                version.remoteDataVersion = getString(getColumnIndex("data_version"))
                                version.localDataVersion = getString(getColumnIndex("local_data_version"))
                                version.tempLocalDataVersion = getString(getColumnIndex("temp_local_data_version"))

                                dataVersion.add(version)
                                moveToNext()
                            }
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
