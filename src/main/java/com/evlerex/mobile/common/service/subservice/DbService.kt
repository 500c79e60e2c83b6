/*
 * Runs SQLite reads and writes on GlobalServiceDefines.db against the cart header, status and
 * config tables. Each method does its work in one transaction, prints and swallows exceptions, and
 * ends the transaction in finally, so work stays uncommitted unless setTransactionSuccessful was
 * reached.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.ContentValues

import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.concurrent.thread

import org.jetbrains.anko.db.insert

class DbService : BaseService() {

    /**
     * 读取购物车头表中第一条记录的门店号
     */
    fun getPosCartStoreId(successCallback: (storeId: String) -> Unit, failCallback: () -> Unit) {

        // A new thread runs each call, so both callbacks run off the caller's thread; when db is
        // null neither callback runs.
        thread {
            GlobalServiceDefines.db?.use {
                try {
                    this.beginTransaction()
                    val cursor = this.rawQuery("select storId from pos_cart_h limit 1", arrayOf())
                    // Only the first row is read, and an empty pos_cart_h gives failCallback; if
                    // the query throws, neither callback runs.
                    if (cursor.count > 0) {
                        cursor.moveToNext()

                        val storId = cursor.getString(cursor.getColumnIndex("storId"))
                        successCallback(storId)
                    } else {
                        failCallback()
                    }
                    cursor.close()
                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    this.endTransaction()
                }
            }
        }
    }

    /**
     * 保存状态的变化
     */
    fun saveStatus(type: String, remark: String, storeId: String, callback: () -> Unit) {

        thread {

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val now = simpleDateFormat.format(Date())

            GlobalServiceDefines.db?.use {
                try {
                    // The status insert and the meal number reset share this transaction, so both
                    // commit together or neither does.
                    this.beginTransaction()

                    this.insert("pos_status",
                        "systemTime" to now,
                        "action" to type,
                        "userCode" to GlobalDefines.userCode,
                        "remark" to remark,
                        "storeId" to storeId)

                    // 重置该门店的取餐号
                    this.execSQL("update pos_config set reg_value  = '0' where reg_key = 'mealNo' and storeId = ?",
                        arrayOf<Any>(storeId))


                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    this.endTransaction()
                }
            }
            // This is outside the db block, so it runs once the transaction has ended, whether it
            // committed or threw, and also when db is null.
            callback()
        }
    }

    /**
     * Runs on the calling thread; an unknown cartId matches no row and still commits.
     */
    fun saveTableNoRemark(tableNo: String, remark: String, cartId: String) {
        GlobalServiceDefines.db?.use {
            try {
                this.beginTransaction()

                val dataAdd = ContentValues()
                dataAdd.put("tableNo", tableNo)
                dataAdd.put("remark", remark)


                this.update("pos_cart_h",
                    dataAdd,
                    "cartId = ?",
                    arrayOf(cartId))
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }
}
