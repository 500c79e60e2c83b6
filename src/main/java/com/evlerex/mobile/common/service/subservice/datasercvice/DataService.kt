/*
 * Keeps local reference data in step with a remote service: item master, promotions, the promotion
 * blacklist and item promotion codes. Entry methods check the network flags on a worker thread and
 * then request a version or a file list from the API; the responses go to subscriber objects built
 * with this service. downLoadFile fetches each listed file over HTTP, unzips it if needed and
 * bulk-loads its rows into SQLite, using one transaction per file. Item rows are loaded into
 * pos_item_temp, and only after every listed file is loaded is the temp version recorded and the
 * move transaction run. Progress and results reach the caller through a (status, message)
 * callback: "1" when a request starts, "2" for progress, "3" when done and "4" on failure.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.os.Environment
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines.comStoreId
import com.evlerex.mobile.common.service.GlobalDefines.iscsStatus
import com.evlerex.mobile.common.service.GlobalDefines.netStatus
import com.evlerex.mobile.common.service.GlobalDefines.posPromType
import com.evlerex.mobile.common.service.GlobalDefines.tzService
import com.evlerex.mobile.common.service.GlobalServiceDefines.db
import com.evlerex.mobile.common.service.model.ReqDownLoadItem
import com.evlerex.mobile.common.service.model.ReqPosItemInfo
import com.evlerex.mobile.common.service.model.ResDownLoadFile
import com.evlerex.mobile.common.service.model.ResGetVersion
import com.evlerex.mobile.common.service.model.db.DataVersion
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.service.model.db.PosProm
import com.evlerex.mobile.common.service.util.FileUtils
import com.evlerex.mobile.common.util.NetworkScheduler
import org.jetbrains.anko.db.insert
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

/**
 * mContext supplies the fallback storage directory in downLoadFile and is passed to every response
 * subscriber created here; every database step goes through the shared db and does nothing when db
 * is null.
 */
