/*
 * Downloads a stocktaking range file and loads it into the local database, and gives asynchronous
 * access to locally stored stocktaking orders. Most public methods return at once and start a new
 * thread that runs an action object, usually built with this service and the caller's callback.
 * dbGetLocalDetailSimple is the synchronous exception: it fills a map on the caller's thread. For
 * downloadOrderItem the path is: HTTP GET into a per-store folder, unzip to a CSV, then insert one
 * header row and the item rows in a single transaction. Along the way the callback reports "2" for
 * progress, "3" for success and "4" for failure. The database handle comes from
 * GlobalServiceDefines.db, and mContext comes from ConfigService.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.os.Environment
import android.util.Log

import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.checkv2.ItemBoV2
import com.evlerex.mobile.common.service.model.checkv2.OrderHeader
import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo
import com.evlerex.mobile.common.service.subservice.datasercvice.ConfigService
import com.evlerex.mobile.common.service.util.FileUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.HashMap
import java.util.UUID
import java.util.zip.ZipInputStream

import kotlin.concurrent.thread

import org.jetbrains.anko.db.IntParser
import org.jetbrains.anko.db.StringParser
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * RF盘点相关的本地数据与文件处理
 */
class RfCheckService(mContext: Context) : ConfigService(mContext) {

    /**
     * 检查本地是否已有该盘点单的盘点范围
     */
    fun dbCheckLocalOrderItem(
        storeId: String, orderId: String, ssoId: String,
        operBatchId: String, callback: (String) -> Unit
    ) {
        // The action object becomes the body of a new thread started by kotlin.concurrent.thread,
        // so this method returns before any work is done and callback runs on that worker thread,
        // not the caller's.
        thread(block = DbCheckLocalOrderItemAction(this, storeId, orderId, operBatchId, ssoId, callback))
    }

