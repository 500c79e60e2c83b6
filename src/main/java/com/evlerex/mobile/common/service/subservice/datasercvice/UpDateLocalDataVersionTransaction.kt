/*
 * Writes one version string into local_data_version of the pos_data_version row that matches
 * dataName and the store held in GlobalDefines.comStoreId. The write runs inside its own
 * transaction, and any error is printed and rolls the update back.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evlerex.mobile.common.service.GlobalDefines

internal class UpDateLocalDataVersionTransaction(
    private val version: String,
    private val dataName: String
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        try {
            db.beginTransaction()
            var cv = ContentValues().apply {
                put("local_data_version", version)
            }
            // This only updates. If no row matches, nothing changes and no row is added. The store
            // id goes through a string template, so a null comStoreId is sent as the text "null".
            db.update(
                "pos_data_version", cv, "data_name = ? and storeId = ?",
                arrayOf(dataName, "${GlobalDefines.comStoreId}")
            )
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }
}
