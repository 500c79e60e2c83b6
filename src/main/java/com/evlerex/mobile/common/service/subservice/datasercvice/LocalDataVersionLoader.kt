/*
 * Loads the local item and prom versions of the current store, GlobalDefines.comStoreId, from
 * pos_data_version and reports them through one of two callbacks. A version stays "" when its row
 * is missing, and when several rows share a data_name the last one read wins. When
 * GlobalServiceDefines.db is null the safe call skips the whole block, and neither callback runs.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines

import org.jetbrains.anko.db.select

internal class LocalDataVersionLoader(private val successCallback: (String, String) -> Unit, private val failCallback: (String) -> Unit) :()->Unit{
    override fun invoke() {
        GlobalServiceDefines.db?.use {
            var itemVersion = ""
            var promVersion = ""
            var failed = false
            try {
                beginTransaction()
                select("pos_data_version").whereSimple(" storeId = ? ", GlobalDefines.comStoreId.toString()).exec {
                    if (count > 0) {
                        moveToNext()
                        while (!isAfterLast) {
                            var dataName = getString(getColumnIndex("data_name"))
                            val localDataVerison = getString(getColumnIndex("local_data_version"))
                            if (dataName == "item"){
                                itemVersion = localDataVerison
                            }
                            if (dataName == "prom"){
                                promVersion = localDataVerison
                            }
                            moveToNext()
                        }
                    }
                }
                setTransactionSuccessful()
            }catch (e:Exception){
                e.printStackTrace()
                // After a failure only failCallback is called.
                failed = true
                // When e.message is null, toString passes the text "null" to failCallback.
                failCallback(e.message.toString())
            }finally {
                endTransaction()
                // Runs on success only, after the transaction has ended.
                if (!failed) successCallback(itemVersion,promVersion)
            }
        }

    }

}