class DataService(val mContext: Context) : BaseService(){
    /**
     * 更新本地资料版本号
     */
    fun upDateVersion(
        isInit: Boolean,
        storeId:String,
        successCallback: (String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Runs on a new thread, so the flag checks and the API set-up stay off the caller's
        // thread. Both netStatus and iscsStatus must be true. If either is false, failCallback
        // gets a message with both flag values, and no request is made.
        thread {
            Log.d(logTag, "upDateVersion(isInit: $isInit,storeId:$storeId)")
            if (!netStatus || !iscsStatus) {
                failCallback("未连接网络NET[$netStatus]ISCS[$iscsStatus][upDateVersion]")
                return@thread
            }
            // The argument order changes here: reqDataVersion takes storeId first and isInit
            // second, the reverse of upDateVersion.
            reqDataVersion(storeId,isInit, successCallback, failCallback)

        }
    }

    /**
     * 远程请求数据版本号
     */
    fun reqDataVersion(
        storeId: String,
        isInit: Boolean,
        successCallback: (String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        Log.d(logTag, "reqDataVersion( storeId: $storeId, isInit: $isInit)")
        // reqDataVersion makes no network-flag check of its own, so only callers that enter
        // through upDateVersion are guarded. It returns as soon as the subscription is set up.
        val itemInfo =
            ReqPosItemInfo()
        itemInfo.storId = storeId
        // The request always carries appVersion 1.0.0; storId is the only field that changes from
        // call to call.
        itemInfo.appVersion = "1.0.0"
        // The response is handled by ReqDataVersionCallback, which receives this service, isInit,
        // storeId, both callbacks and mContext.
        BaseApiClient.instance.baseApiService.getVersion(itemInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqDataVersionCallback(this, isInit, storeId, successCallback, failCallback, mContext))
    }

    // 设置时，请求主档
    fun settingReqGetItem(callback: (status: String, msg: String) -> Unit) {
        // Offline is reported here as status "4". upDataItem reports the same situation as "0", so
        // callers must treat the two entry points differently.
        thread {
            Log.d(logTag, "settingReqGetItem()")
            if (!netStatus || !iscsStatus) {
                callback("4", "未连接网络NET[$netStatus]ISCS[$iscsStatus][settingReqGetItem]")
                return@thread
            }
            // Both requests go to comStoreId, not a caller-chosen store. The formula request
            // starts right after reqGetItem subscribes and does not wait for the item download. It
            // is skipped silently when tzService or its itemService is null.
            reqGetItem(comStoreId, callback)
            tzService?.itemService?.reqFormulaDataList(comStoreId)
        }
    }

    // 设置时，请求促销
    fun settingReqGetProm(storeId: String,callback: (status: String, msg: String) -> Unit) {
        // Unlike settingReqGetItem, this uses the storeId it is given. Offline gives status "4"
        // with both flag values in the message.
        thread {
            Log.d(logTag, "settingReqGetProm()")
            if (!netStatus || !iscsStatus) {
                callback("4", "未连接网络NET[$netStatus]ISCS[$iscsStatus][settingReqGetProm]")
                return@thread
            }
            // reqGetProm sends status "1" at once, then picks the file or non-file API from
            // posPromType.
            reqGetProm(storeId,callback)
        }
    }

    // 设置时，请求促销黑名单
    fun settingReqGetPromBlackList(
        storeId: String,
        callback: (status: String, msg: String) -> Unit
    ) {
        // Follows the same flag guard as the other setting entry points. Only the request target,
        // reqGetPromBackList, differs.
        thread {
            Log.d(logTag, "settingReqGetPromBlackList()")
            if (!netStatus || !iscsStatus) {
                callback("4", "未连接网络NET[$netStatus]ISCS[$iscsStatus][settingReqGetProm]")
                return@thread
            }
            reqGetPromBackList(storeId,callback)
        }
    }

    fun upDataItem(storeId:String,isMast: Boolean, callback: (status: String, msg: String) -> Unit) {
        // Runs on its own thread because getLocalItemDataVersion opens the database and reqGetItem
        // starts network work.
        thread {
            // The DataVersion is filled by LocalItemDataVersionTransaction for this store; only
            // its tempLocalDataVersion, remoteDataVersion and localDataVersion fields are used
            // below.
            val di = getLocalItemDataVersion(storeId)
            Log.d(logTag, "主档版本：" + JSON.toJSONString(di))

            // isMast forces a request and skips both the version comparison and the network-flag
            // check.
            if(isMast) {
                reqGetItem(storeId,callback)
                return@thread
            }

            // The temp version is compared here, not the local one. Example: temp v4 and remote v5
            // with both flags up lead to reqGetItem; equal values report "0" with the local
            // version.
            if (di.tempLocalDataVersion != di.remoteDataVersion) {
                // When the versions differ but the device is offline, the caller gets the same "0"
                // as when nothing is needed, so this path never reports an error.
                if (!netStatus || !iscsStatus) {

                    callback("0", "主档[" + di.localDataVersion + "]")
                    return@thread
                }
                reqGetItem(storeId,callback)
            } else {
                callback("0", "主档[" + di.localDataVersion + "]")
            }
        }
    }

    fun upDataProm(callback: (status: String, msg: String) -> Unit) {
        thread {
            val di = getLocalPromDataVersion()
            Log.d(logTag, "促销版本：" + JSON.toJSONString(di))

            // A request is made only when local and remote differ and the remote value is not
            // empty. Example: local v3 with an empty remote version reports "0" and fetches
            // nothing.
            if (di.localDataVersion != di.remoteDataVersion && di.remoteDataVersion != "") {
                if (!netStatus || !iscsStatus) {

                    callback("0", "促销[" + di.localDataVersion + "]")
                    return@thread
                }
                // Always requests for comStoreId; this method has no store parameter.
                reqGetProm(comStoreId,callback)
            } else {
                callback("0", "促销[" + di.localDataVersion + "]")
            }
        }
    }

    fun upDataPromBackList(callback: (status: String, msg: String) -> Unit) {
        thread {
            Log.d(logTag, "upDataPromBackList()")
            // No version comparison is made. Whenever both flags are up, the blacklist is
            // requested again; the promotion version read here only labels the offline message.
            val pm = getLocalPromDataVersion()
            Log.d(logTag, "促销黑名单版本：" + JSON.toJSONString(pm))

            if (!netStatus || !iscsStatus) {

                callback("0", "促销黑名单[" + pm.localDataVersion + "]")
                return@thread
            }
            reqGetPromBackList(comStoreId,callback)
        }
    }

    /**
     * 对返回的数据版本信息init数据库
     */
    fun initDataVersion(data: ResGetVersion?,storeId:String) {
        // Runs InitDataVersionTransaction with the store and the raw response, which may be null.
        // When db is null, nothing runs.
        db?.use(InitDataVersionTransaction(storeId,data))
    }

    /**
     * 当远程更新数据版本时，修改本地数据库中的信息
     */
    fun changeDataVersion(
        data: ResGetVersion?,
        versionInfo: ArrayList<DataVersion>,
        storeId:String
    ) {
        db?.use {
            try {
                // Every update runs in one transaction. An exception from any step is printed and
                // swallowed, setTransactionSuccessful is skipped, and endTransaction in finally
                // rolls back all updates already made.
                this.beginTransaction()
                //查询本地是否有数据版本信息
                val cuu = rawQuery("select storeId from pos_data_version where storeId = ?", arrayOf(storeId))
                // If the store already has rows, they are updated one data_name at a time from
                // remoteDataVersion. A store with no rows has them created by initDataVersion from
                // the data response; versionInfo is not used in that case.
                if (cuu.count > 0) {
                    for (item in versionInfo) {
                        val sql= """
                        | update pos_data_version
                        | set  data_version = ? 
                        | where data_name = ? and storeId = ?
                    """.trimMargin()
                        // Only data_version is written. A name in versionInfo that has no row for
                        // this store matches nothing and changes nothing.
                        execSQL(sql, arrayOf("${item.remoteDataVersion}", "${item.dataName}", storeId))
                    }
                } else {
                    initDataVersion(data,storeId)
                }
                cuu.close()
                this.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                this.endTransaction()
            }
        }
    }

    /**
     * 获取数据库中本地版本信息
     */
    fun getDataVersion(storeId:String): ArrayList<DataVersion> {
        // The list is filled in place by GetDataVersionTransaction. With a null db the method
        // returns it empty.
        val versionInfo = ArrayList<DataVersion>()
        db?.use(GetDataVersionTransaction(storeId,versionInfo))
        return versionInfo
    }


    /**
     * 下载文件
     * @param type 主档（item）、促销（prom）、商品促销编码（itemCateCode）或促销黑名单（backList）
     */
    fun downLoadFile(
        resFile: ResDownLoadFile,
        type: String,
        storeId:String,
        callback: (status: String, msg: String) -> Unit
    ) {
        Log.d(logTag, "downLoadFile(resFile: $resFile, type: $type,storeId:$storeId,")
        // Every file of one response is downloaded and loaded one after another on this single
        // thread, so each file is in the database before the next download starts. All callbacks
        // fire from this thread.
        thread {

            //默认存放路径
            var path =
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                    // The external storage root is used when mounted; otherwise the app's private
                    // files directory is used.
                    Environment.getExternalStorageDirectory().absolutePath
                else
                    mContext.filesDir.absolutePath

            //以系统路径/database/download/门店/类型/
            path =
                path + File.separator + "database" + File.separator + "download" + File.separator + storeId + File.separator + type

            // The base URL is the store's filePath config value. A built-in default is used when
            // tzService, configService, the entry or its value is null. Each listed name is
            // appended to it directly, so the value must end with a separator.
            var filePath: String =
                tzService?.configService?.getConfig(storeId, "filePath")?.regValue
                    ?: "https://files.example/"
            // Example: storeId 001, type prom and version v5 give the directory
            // root/database/download/001/prom/v5. Every file of this response is saved inside it.
            val file = path + File.separator + resFile.version
            //如果远程的版本信息为空则说明没有文件需要下载
            if (resFile.version.isNullOrBlank()) {
                callback("3", "无文件下载")
                return@thread
            }
            // 已处理完成的文件数
            var finished = 0
            // Each listed name has its own try block. An exception reports "4" for that file and
            // moves to the next, but finished stays lower, so the version step never runs for this
            // response.
            resFile.data.forEachIndexed { index, fileName ->
                //分割字符串，取得扩展名，并替换原名字
                var nameParts = fileName.split(".")
                var fType = nameParts.last()
                // Example: version v5, index 2 and listed name a.b.zip give fType zip and fName
                // v5_2.zip. A name with no dot becomes its own fType.
                var fName = resFile.version + "_" + index + "." + fType
                try {
                    Log.e("fileName", fName)
                    //获取response
                    val urlStr = filePath + fileName
                    val url = URL(urlStr)
                    Log.d(logTag, "文件下载URL：$urlStr")
                    // Both timeouts are 60000 ms. Nothing is written to disk before the response
                    // code is known.
                    val conn = url.openConnection() as HttpURLConnection
                    conn.readTimeout = 60000
                    conn.connectTimeout = 60000
                    conn.setRequestProperty("Charset", "UTF-8")
                    conn.requestMethod = "GET"
                    val code = conn.responseCode
                    // return@thread leaves the whole thread lambda from inside the inline
                    // forEachIndexed. A non-200 code therefore stops all remaining files, not just
                    // this one.
                    if (code != 200) {
                        callback("4", "文件下载失败[$filePath$fileName]")
                        return@thread
                    }
                    val inputStream: InputStream? = conn.inputStream
                    var byteArray: ByteArray
                    //写入文件
                    var fileOutputStream: FileOutputStream? = null
                    if (inputStream != null) {
                        // Copies through a 1024-byte buffer. read returns -1 only at end of
                        // stream, so the loop writes every chunk, including a short last one.
                        byteArray = ByteArray(1024)
                        fileOutputStream =
                            FileOutputStream(FileUtils(file).createFile(fName))
                        var ch = 0
                        ch = inputStream.read(byteArray)

                        while (ch != -1) {
                            fileOutputStream.write(byteArray, 0, ch)
                            ch = inputStream.read(byteArray)
                        }
                    }
                    // The file is flushed and closed here, before the parsing below reopens it by
                    // path, so the readers see the complete download.
                    fileOutputStream?.let { fileOutputStream ->
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream?.close()
                        conn.disconnect()
                    }
                    Log.e(logTag, "$type step1:index[$index]")
                    //不同类型进行不同的文件打开操作
                    when (type) {
                        "item" -> {
                            // For items, json, zip and csv are loaded; any other extension is
                            // saved but not loaded, yet still counts toward finished.
                            when (fType) {
                                "json" -> {
                                    // readTxtFile returns only the first line, so the whole JSON
                                    // array must sit on one line. Unreadable files yield an empty
                                    // string.
                                    val jsonString = readTxtFile("$file/$fName")
                                    Log.e(logTag, "$type json step2:index[$index]")
                                    val posItems = JSON.parseArray(jsonString, PosItem::class.java) as ArrayList<PosItem>
                                    Log.e(logTag, "$type json step3:index[$index]")
                                    // The parsed list goes to pos_item_temp with this file's index
                                    // and the response version.
                                    doInsertItemTemp(posItems, index, resFile.version)
                                    Log.e(logTag, "$type json step4:index[$index]")

                                }
                                "zip" -> {
                                    // Drops the three-letter extension but keeps the dot: v5_2.zip
                                    // becomes v5_2.csv. unzipFile writes the archive content under
                                    // this name.
                                    val csvFileName = fName.substring(0, fName.length - 3) + "csv"
                                    // Status "2" is sent before unzipping because a large archive
                                    // can take a while. The later load sends its own percentage
                                    // messages.
                                    callback("2", "解压文件中")
                                    unzipFile(
                                        file + File.separator + fName,
                                        file + File.separator,
                                        csvFileName
                                    )
                                    Log.e(logTag, "$type zip step2:index[$index]")
                                    // The CSV load always reads the unzipped copy. Index 0 makes
                                    // it clear pos_item_temp first; later indexes add to it.
                                    insertItemCsvToTemp(
                                        file + File.separator + csvFileName,
                                        resFile.version,
                                         index,callback
                                    )
                                    Log.e(logTag, "$type zip step3:index[$index]")

                                }
                                "csv" -> {
                                    insertItemCsvToTemp(
                                        file + File.separator + fName,
                                        resFile.version,
                                         index,callback
                                    )
                                    Log.e(logTag, "$type csv step2:index[$index]")
                                }
                            }

                        }
                        "prom" -> {
                            when (fType) {
                                "zip" -> {
                                    // Same renaming as for items. Promotions accept only zip and
                                    // csv.
                                    val csvFileName = fName.substring(0, fName.length - 3) + "csv"
                                    unzipFile(
                                        file + File.separator + fName,
                                        file + File.separator,
                                        csvFileName
                                    )
                                    Log.e(logTag, "$type zip step2:index[$index]")
                                    // Each promotion file deletes and refills the store's pos_prom
                                    // rows in its own transaction. If a response lists several
                                    // files, only the rows of the last one remain.
                                    insertPromCsvFile(
                                        storeId,
                                        file + File.separator + csvFileName,
                                        resFile.version,
                                        callback
                                    )
                                    Log.e(logTag, "$type zip step3:index[$index]")

                                }
                                "csv" -> {
                                    insertPromCsvFile(
                                        storeId,
                                        file + File.separator + fName,
                                        resFile.version,
                                        callback
                                    )
                                    Log.e(logTag, "$type csv step2:index[$index]")
                                }
                            }

                        }
                        "itemCateCode" -> {
                            when (fType) {
                                "zip" -> {
                                    // Item promotion codes accept only zip and csv, renamed the
                                    // same way.
                                    val csvFileName = fName.substring(0, fName.length - 3) + "csv"
                                    unzipFile(
                                        file + File.separator + fName,
                                        file + File.separator,
                                        csvFileName
                                    )
                                    Log.e(logTag, "$type zip step2:index[$index]")
                                    // Each call clears comStoreId's rows in pos_item_cate_code, so
                                    // with several files the last one replaces the earlier ones.
                                    insertItemCodeCodeListCsvFile(
                                        file + File.separator + csvFileName,
                                        callback
                                    )
                                    Log.e(logTag, "$type zip step3:index[$index]")
                                }
                                "csv" -> {
                                    insertItemCodeCodeListCsvFile(
                                        file + File.separator + fName,
                                        callback
                                    )
                                    Log.e(logTag, "$type csv step2:index[$index]")

                                }
                            }
                        }
                        "backList" -> {
                            // The blacklist is loaded only from csv files; a zip listed for
                            // backList is saved but never unpacked or loaded.
                            when (fType) {
                                "csv" -> {
                                    insertPromBlackListCsvFile(
                                        file + File.separator + fName,
                                        callback
                                    )
                                    Log.e(logTag, "$type csv step2:index[$index]")
                                }
                            }
                        }
                    }
                    // Reached even when a CSV loader reported its own "4", because those loaders
                    // catch their exceptions and do not pass them up.
                    finished++
                    fun updateLocalDataVersionOk() {
                        // This local helper runs only after the last file. For items, the move
                        // transaction follows the fType of the last file handled. itemCateCode
                        // updates the list only for csv or zip. prom and backList just report "3"
                        // with the version.
                        when (type) {
                            "item" -> {
                                //主档下载完成后，将临时主档转为正式主档
                                callback("2", "临时主档转正式主档中")
                                // Status "5" carries the same text as the "2" sent just before it,
                                // and both come before the move transaction runs.
                                callback("5", "临时主档转正式主档中")
                                when (fType) {
                                    "json" -> {
                                        insertDownloadItem(resFile.version,storeId)
                                    }
                                    "zip", "csv" -> {
                                        insertDownloadItemCsv(resFile.version,storeId)
                                    }
                                }
                                callback("3", "主档[${resFile.version}]")

                            }
                            "backList" -> {
                                callback("3", "促销黑名单[${resFile.version}]")
                            }
                            "itemCateCode" -> {
                                // For a json itemCateCode file, no update runs, but "3" is still
                                // reported.
                                if (fType == "zip" || fType == "csv")
                                    updateItemCateCodeListCsv(storeId)
                                callback("3", "商品促销编码[${resFile.version}]")
                            }
                            "prom"-> {
                                callback("3", "促销[${resFile.version}]")
                            }
                        }
                    }
                    //未全部完成时显示进度，全部完成后收尾
                    if (finished < resFile.data.size) {
                        // Progress counts files, not rows. Example: after the first of three files
                        // the item message ends in 1/3.
                        when (type) {
                            "item" -> {
                                callback("2", "下载主档中：" + finished + "/${resFile.data.size}")
                            }
                            "backList" -> {

                                callback("2", "下载促销黑名单中：" + finished + "/${resFile.data.size}")
                            }
                            "itemCateCode" -> {
                                callback("2", "下载商品促销编码中：" + finished + "/${resFile.data.size}")
                            }
                            "prom" -> {
                                //数据未全部下载完成，显示当前状态(第几条，共多少条)
                                callback("2", "下载促销中：" + finished + "/${resFile.data.size}")
                            }
                        }
                    } else {
                        // The temp version is recorded only after every file has been written and loaded.
                        changeTempDataVersion(storeId, type, resFile.version)
                        // changeTempDataVersion has already run, so the temp version is stored
                        // before the item move and before status "3" is sent.
                        updateLocalDataVersionOk()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failure text is chosen by type. An unknown type gets no callback at all, and
                    // the loop continues with the next file.
                    when (type) {
                        "item" -> {
                            callback("4", "更新主档失败：[${e.message}]")
                        }

                        "prom" -> {
                            callback("4", "下载促销失败：[${e.message}]")
                        }
                        "itemCateCode" -> {
                            callback("4", "下载商品促销编码失败：[${e.message}]")
                        }
                        "backList" -> {
                            callback("4", "下载促销黑名单失败：[${e.message}]")
                        }
                    }

                }
            }
        }
    }


    /**
     * 将主档数据存放到数据库
     */
    @Synchronized
    fun doInsertItemTemp(
        posItemList: ArrayList<PosItem>,
        index: Int,
        version: String
    ) {
        // @Synchronized locks on this DataService instance, so two JSON item loads cannot insert
        // at once. The CSV loaders have no such lock.
        db?.use(DoInsertItemTempTransaction(version, index,posItemList))
    }

    fun reqGetItem( storeId: String, callback: (status: String, msg: String) -> Unit) {
        Log.d(logTag, "reqGetItem(storeId: $storeId")
        // Status "1" is sent before the request. The request is fixed to type file, and no
        // network-flag check is made here.
        callback("1", "获取远程主档信息")
        val itemInfo =
            ReqDownLoadItem()
        itemInfo.storId = storeId
        itemInfo.type = "file"
        // The response goes to ReqGetItemCallback along with this service, the callback, storeId
        // and mContext.
        BaseApiClient.instance.baseApiService.getItemInfo(itemInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqGetItemCallback(this, callback, storeId,mContext))
    }

    fun reqGetProm(
        storeId: String,
        callback: (status: String, msg: String) -> Unit
    ) {
        Log.d(logTag, "reqGetProm(storeId: $storeId")
        callback("1", "获取促销信息")
        // posPromType decides the API. Only "file" uses getProm with the type set; any other value
        // uses getProm2.
        if (posPromType == "file") {
            val itemInfo =
                ReqPosItemInfo()
            itemInfo.storId = storeId
            itemInfo.type = posPromType
            BaseApiClient.instance.baseApiService.getProm(itemInfo)
                .compose(NetworkScheduler.compose())
                .subscribe(ReqGetPromCallback(this, callback, storeId,mContext))
        } else {
            val itemInfo =
                ReqPosItemInfo()
            itemInfo.storId = storeId
            // The non-file request leaves type unset, and its subscriber takes storeId before the
            // callback, unlike ReqGetPromCallback.
            BaseApiClient.instance.baseApiService.getProm2(itemInfo)
                .compose(NetworkScheduler.compose())
                .subscribe(ReqGetProm2Callback(this, storeId, callback,mContext))
        }

    }

    /**
     * 请求促销黑名单
     * @param callback 回调函数
     */
    fun reqGetPromBackList(storeId:String,callback: (status: String, msg: String) -> Unit) {
        // Status "1" first, then the blacklist request for the given store, with no network-flag
        // check.
        callback("1", "获取促销黑名单信息")
        val itemInfo =
            ReqPosItemInfo()
        itemInfo.storId = storeId

        BaseApiClient.instance.baseApiService.getPromBlackNameList(itemInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqGetPromBackListCallback(this, callback, storeId,mContext))
    }

    /**
     * 请求商品促销编码
     * @param callback 回调函数
     */
    fun reqGetItemCateCodeList(storeId:String,callback: (status: String, msg: String) -> Unit) {
        // Status "1" first, then the code-list request for the given store, handled by
        // ReqGetItemCateCodeListCallback.
        callback("1", "获取商品促销编码信息")
        val itemInfo =
            ReqPosItemInfo()
        itemInfo.storId = storeId

        BaseApiClient.instance.baseApiService.getItemCateCodeList(itemInfo)
            .compose(NetworkScheduler.compose())
            .subscribe(ReqGetItemCateCodeListCallback(this, callback,storeId, mContext))
    }


    fun updateProm(storeId:String,proms: ArrayList<PosProm>, isAll: Boolean) {
        // isAll, the store and the list go to UpdatePromTransaction unchanged; with a null db
        // nothing happens.
        db?.use(UpdatePromTransaction(isAll,storeId,proms))
    }

    /**
     * 更新本地数据版本信息
     */
    fun upDateLocalDataVersion(dataName: String, version: String) {
        // Takes no store id; only the version and data name reach
        // UpDateLocalDataVersionTransaction.
        db?.use(UpDateLocalDataVersionTransaction(version,dataName))
    }

    fun getLocalDataVersion(
        successCallback: (status: String, msg: String) -> Unit,
        failCallback: (msg: String) -> Unit
    ) {
        // Runs on a new thread and reports through successCallback from that thread, with status
        // "2".
        thread {
            try {
                val version = getLocalItemDataVersion(comStoreId)
                val prom = getLocalPromDataVersion()
                // Joins the item and promotion local versions with a bar, for example v5|v3. Any
                // exception from either read goes to failCallback instead.
                successCallback("2", "${version.localDataVersion}|${prom.localDataVersion}")
            } catch (e: Exception) {
                failCallback("比较本地主档版本信息失败：$e[getLocalDataVersion]")
            }
        }
    }

    private fun getLocalItemDataVersion(storeId:String): DataVersion {
        // A fresh DataVersion is filled in place by the transaction and returned with its defaults
        // if db is null.
        val version = DataVersion()
        db?.use(LocalItemDataVersionTransaction(storeId,version))
        return version
    }

    private fun getLocalPromDataVersion(): DataVersion {
        // Takes no store id, unlike the item version lookup; which rows are read is left to
        // LocalPromDataVersionTransaction.
        val version = DataVersion()
        db?.use(LocalPromDataVersionTransaction(version))
        return version
    }

    private fun changeTempDataVersion(storeId:String,dataName: String, version: String) {
        // downLoadFile passes its type here as dataName, so item, prom, itemCateCode or backList
        // is the name recorded.
        db?.use(ChangeTempDataVersionTransaction(version,dataName,storeId))
    }

    /**
     * 读入TXT文件的第一行
     */
    private fun readTxtFile(strFilePath: String): String {
        val path = strFilePath
        // Returns "" when the path is a directory or the file cannot be opened or read; otherwise
        // only the first line.
        var content = ""
        // 打开文件
        val file = File(path)
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory) {
            Log.d("TestFile", "The File doesn't not exist.")
        } else {
            try {
                val instream = FileInputStream(file)
                val inputreader = InputStreamReader(instream, "utf-8")
                val buffreader = BufferedReader(inputreader)
                content = buffreader.readLine()
                instream.close()
            } catch (e: FileNotFoundException) {
                Log.d("TestFile", "The File doesn't not exist.")
            } catch (e: IOException) {
                Log.d("TestFile", e.message.toString())
            }

        }
        return content
    }

    private fun insertDownloadItem(version: String,storeId:String) {
        // Runs after every JSON item file is in pos_item_temp, with the response version and
        // store.
        db?.use(InsertDownloadItemTransaction(storeId,version))
    }

    private fun insertDownloadItemCsv(version: String,storeId:String) {
        // Waits 100 ms on the download thread before the CSV move transaction starts.
        Thread.sleep(100)
        db?.use(InsertDownloadItemCsvTransaction(storeId,version))

    }

    private fun updateItemCateCodeListCsv(storeId:String) {
        // Runs only after every itemCateCode csv or zip file has been loaded for this response.
        db?.use(UpdateItemCateCodeListCsvTransaction(storeId))
    }

    private fun insertPromBlackListCsvFile(
        strFilePath: String,
        callback: (status: String, msg: String) -> Unit
    ) {
        // lineNumber only feeds the progress text. If counting fails, it stays 0 and the load
        // still runs.
        var lineNumber = 0
        try {
            //获取CSV行数
            val file = File(strFilePath)
            val startTime = System.currentTimeMillis()
            if (file.exists()) {
                val fileLength = file.length()
                // Skipping as many characters as the file has bytes reads to the end.
                // LineNumberReader counts line terminators, so a last line without one is not
                // counted.
                val readLine = LineNumberReader(FileReader(file))
                //skip跳过整个文件长度
                readLine.skip(fileLength)
                // 最后读到的行数即为总的行数
                lineNumber = readLine.lineNumber
                readLine.close()
            }
            val endTime = System.currentTimeMillis()
            Log.e(logTag, "此种方法所耗时间为：" + (endTime - startTime)+"ms,文件总条数为@："+lineNumber+"条")
        }catch (e:Exception){
            e.printStackTrace()
        }

        var `is`: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        db?.use {
            // i starts at 10000000, and the progress text subtracts it again. After 3000 rows, i
            // is 10003000 and the message shows 3000/lineNumber; it fires every 1000 rows.
            var i = 10000000

            // Ends the transaction first, then closes the readers. The end commits only if
            // setTransactionSuccessful ran; otherwise it rolls back the delete and every insert.
            // It is called from finally on both paths.
            fun closeAll() {
                Log.d(logTag, "endTransaction()")
                this.endTransaction()
                br?.close()
                isr?.close()
                `is`?.close()

            }
            try {
                try {
                    this.beginTransaction()
                    val file = File(strFilePath)
                    // 如果path是传递过来的参数，可以做一个非目录的判断
                    if (file.isDirectory) {
                        Log.d("TestFile", "The File doesn't not exist.")
                    } else {
                        `is` = FileInputStream(file)
                        isr = InputStreamReader(`is`, "utf-8")
                        br = BufferedReader(isr)
                        var sql: String? = br?.readLine()

                        // Clears rows whose stor_id is comStoreId. Inserted rows take stor_id from
                        // the file's first column, not from comStoreId.
                        delete(
                            "pos_prom_black_list",
                            "stor_id = ?",
                            arrayOf("$comStoreId")
                        )


                        // 分行读取
                        while (sql != null) {
                            val colArr = sql.split('\u001B')
                            insert(
                                "pos_prom_black_list",
                                "stor_id" to colArr[0],
                                "prom_no" to colArr[1],
                                "prom_type" to colArr[2],
                                "cate_code" to colArr[3],
                                "item_code" to colArr[4]
                            )



                            i++
                            if (i % 1000 == 0) {
                                Log.d(logTag, i.toString())
                                callback("2", "更新促销黑名单中：" + (i - 10000000) + "/$lineNumber")
                            }
                            sql = br?.readLine()
                        }

                    }
                    Log.d(logTag, "setTransactionSuccessful()")
                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                closeAll()
            }
        }


    }

    private fun insertItemCodeCodeListCsvFile(
        strFilePath: String,
        callback: (status: String, msg: String) -> Unit
    ) {
        var lineNumber = 0
        try {
            //获取CSV行数
            val file = File(strFilePath)
            val startTime = System.currentTimeMillis()
            if (file.exists()) {
                val fileLength = file.length()
                val readLine = LineNumberReader(FileReader(file))
                //skip跳过整个文件长度
                readLine.skip(fileLength)
                // 最后读到的行数即为总的行数
                lineNumber = readLine.lineNumber
                readLine.close()
            }
            val endTime = System.currentTimeMillis()
            Log.e(logTag, "此种方法所耗时间为：" + (endTime - startTime)+"ms,文件总条数为@："+lineNumber+"条")
        }catch (e:Exception){
            e.printStackTrace()
        }


        var `is`: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        db?.use {
            // Same counter scheme as the blacklist load: progress every 1000 rows, shown as i
            // minus 10000000.
            var i = 10000000
            fun closeAll() {
                Log.d(logTag, "endTransaction()")
                this.endTransaction()
                br?.close()
                isr?.close()
                `is`?.close()

            }
            try {
                try {
                    this.beginTransaction()
                    val file = File(strFilePath)
                    // 如果path是传递过来的参数，可以做一个非目录的判断
                    if (file.isDirectory) {
                        Log.d("TestFile", "The File doesn't not exist.")
                    } else {
                        `is` = FileInputStream(file)
                        isr = InputStreamReader(`is`, "utf-8")
                        br = BufferedReader(isr)
                        var sql: String? = br?.readLine()

                        // Clears and refills only comStoreId's rows, in one transaction, so a
                        // failed line leaves the earlier list intact.
                        delete(
                            "pos_item_cate_code",
                            "storeId = ?",
                            arrayOf("$comStoreId")
                        )

                        // 分行读取
                        while (sql != null) {
                            // Only columns 1 and 4 are kept, as cateCode and itemCode; the other
                            // columns are read past. Fewer than five columns throws and rolls back
                            // the file.
                            val colArr = sql.split('\u001B')
                            insert(
                                "pos_item_cate_code",
                                "storeId" to comStoreId,
                                "cateCode" to colArr[1],
                                "itemCode" to colArr[4]
                            )

                            i++
                            if (i % 1000 == 0) {
                                Log.d(logTag, i.toString())

                                callback("2", "更新商品促销编码中：" + (i - 10000000) + "/$lineNumber")
                            }
                            sql = br?.readLine()
                        }

                    }
                    Log.d(logTag, "setTransactionSuccessful()")
                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                closeAll()
            }
        }
    }

    private fun insertPromCsvFile(
        storeId:String,
        strFilePath: String,
        version: String,
        callback: (status: String, msg: String) -> Unit
    ) {
        Log.d(logTag, "insertPromCsvFile(storeId:$storeId,strFilePath: $strFilePath, version: $version)")
        var lineNumber = 0
        try {
            //获取CSV行数
            val file = File(strFilePath)
            val startTime = System.currentTimeMillis()
            if (file.exists()) {
                val fileLength = file.length()
                val readLine = LineNumberReader(FileReader(file))
                //skip跳过整个文件长度
                readLine.skip(fileLength)
                // 最后读到的行数即为总的行数
                lineNumber = readLine.lineNumber
                readLine.close()
            }
            val endTime = System.currentTimeMillis()
            Log.e(logTag, "此种方法所耗时间为：" + (endTime - startTime)+"ms,文件总条数为@："+lineNumber+"条")
        }catch (e:Exception){
            e.printStackTrace()
        }
        var `is`: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        db?.use {
            fun closeAll() {
                Log.d(logTag, "endTransaction()")
                this.endTransaction()
                br?.close()
                isr?.close()
                `is`?.close()

            }

            try {
                try {
                    this.beginTransaction()
                    val file = File(strFilePath)
                    // 如果path是传递过来的参数，可以做一个非目录的判断
                    if (file.isDirectory) {
                        Log.d("TestFile", "The File doesn't not exist.")
                    } else {
                        `is` = FileInputStream(file)
                        isr = InputStreamReader(`is` as InputStream, "utf-8")
                        br = isr?.let { BufferedReader(it) }
                        var sql: String? = br?.readLine()
                        // prom_id joins comStoreId and the counter as text. Store S01 and the
                        // first row give S0110000000, so ids are unique within one file load.
                        var i = 10000000
                        // 分行读取
                        delete("pos_prom", "storeId = ?", arrayOf(storeId))
                        while (sql != null) {

                            val colArr = sql.split('\u001B')
                            // The column count decides how many fields are stored. 29 or more adds
                            // apply_scope, 28 stops at add_rebate, 24 to 27 stop at prom_level,
                            // and 23 stops at disc_gran.
                            if (colArr.size > 28) {
                                insert(
                                    "pos_prom",
                                    "prom_id" to comStoreId + i,
                                    "be_id" to colArr[1],
                                    "stor_id" to colArr[2],
                                    "prom_title" to colArr[3],
                                    "prom_no" to colArr[4],
                                    "cate_code_a" to colArr[5],
                                    "qty_a" to colArr[6],
                                    "rebate_a" to colArr[7],
                                    "cate_code_b" to colArr[8],
                                    "qty_b" to colArr[9],
                                    "rebate_b" to colArr[10],
                                    "cate_code_c" to colArr[11],
                                    "qty_c" to colArr[12],
                                    "rebate_c" to colArr[13],
                                    "cate_code_d" to colArr[14],
                                    "qty_d" to colArr[15],
                                    "rebate_d" to colArr[16],
                                    "db_version" to colArr[17],
                                    "last_time" to colArr[18],
                                    "last_user" to colArr[19],
                                    "prom_type" to colArr[20],
                                    "disc_type" to colArr[21],
                                    "disc_gran" to colArr[22],
                                    "storeId" to storeId,
                                    "prom_level" to colArr[23],
                                    "upper_amt" to colArr[24],
                                    "upper_type" to colArr[25],
                                    "add_qty" to colArr[26],
                                    "add_rebate" to colArr[27],
                                    "apply_scope" to colArr[28]
                                )
                            } else if (colArr.size > 27) {
                                insert(
                                    "pos_prom",
                                    "prom_id" to comStoreId + i,
                                    "be_id" to colArr[1],
                                    "stor_id" to colArr[2],
                                    "prom_title" to colArr[3],
                                    "prom_no" to colArr[4],
                                    "cate_code_a" to colArr[5],
                                    "qty_a" to colArr[6],
                                    "rebate_a" to colArr[7],
                                    "cate_code_b" to colArr[8],
                                    "qty_b" to colArr[9],
                                    "rebate_b" to colArr[10],
                                    "cate_code_c" to colArr[11],
                                    "qty_c" to colArr[12],
                                    "rebate_c" to colArr[13],
                                    "cate_code_d" to colArr[14],
                                    "qty_d" to colArr[15],
                                    "rebate_d" to colArr[16],
                                    "db_version" to colArr[17],
                                    "last_time" to colArr[18],
                                    "last_user" to colArr[19],
                                    "prom_type" to colArr[20],
                                    "disc_type" to colArr[21],
                                    "disc_gran" to colArr[22],
                                    "storeId" to storeId,
                                    "prom_level" to colArr[23],
                                    "upper_amt" to colArr[24],
                                    "upper_type" to colArr[25],
                                    "add_qty" to colArr[26],
                                    "add_rebate" to colArr[27]
                                )
                            } else if (colArr.size > 23) {
                                insert(
                                    "pos_prom",
                                    "prom_id" to comStoreId + i,
                                    "be_id" to colArr[1],
                                    "stor_id" to colArr[2],
                                    "prom_title" to colArr[3],
                                    "prom_no" to colArr[4],
                                    "cate_code_a" to colArr[5],
                                    "qty_a" to colArr[6],
                                    "rebate_a" to colArr[7],
                                    "cate_code_b" to colArr[8],
                                    "qty_b" to colArr[9],
                                    "rebate_b" to colArr[10],
                                    "cate_code_c" to colArr[11],
                                    "qty_c" to colArr[12],
                                    "rebate_c" to colArr[13],
                                    "cate_code_d" to colArr[14],
                                    "qty_d" to colArr[15],
                                    "rebate_d" to colArr[16],
                                    "db_version" to colArr[17],
                                    "last_time" to colArr[18],
                                    "last_user" to colArr[19],
                                    "prom_type" to colArr[20],
                                    "disc_type" to colArr[21],
                                    "disc_gran" to colArr[22],
                                    "storeId" to storeId,
                                    "prom_level" to colArr[23]
                                )
                            } else if (colArr.size > 22) {
                                // A line of 22 columns or fewer is skipped without error but still
                                // advances i. Column 0 is never stored, and storeId always comes
                                // from the parameter.
                                insert(
                                    "pos_prom",
                                    "prom_id" to comStoreId + i,
                                    "be_id" to colArr[1],
                                    "stor_id" to colArr[2],
                                    "prom_title" to colArr[3],
                                    "prom_no" to colArr[4],
                                    "cate_code_a" to colArr[5],
                                    "qty_a" to colArr[6],
                                    "rebate_a" to colArr[7],
                                    "cate_code_b" to colArr[8],
                                    "qty_b" to colArr[9],
                                    "rebate_b" to colArr[10],
                                    "cate_code_c" to colArr[11],
                                    "qty_c" to colArr[12],
                                    "rebate_c" to colArr[13],
                                    "cate_code_d" to colArr[14],
                                    "qty_d" to colArr[15],
                                    "rebate_d" to colArr[16],
                                    "db_version" to colArr[17],
                                    "last_time" to colArr[18],
                                    "last_user" to colArr[19],
                                    "prom_type" to colArr[20],
                                    "disc_type" to colArr[21],
                                    "disc_gran" to colArr[22],
                                    "storeId" to storeId
                                )
                            }

                            i++
                            if (i % 1000 == 0) {
                                Log.d(logTag, i.toString())
                                //數據未全部下載完成，顯示當前狀態(第幾條，共多少條)
                                callback("2", "更新配置信息中：" + (i - 10000000) + "/$lineNumber")
                            }
                            sql = br?.readLine()
                        }

                    }
                    // The prom local version is keyed to comStoreId, not the storeId parameter.
                    // Being inside the transaction, it is kept only if the whole file loaded.
                    execSQL("update pos_data_version set " +
                            "local_data_version  = ? " +
                            "where data_name = 'prom' and " +
                            "storeId = ?",
                        arrayOf(version, "$comStoreId")
                    )
                    Log.d(logTag, "setTransactionSuccessful()")
                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                closeAll()
            }
        }


    }

    private fun insertItemCsvToTemp(
        strFilePath: String,
        version: String,
        index: Int,
        callback: (status: String, msg: String) -> Unit
    ) {
        //获取CSV行数，进度按每百分之一行计算
        var totalLines = 1
        // lineNumber is rows per percent step. 1000 lines give 10, so the message moves one
        // percent every 10 rows. Fewer than 100 lines, or a failed count, give 1.
        var lineNumber = 1
        try {
            val file = File(strFilePath)
            val startTime = System.currentTimeMillis()
            if (file.exists()) {
                val fileLength = file.length()
                val readLine = LineNumberReader(FileReader(file))
                //skip跳过整个文件长度
                readLine.skip(fileLength)
                //最后读到的行数即为总的行数
                totalLines = readLine.lineNumber
                lineNumber = (totalLines / 100).coerceAtLeast(1)
                readLine.close()
            }
            val endTime = System.currentTimeMillis()
            Log.e(logTag, "此种方法所耗时间为：" + (endTime - startTime)+"ms,文件总条数为@："+totalLines+"条")

        }catch (e:Exception){
            e.printStackTrace()
        }


        var `is`: FileInputStream? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        db?.use {
            fun closeAll() {
                Log.d(logTag, "endTransaction()")
                this.endTransaction()
                br?.close()
                isr?.close()
                `is`?.close()

            }

            try {
                try {
                    this.beginTransaction()
                    val file = File(strFilePath)
                    // 如果path是传递过来的参数，可以做一个非目录的判断
                    if (file.isDirectory) {
                        Log.d("TestFile", "The File doesn't not exist.")
                    } else {
                        `is` = FileInputStream(file)
                        isr = InputStreamReader(`is` as InputStream, "utf-8")
                        br = isr?.let { BufferedReader(it) }
                        var sql: String? = br?.readLine()
                        // Clears the whole temp table, not one store's rows, before inserting the
                        // first file. Later files add to the rows loaded from the ones before them.
                        if (index == 0) {
                            delete("pos_item_temp", null, null)
                        }
                        Log.d("DataService", "start--file->pos_item_temp")
                        // num counts rows inserted so far; cnt holds the last percentage reported,
                        // so each value is sent once.
                        var num = 0
                        var cnt = 0
                        // 分行读取
                        while (sql != null) {
                            val colArr = sql.split('\u001B')
                            // 60 or more columns store all fields through shelfLifeHour. 36 to 59
                            // stop at saleTax, and fewer stop at status. Under 35 columns an index
                            // exception rolls back the file.
                            if (colArr.size >= 60) {
                                // content and onlineStruName both take column 1. version and
                                // vIndex come from the parameters, tying each row to its download
                                // and file.
                                insert(
                                    "pos_item_temp",
                                    "itemId" to colArr[0],
                                    "content" to colArr[1],
                                    "onlineStruName" to colArr[1],
                                    "onlineStruCode" to colArr[2],
                                    "stockQty" to colArr[3],
                                    "priceA" to colArr[4],
                                    "priceB" to colArr[5],
                                    "barCode" to colArr[6],
                                    "itemName" to colArr[7],
                                    "pointInc" to colArr[8],
                                    "itemCode" to colArr[9],
                                    "cateCode" to colArr[10],
                                    "vendName" to colArr[11],
                                    "vendCode" to colArr[12],
                                    "isAllowUpdPrice" to colArr[13],
                                    "isAllowUpdDisc" to colArr[14],
                                    "pointDec" to colArr[15],
                                    "execRemark" to colArr[16],
                                    "brandCode" to colArr[17],
                                    "isAllowUpdQty" to colArr[18],
                                    "isAllowDel" to colArr[19],
                                    "itemImgUrl" to colArr[20],
                                    "formulaId" to colArr[21],
                                    "categoryId" to colArr[22],
                                    "bonusFlag" to colArr[23],
                                    "promRule" to colArr[24],
                                    "formulaType" to colArr[25],
                                    "memdiscRule" to colArr[26],
                                    "rfProperty" to colArr[27],
                                    "priceC" to colArr[28],
                                    "storageGroup" to colArr[29],
                                    "promType" to colArr[30],
                                    "priceNormal" to colArr[31],
                                    "openPrice" to colArr[32],
                                    "unitCode" to colArr[33],
                                    "status" to colArr[34],
                                    "saleTax" to colArr[35],
                                    "version" to version,
                                    "vIndex" to index,
                                    "flagWeight" to colArr[36],
                                    "soldBy" to colArr[37],
                                    "flagExpense" to colArr[38],
                                    "flagExpiration" to colArr[39],
                                    "flagCyclePack" to colArr[40],
                                    "specType" to colArr[41],
                                    "operStatus" to colArr[42],
                                    "vatno" to colArr[43],
                                    "vat" to colArr[44],
                                    "computemode" to colArr[45],
                                    "packSize" to colArr[46],
                                    "regionName" to colArr[47],
                                    "itemType" to colArr[48],
                                    "deptId" to colArr[49],
                                    "deptCode" to colArr[50],
                                    "deptName" to colArr[51],
                                    "groupStruId" to colArr[52],
                                    "groupStruCode" to colArr[53],
                                    "groupStruName" to colArr[54],
                                    "capacity" to colArr[55],
                                    "model" to colArr[56],
                                    "stockUnit" to colArr[57],
                                    "shelfLifeDay" to colArr[58],
                                    "shelfLifeHour" to colArr[59]
                                )
                            } else if (colArr.size >= 36) {
                                insert(
                                    "pos_item_temp",
                                    "itemId" to colArr[0],
                                    "content" to colArr[1],
                                    "onlineStruName" to colArr[1],
                                    "onlineStruCode" to colArr[2],
                                    "stockQty" to colArr[3],
                                    "priceA" to colArr[4],
                                    "priceB" to colArr[5],
                                    "barCode" to colArr[6],
                                    "itemName" to colArr[7],
                                    "pointInc" to colArr[8],
                                    "itemCode" to colArr[9],
                                    "cateCode" to colArr[10],
                                    "vendName" to colArr[11],
                                    "vendCode" to colArr[12],
                                    "isAllowUpdPrice" to colArr[13],
                                    "isAllowUpdDisc" to colArr[14],
                                    "pointDec" to colArr[15],
                                    "execRemark" to colArr[16],
                                    "brandCode" to colArr[17],
                                    "isAllowUpdQty" to colArr[18],
                                    "isAllowDel" to colArr[19],
                                    "itemImgUrl" to colArr[20],
                                    "formulaId" to colArr[21],
                                    "categoryId" to colArr[22],
                                    "bonusFlag" to colArr[23],
                                    "promRule" to colArr[24],
                                    "formulaType" to colArr[25],
                                    "memdiscRule" to colArr[26],
                                    "rfProperty" to colArr[27],
                                    "priceC" to colArr[28],
                                    "storageGroup" to colArr[29],
                                    "promType" to colArr[30],
                                    "priceNormal" to colArr[31],
                                    "openPrice" to colArr[32],
                                    "unitCode" to colArr[33],
                                    "status" to colArr[34],
                                    "saleTax" to colArr[35],
                                    "version" to version,
                                    "vIndex" to index
                                )
                            } else {
                                insert(
                                    "pos_item_temp",
                                    "itemId" to colArr[0],
                                    "content" to colArr[1],
                                    "onlineStruName" to colArr[1],
                                    "onlineStruCode" to colArr[2],
                                    "stockQty" to colArr[3],
                                    "priceA" to colArr[4],
                                    "priceB" to colArr[5],
                                    "barCode" to colArr[6],
                                    "itemName" to colArr[7],
                                    "pointInc" to colArr[8],
                                    "itemCode" to colArr[9],
                                    "cateCode" to colArr[10],
                                    "vendName" to colArr[11],
                                    "vendCode" to colArr[12],
                                    "isAllowUpdPrice" to colArr[13],
                                    "isAllowUpdDisc" to colArr[14],
                                    "pointDec" to colArr[15],
                                    "execRemark" to colArr[16],
                                    "brandCode" to colArr[17],
                                    "isAllowUpdQty" to colArr[18],
                                    "isAllowDel" to colArr[19],
                                    "itemImgUrl" to colArr[20],
                                    "formulaId" to colArr[21],
                                    "categoryId" to colArr[22],
                                    "bonusFlag" to colArr[23],
                                    "promRule" to colArr[24],
                                    "formulaType" to colArr[25],
                                    "memdiscRule" to colArr[26],
                                    "rfProperty" to colArr[27],
                                    "priceC" to colArr[28],
                                    "storageGroup" to colArr[29],
                                    "promType" to colArr[30],
                                    "priceNormal" to colArr[31],
                                    "openPrice" to colArr[32],
                                    "unitCode" to colArr[33],
                                    "status" to colArr[34],
                                    "version" to version,
                                    "vIndex" to index
                                )
                            }

                            num++
                            val p = num / lineNumber
                            if (cnt != p) {
                                callback("2", "将文件加载到临时主档中：$p%")
                                cnt = p
                            }

                            sql = br?.readLine()
                        }

                        Log.d("DataService", "end----file->pos_item_temp")

                    }
                    Log.d(logTag, "setTransactionSuccessful()")
                    this.setTransactionSuccessful()
                } catch (e: Exception) {
                    // This failure is reported only through the callback. The exception does not
                    // reach downLoadFile, which still counts the file as finished.
                    callback("4", "将文件加载到临时主档中异常[" + e.message + "]")
                    e.printStackTrace()
                }
            } finally {
                closeAll()
            }
        }

    }

    /**
     * Creates the target directory when missing, then walks the archive entries in order and skips
     * directory entries.
     */
    private fun unzipFile(zipPath: String, outputDirectory: String, outFileName: String) {
        Log.i(logTag, "开始解压的文件： $zipPath" + "\n解压的目标路径：" + outputDirectory)
        val rootFile = File(outputDirectory)
        if (!rootFile.exists()) {
            rootFile.mkdirs()
        }
        val fileInputStream = FileInputStream(zipPath)
        val zipInputStream = ZipInputStream(fileInputStream)
        var zipEntry: ZipEntry? = zipInputStream.nextEntry
        val buffer = ByteArray(1024)
        while (zipEntry != null) {
            Log.i(logTag, "解压文件 入口 1： " + zipEntry)
            // 所有非目录条目都写入同一个目标文件
            if (!zipEntry.isDirectory) {
                val targetFile = File(outputDirectory + File.separator + outFileName)
                // FileOutputStream opens without append, so each entry replaces what an earlier
                // entry wrote. For a one-entry archive, the CSV is exactly that entry.
                targetFile.createNewFile()
                val fos = FileOutputStream(targetFile)
                // read returns -1 at the end of the current entry, so each copy stops at the entry
                // boundary before nextEntry moves on.
                var len = zipInputStream.read(buffer)
                while (len > 0) {
                    fos.write(buffer, 0, len)
                    len = zipInputStream.read(buffer)
                }
                fos.close()
            }
            zipEntry = zipInputStream.nextEntry

            Log.i(logTag, "解压文件 入口 2： " + zipEntry)
        }
        // Closing the ZipInputStream also closes the FileInputStream it wraps.
        zipInputStream.close()
        Log.i(logTag, "解压完成")
    }

}