    /**
     * 从网络下载本次盘点添加的范围文件
     */
    fun downloadOrderItem(
        fileAddress: String, storeId: String, ssoId: String,
        type: String, operationId: String, callback: (String, String) -> Unit
    ) {
        Log.d(logTag, "downloadOrderItem(" +
                "fileAddress:$fileAddress, " +
                "storeId: $storeId, " +
                "")
        // All network, file and database work for the download happens on this worker thread;
        // every outcome reaches the caller only through callback.
        thread {
            //<editor-fold desc="获取下载地址并下载">
            val path = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                Environment.getExternalStorageDirectory().absolutePath
            } else {
                mContext.filesDir.absolutePath
            }

            //path: path + "/database/download/storeId/orderItem"
            val path1 = path + File.separator +
                    "database" + File.separator +
                    "download" + File.separator +
                    storeId + File.separator +
                    "orderItem"


            // The file name is the last URL path segment; operName drops its first four and last
            // four characters, e.g. ORD_5678.zip gives 5678, which becomes both the CSV name and
            // the orderId written to every inserted row.
            val array = fileAddress.split("/")
            val mFileName = array.last()
            val operName = mFileName.substring(4, mFileName.length - 4)
            try {
                Log.e("fileName", mFileName)
                val url = URL(fileAddress)
                val httpConn = url.openConnection() as HttpURLConnection
                httpConn.readTimeout = 60000
                httpConn.connectTimeout = 60000
                httpConn.setRequestProperty("Charset", "UTF-8")
                httpConn.requestMethod = "GET"
                // Reading responseCode sends the request; any status other than 200, such as 404
                // for a wrong address, ends the thread after a single "4" callback.
                val responseCode = httpConn.responseCode

                //如果地址错误，不会返回200，而是返回为404网页无法访问
                if (responseCode == 200) {
                    val input = httpConn.inputStream
                    var fos: FileOutputStream? = null
                    if (input != null) {
                        val fileUtils = FileUtils(path1)
                        fos = FileOutputStream(fileUtils.createFile(mFileName))
                        // The body is copied in 1 KB chunks until read returns -1, into a file
                        // named like the URL's last segment inside path1.
                        val b = ByteArray(1024)
                        var len = input.read(b)
                        while (len != -1) {
                            fos.write(b, 0, len)
                            len = input.read(b)
                        }
                    }
                    //使用完后关掉各种资源
                    if (fos != null) {
                        fos.flush()
                        fos.close()
                        input.close()
                        httpConn.disconnect()
                    }
                } else {
                    callback("4", "文件下载失败[$fileAddress]")
                    return@thread
                }
                //</editor-fold>


                //<editor-fold desc="解压并插入本地数据库">
                val csvFileName = "$operName.csv"
                // Several "2" messages can reach the caller before the final "3" or "4", both here
                // and from the progress loop in insertOrderItemCsv.
                callback("2", "解压文件中")
                // Every non-directory zip entry is written to the same csvFileName, so the CSV
                // ends up holding the content of the last such entry.
                unzipFile(path1 + File.separator + mFileName, path1 + File.separator, csvFileName)
                // Runs synchronously on this thread; a failure inside it is rethrown into the
                // catch below, so "3" is not sent after a failed load.
                insertOrderItemCsv(path1 + File.separator + csvFileName, operName, operationId, storeId, ssoId, type, callback)
                //</editor-fold>
                callback("3", "更新盘点范围成功")
            } catch (e: Exception) {
                e.printStackTrace()
                callback("4", "更新盘点范围失败：[${e.message}]")
            }
        }
    }

    /**
     * Shorthand overload that passes false for both isUpload and isSimple.
     */
    fun dbGetLocalDetail(
        orderId: String, operBatchId: String?,
        callback: (String, String?, OrderHeader?) -> Unit
    ) {
        dbGetLocalDetail(orderId, operBatchId, false, false, callback)
    }

    /**
     * 读取本地的盘点单明细与已盘数
     */
    fun dbGetLocalDetail(
        orderId: String, operBatchId: String?, isUpload: Boolean, isSimple: Boolean,
        callback: (String, String?, OrderHeader?) -> Unit
    ) {
        thread(block = DbGetLocalDetailAction(this, orderId, operBatchId, isUpload, isSimple, callback))
    }

    /**
     * 同步读取本地盘点单的范围数、已盘数与商品名
     */
    fun dbGetLocalDetailSimple(orderId: String, operBatchId: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Blocks the caller until the action has filled map; if GlobalServiceDefines.db is null
        // the safe call skips the query and an empty map is returned.
        GlobalServiceDefines.db?.use(DbGetLocalDetailSimpleAction(orderId, map, operBatchId))
        return map
    }

    /**
     * 在本地盘点范围中查找商品
     */
    fun getLocalItem(
        orderId: String, operBatchId: String, code: String,
        callback: (String, String?, ItemBoV2?) -> Unit
    ) {
        thread(block = RfCheckServiceGetLocalItemAction(this, code, orderId, operBatchId, callback))
    }

    /**
     * 保存盘点的商品
     */
    fun saveItem(
        item: ItemBoV2, storage: StorageGroupBo, storeId: String,
        callback: (String, String) -> Unit
    ) {
        thread(block = RfCheckServiceSaveItemAction(this, item, storage, storeId, callback))
    }

    /**
     * 查找本地盘点单对应的批次号
     */
    fun dbCheckLocalOperBatchId(
        orderId: String, ssoId: String, type: String,
        callback: (String, String) -> Unit
    ) {
        thread(block = DbCheckLocalOperBatchIdAction(this, orderId, ssoId, type, callback))
    }

    /**
     * 删除本地盘点单，isDeleteItem为true时同时删除盘点范围
     */
    fun deleteAll(
        orderId: String, operationId: String, isDeleteItem: Boolean,
        callback: (String, String) -> Unit
    ) {
        thread(block = RfCheckServiceDeleteAllAction(this, orderId, operationId, isDeleteItem, callback))
    }

    /**
     * 修改本地盘点单状态
     */
    fun changeStatus(status: String, orderId: String, operationId: String, callback: (String) -> Unit) {
        thread(block = ChangeStatusAction(status, orderId, operationId, callback))
    }

    /**
     * 删除本地的历史盘点单
     */
    fun deleteLocalHistory(operBatchIdList: List<String>, ssoId: String) {
        thread(block = RfCheckServiceDeleteLocalHistoryAction(this, operBatchIdList, ssoId))
    }

    /**
     * 删除Table为rf_order_item中八小时以前的数据
     * 通过storeId来过滤的数据范围
     */
    fun deleteOrderItem(storeId: String) {
        thread(block = RfCheckServiceDeleteOrderItemAction(this, storeId))
    }

    /**
     * 用远端的批次号替换本地盘点单的批次号
     */
    fun dbUpDateHeadOpId(storeId: String, localOpId: String, remoteOpId: String) {
        thread(block = RfCheckServiceDbUpDateHeadOpIdAction(this, remoteOpId, localOpId, storeId))
    }

    /**
     * 插入盘点范围的CSV文件
     */
    private fun insertOrderItemCsv(
        strFilePath: String, orderId: String, operationId: String,
        storeId: String, ssoId: String, type: String,
        callback: (String, String) -> Unit
    ) {
        // Fallback values used when the file is missing or counting fails, giving one progress
        // step per line.
        var lineCount = 1
        var linesPerPercent = 1
        //计算文件进度
        try {
            val fl = File(strFilePath)
            val t1 = System.currentTimeMillis()
            if (fl.exists()) {
                val flen = fl.length()
                val reader = LineNumberReader(FileReader(fl))
                // skip counts characters and the byte length is never smaller than the character
                // count, so this reads to the end; lineNumber then equals the number of line
                // terminators passed, so a final line without one is not counted.
                reader.skip(flen)
                lineCount = reader.lineNumber
                // One progress step per 1% of lines, at least 1. For example 2,500 lines give
                // linesPerPercent 25, so progress reaches 100 at the last line; with fewer than 100
                // lines linesPerPercent is 1 and progress equals the line count, which can exceed 100.
                linesPerPercent = lineCount / 100
                if (linesPerPercent == 0) {
                    linesPerPercent = 1
                }
                reader.close()
            }
            val t2 = System.currentTimeMillis()
            Log.e(logTag, "此种方法所耗时间为：${t2 - t1}ms,文件总条数为@：${lineCount}条")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Declared outside use so the finally block can close whichever of the three streams were
        // actually opened.
        var inStream: FileInputStream? = null
        var inputReader: InputStreamReader? = null
        var buffReader: BufferedReader? = null
        GlobalServiceDefines.db?.use {
            try {
                // The header and all item inserts share one transaction; endTransaction in the
                // finally block commits only if setTransactionSuccessful was reached, otherwise
                // every row from this file is rolled back.
                beginTransaction()


                val file = File(strFilePath)
                if (!file.isDirectory) {
                    inStream = file.inputStream()
                    inputReader = InputStreamReader(inStream as InputStream, "utf-8")
                    buffReader = inputReader?.let { BufferedReader(it) }
                    var line = buffReader?.readLine()

                    Log.d("DataService", "start--file->rf_order_detail")
                    // One header row per loaded file, with a fresh UUID as headerId and status
                    // "10"; localOperationId starts equal to operationId, and time is shared by
                    // the header and every item row.
                    val headerId = UUID.randomUUID().toString()
                    val time = Date().time.toString()


                    insert("rf_order_header",
                        "headerId" to headerId,
                        "storeId" to storeId,
                        "orderId" to orderId,
                        "ssoId" to ssoId,
                        "operationId" to operationId,
                        "localOperationId" to operationId,
                        "status" to "10",
                        "type" to type,
                        "createDate" to time)

                    var i = 0
                    var lastProgress = 0
                    //遍历当前行
                    do {
                        if (line == null) {
                            break
                        }
                        // Each line is split on the character with code 27, and only the first
                        // field is stored, as the itemId.
                        val fields = line.split(27.toChar())
                        if (fields.isNotEmpty()) {
                            //说明当前的盘点范围是所有产品
                            if (fields[0] == "0") {
                                // Copies one row per distinct itemId from pos_item, with the given
                                // orderId and time, then leaves the loop, so any lines after a "0"
                                // line are not read.
                                execSQL("""
                                    insert into rf_order_Item (orderId, storeId, itemId, createDate)
                                    select ? as orderId, storeId, itemId, ?
                                    from pos_item
                                    group by itemId
                                """.trimIndent(), arrayOf<Any>(orderId, time)
                                )
                                break
                            }
                            //说明并不是所有都要查,插入盘点范围的产品进去
                            insert("rf_order_item",
                                "storeId" to storeId,
                                "orderId" to orderId,
                                "itemId" to fields[0],
                                "createDate" to time)
                        }
                        i++
                        val progress = i / linesPerPercent
                        if (lastProgress != progress) {
                            callback("2", "将盘点范围文件加载到本地数据库中：$progress%")
                            lastProgress = progress
                        }
                        line = buffReader?.readLine()
                    } while (true)
                    Log.d("DataService", "end----file->rf_order_detail")
                } else {
                    Log.d("TestFile", "The File doesn't not exist.")
                }
                Log.d(logTag, "setTransactionSuccessful()")
                // Reached only when no statement threw, including when the path is a directory and
                // nothing was inserted.
                setTransactionSuccessful()

            } catch (e: Exception) {
                // The failure is rethrown with its message, so the caller in downloadOrderItem
                // reports "4" once instead of going on to send "3" success.
                e.printStackTrace()
                // Wrapping keeps the original exception as the cause while giving
                // downloadOrderItem a message it can put into its "4" callback.
                throw Exception("将盘点范围文件加载到本地数据库中异常[${e.message}]", e)
            } finally {
                Log.d(logTag, "endTransaction()")
                // The transaction is ended before the streams are closed, so a close failure
                // cannot leave the transaction open.
                endTransaction()
                buffReader?.close()
                inputReader?.close()
                inStream?.close()
            }
        }
    }

    /**
     * 解压指定的zip文件到目标文件夹，
     * 可以通过outFileName指定解压后的文件名称
     *
     * @param zipPath         文件路径
     * @param outputDirectory 解压后文件目标目录
     */
    @Throws(IOException::class)
    private fun unzipFile(zipPath: String, outputDirectory: String, outFileName: String) {
        Log.i(logTag, "开始解压的文件： $zipPath\n解压的目标路径：$outputDirectory")
        val directory = File(outputDirectory)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // Entries are read in archive order, and each nextEntry call positions the stream at the
        // start of that entry's data.
        val zipInputStream = ZipInputStream(FileInputStream(zipPath))
        var zipEntry = zipInputStream.nextEntry
        var len: Int
        val buffer = ByteArray(1024)
        while (zipEntry != null) {
            Log.i(logTag, "解压文件 入口 1： $zipEntry")
            if (!zipEntry.isDirectory) {
                // 如果是文件
                // 在指定的目录创建文件
                val file = File(outputDirectory + File.separator + outFileName)
                // createNewFile leaves an existing file in place, and FileOutputStream then
                // truncates it, so a repeated download replaces the old CSV.
                file.createNewFile()
                //将压缩文件内容写入到这个文件中
                val fos = FileOutputStream(file)
                // read returns -1 at the end of the current entry, which ends this loop before
                // moving on to the next entry.
                len = zipInputStream.read(buffer)
                while (len > 0) {
                    fos.write(buffer, 0, len)
                    len = zipInputStream.read(buffer)
                }

                //关流顺序，先打开的后关闭
                fos.close()

            }
            //定位到下一个文件入口
            zipEntry = zipInputStream.nextEntry
            Log.i(logTag, "解压文件 入口 2： $zipEntry")
        }
        zipInputStream.close()
        Log.i(logTag, "解压完成")
    }

}
