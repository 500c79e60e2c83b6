/*
 * Purges old point-of-sale data and files in one background pass, starting from deleteHistory.
 * That method runs five cleanup steps in a fixed order. Each database step wraps its statements in
 * one transaction. Cart child rows are always deleted before their pos_cart_h header, because the
 * child deletes find their cartIds through a subquery on the header table. deleteGPSLog is public
 * and can also be called on its own; the other steps are private.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.util.Log
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.db.CartConstant
import com.evlerex.mobile.common.service.util.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

/**
 * Inherits mContext and the transaction and ticket helpers it calls from CartService.
 */
class DeleteService(mContext: Context) : CartService(mContext) {

    /**
     * Runs the cleanup on a new thread, so the caller returns at once and successCallback runs on
     * that worker thread.
     */
    fun deleteHistory(successCallback:() -> Unit) {
        thread {
            Log.d(logTag, "deleteHistory()")
            try {
                // deleteBeforeCart runs first, so the carts it marks as cleared can be matched
                // later in this same pass by deleteHistoryCart's 30-day purge. Those carts are
                // only purged if their updateDate is already old enough.
                deleteBeforeCart()
                deleteDBLog()
                deleteHistoryCart()
                deleteErrorBill()
                deleteGPSLog()

                // This is reached only when no step throws. The private database steps catch their
                // own errors, so a failed transaction there does not stop the callback.
                successCallback()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //删除 miniGPS 内的 GPS-2020-01-01.txt 历史文件，只保留最近3天的文件，并清空 database/download 目录
    fun deleteGPSLog(){
        Log.d(logTag, "deleteGPSLog()")

        // Uses the external storage root when it is mounted, otherwise the app's private files
        // directory. The download path below is chosen the same way.
        val miniGPSPath:String
        if (android.os.Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED) {
            miniGPSPath =
                android.os.Environment.getExternalStorageDirectory().absolutePath + File.separator + "miniGPS"
        } else {
            miniGPSPath =
                mContext.filesDir.absolutePath + File.separator + "miniGPS"
        }

        val downloadPath:String
        if (android.os.Environment.getExternalStorageState() == android.os.Environment.MEDIA_MOUNTED) {
            downloadPath =
                android.os.Environment.getExternalStorageDirectory().absolutePath + File.separator + "database" + File.separator + "download"
        } else {
            downloadPath =
                mContext.filesDir.absolutePath + File.separator + "database" + File.separator + "download"
        }

        // Builds the file names to keep in the form GPS-yyyy-MM-dd.txt, from the current device
        // clock and default time zone.
        val retainFileList: MutableList<String> = ArrayList()
        val currentDate = Date()
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = currentDate
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        retainFileList.add("GPS-" + simpleDateFormat.format(calendar.time) + ".txt") //保存当天
        // Adding -1 to DAY_OF_WEEK moves the calendar back one whole day, crossing month
        // boundaries as needed.
        calendar.add(Calendar.DAY_OF_WEEK, -1)
        retainFileList.add("GPS-" + simpleDateFormat.format(calendar.time) + ".txt") //保存前1天
        calendar.add(Calendar.DAY_OF_WEEK, -1)
        retainFileList.add("GPS-" + simpleDateFormat.format(calendar.time) + ".txt") //保存前2天
        FileUtils.deleteFolderFile(miniGPSPath ,false,retainFileList)

        // An empty keep list is passed, so nothing in the download folder is exempt.
        FileUtils.deleteFolderFile(downloadPath ,false,ArrayList())
    }

    //删除7天前已上传的单据（保留最后一单）和30天前已清除的单据
    private fun deleteHistoryCart() {
        // lastDate is 604,800,000 ms (7 days) before now, and clearDate is 2,592,000,000 ms (30
        // days) before now. Both are epoch milliseconds, compared against pos_cart_h.updateDate.
        val currentTime = Date().time
        val lastDate = currentTime - (7L * 24 * 60 * 60 * 1000)
        val clearDate = currentTime - (30L * 24 * 60 * 60 * 1000)

        // The ticket number found here is excluded from the 7-day purge by the ticketNo <>
        // condition, so that one uploaded cart survives.
        val noClearNo = getLastTicketNo("and status in ('" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "')")

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The six child tables are emptied before the header, because each subquery would
                // find no cartIds once the pos_cart_h rows were gone.
                execSQL("delete from pos_cart_pay where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate' and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                execSQL("delete from pos_cart_d where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate' and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                execSQL("delete from pos_cart_d_edit where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate'and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                execSQL("delete from pos_cart_discount where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate'and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                execSQL("delete from pos_cart_discount_rule where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate'and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                execSQL("delete from pos_cart_discount_apportion where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$lastDate'and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo )")
                // The header goes last, using the same filter as the child deletes above.
                execSQL("delete from pos_cart_h where pos_cart_h.updateDate<'$lastDate' and status = '" + CartConstant.SEND_DATA_ERROR_AUTO_SUCCESS + "' and ticketNo <> $noClearNo ")

                // The second block repeats the same table order for cleared carts older than 30
                // days. It has no ticket exclusion.
                execSQL("delete from pos_cart_pay where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate' and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_d where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate' and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_d_edit where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate'and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_discount where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate'and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_discount_rule where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate'and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_discount_apportion where cartId in (select cartId from pos_cart_h where pos_cart_h.updateDate<'$clearDate'and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "')")
                execSQL("delete from pos_cart_h where pos_cart_h.updateDate<'$clearDate' and status = '" + CartConstant.SHOP_CART_ACT_STEP_CLEAR + "'")

                // This is reached only if all fourteen statements succeed. endTransaction in the
                // finally block runs in every case.
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
    /**
     * Removes carts in READY_DONE status whose origAmt equals the text '0.00', together with their
     * pay, discount and detail rows.
     */
    private fun deleteErrorBill() {
        // When db is null the whole block is skipped, and this applies to every database step
        // here.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                //删除状态为 READY_DONE 的，并且 pos_cart_h.origAmt = '0.00'
                execSQL("delete from pos_cart_pay where cartId in (select cartId from pos_cart_h where status = '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' and origAmt = '0.00')")
                execSQL("delete from pos_cart_discount where cartId in (select cartId from pos_cart_h where  status = '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' and origAmt = '0.00')")
                execSQL("delete from pos_cart_d where cartId in (select cartId from pos_cart_h where status = '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' and origAmt = '0.00')")
                execSQL("delete from pos_cart_h where status = '${CartConstant.SHOP_CART_ACT_STEP_READY_DONE}' and origAmt = '0.00' ")

                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    private fun deleteDBLog() {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Keeps only ids at or above max(id) minus 10000. For example, with max id 25000,
                // every row with an id below 15000 is deleted. On an empty table max(id) is NULL,
                // so the comparison matches nothing.
                execSQL("DELETE FROM pos_log where id <(SELECT max(id)-10000 FROM pos_log)")
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * Marks open sale and suspended carts of this store as cleared when they were created by
     * someone other than the current user.
     */
    private fun deleteBeforeCart() {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The user code and store id are bound as ? parameters, in that order. The status
                // values are built into the SQL text.
                execSQL(
                        """
                    | update pos_cart_h set status = '${CartConstant.SHOP_CART_ACT_STEP_CLEAR}' 
                    |  where status in ('${CartConstant.SHOP_CART_ACT_STEP_SALE}','${CartConstant.SHOP_CART_ACT_STEP_SUSPEND}')
                    |  and createUser <> ? 
                    |  and storId = ?
                """.trimMargin(),
                        arrayOf<Any?>(GlobalDefines.userCode, GlobalDefines.comStoreId)
                )
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
}
