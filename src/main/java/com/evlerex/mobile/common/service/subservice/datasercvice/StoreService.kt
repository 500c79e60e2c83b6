/*
 * Reads and updates store rows in the pos_store_info table through the shared database helper held
 * in GlobalServiceDefines. Status '1' marks the active store; switchStore moves that mark,
 * getCurrentStoreInfo reads it, and getStoreList returns every row it selects. Each method wraps
 * its work in a transaction: it commits only when no exception occurs, and it prints any failure
 * instead of rethrowing it. When the helper is null, the methods do nothing and the read methods
 * return empty results.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.StoreInfo
import org.jetbrains.anko.db.select
import kotlin.concurrent.thread

class StoreService : BaseService() {
    // Loads the active store on a background thread and hands it to the callback
    fun getCurrentStoreInfo(callback: (StoreInfo) -> Unit) {
        thread {
            // The callback runs on the new worker thread, not on the caller's thread.
            callback.invoke(getCurrentStoreInfo())
        }
    }

    fun getCurrentStoreInfo() : StoreInfo {
        // If the helper is null or no row is active, this StoreInfo is returned with its default
        // field values.
        val storeInfo = StoreInfo()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select("pos_store_info").whereArgs("status = '1'").exec {
                    if(this.count > 0) {
                        moveToNext()
                        // Each matching row overwrites the same object. If two rows have status
                        // '1', the fields come from the second row the cursor returns.
                        while(!isAfterLast) {
                            storeInfo.bgId = getString(getColumnIndex("bgId"))
                            storeInfo.bgCode = getString(getColumnIndex("bgCode"))
                            storeInfo.bgName = getString(getColumnIndex("bgName"))
                            storeInfo.orgId = getString(getColumnIndex("orgId"))
                            storeInfo.orgCode = getString(getColumnIndex("orgCode"))
                            storeInfo.orgName = getString(getColumnIndex("orgName"))
                            storeInfo.orgType = getString(getColumnIndex("orgType"))
                            storeInfo.iscsUrl = getString(getColumnIndex("iscsUrl"))
                            storeInfo.status = getString(getColumnIndex("status"))
                            moveToNext()
                        }
                    }
                }
                // This is reached only when the query did not throw. Otherwise endTransaction in
                // the finally block ends the transaction without marking it successful.
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        return storeInfo
    }

    fun changeCurrentStoreInfoUrl(newUrl : String, storeId : String, callback : () -> Unit) {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The URL and id are passed as bound arguments, not concatenated into the SQL
                // text.
                execSQL("update pos_store_info set iscsUrl = ? where orgId = ?", arrayOf<Any>(newUrl, storeId))
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
                // This is in finally, so the callback fires even when the update fails. It does
                // not fire when the helper is null, because the block never runs.
                callback.invoke()
            }
        }
    }

    fun getStoreList() : ArrayList<StoreInfo> {
        val reVal = arrayListOf<StoreInfo>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select("pos_store_info").whereArgs("").exec {
                    if(this.count > 0) {
                        moveToNext()
                        while(!isAfterLast) {
                            val entity = StoreInfo()
                            entity.bgId = getString(getColumnIndex("bgId"))
                            entity.bgCode = getString(getColumnIndex("bgCode"))
                            entity.bgName = getString(getColumnIndex("bgName"))
                            entity.orgId = getString(getColumnIndex("orgId"))
                            entity.orgCode = getString(getColumnIndex("orgCode"))
                            entity.orgName = getString(getColumnIndex("orgName"))
                            entity.orgType = getString(getColumnIndex("orgType"))
                            entity.iscsUrl = getString(getColumnIndex("iscsUrl"))
                            entity.status = getString(getColumnIndex("status"))
                            // Each row gets its own StoreInfo, unlike getCurrentStoreInfo, which
                            // reuses one object.
                            reVal.add(entity)
                            moveToNext()
                        }
                    }
                }
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        return reVal
    }

    fun switchStore(orgId : String) {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL("update pos_store_info set status = '0' where 1 = 1 ")
                // Both updates share one transaction, so a failure leaves the previous active
                // store in place. If orgId matches no row, no store is active after the commit.
                execSQL("update pos_store_info set status = '1' where orgId = ?", arrayOf<Any>(orgId))
                setTransactionSuccessful()
            } catch (e : Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
}
