/*
 * Builds receipt text for orders and sends it to network printers, and also fetches receipt
 * templates and marks carts as dispatched. getFormalOrder turns a stored cart into a
 * PrintOrderHBo, and printOrder passes it on. printOrder first prints the whole order on the
 * printer whose storage is "all". For bill type "1" it then splits the items by storage group and
 * prints each group on the printer mapped to that group. orderToList flattens an order into
 * header, detail and footer entries, mixing Int control values with text. printList writes those
 * entries to a socket on its own thread, so its status codes reach printCallback later, from that
 * thread.
 */
package com.evlerex.mobile.common.service.subservice

import android.content.Context
import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.PrintIp
import com.evlerex.mobile.common.service.model.PrintOrderHBo
import com.evlerex.mobile.common.service.model.PrintOrderItemBo
import com.evlerex.mobile.common.service.model.ResConfig
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

class PrintService(mContext:Context) : CartService(mContext) {

    /**
     * Runs the database update on a new thread and then calls callback on that same thread, so
     * callers must switch threads before touching UI.
     */
    fun setDispatchStatus(cartId: String, callback:()->Unit) {
        thread {
            Log.d(logTag, "setDispatchStatus(cartId: ${cartId})")
            setPosCartHDispatchStatus(cartId)
            callback()
        }
    }

    /**
     * 请求打印机配置
     * @param storeId 门店ID
     * @param callback 模板更新成功时返回提示信息
     */
    fun reqPrintConfig(storeId:String, callback:(String)->Unit){
        // Sends two separate GET requests whose file names come from the device model. Each
        // response is saved under its own key ("printConfig" or "printConfigRefund"), and callback
        // fires once per successful response, in whatever order they arrive; callback is only
        // called from onSuccess.
        thread {
            Log.d(logTag, "reqPrintConfig(storeId:${storeId})")
            val url = "${GlobalDefines.ngUrl}printConfig/printConfig_${Build.MODEL}.json"
            val refundUrl = "${GlobalDefines.ngUrl}printConfig/printConfig_${Build.MODEL}_refund.json"
            OkGo.get<String>(url).tag(this@PrintService).execute(object :StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    GlobalDefines.tzService?.dbService?.saveLog("http<-",url, response?.body() ?: "")
                    val list = ArrayList<ResConfig>()
                    // A missing body is stored as an empty string, not skipped.
                    list.add(ResConfig("printConfig",response?.body() ?: "", "销售小票模板", "-1"))
                    changConfig(storeId, list)
                    callback("销售小票模板更新成功")
                }
            })
            OkGo.get<String>(refundUrl).tag(this@PrintService).execute(object :StringCallback(){
                override fun onSuccess(response: Response<String>?) {
                    GlobalDefines.tzService?.dbService?.saveLog("http<-",refundUrl, response?.body() ?: "")
                    val list = ArrayList<ResConfig>()
                    list.add(ResConfig("printConfigRefund",response?.body() ?: "", "退货小票模板", "-1"))
                    changConfig(storeId, list)
                    callback("退货小票模板更新成功")
                }
            })
        }
    }

    /**
     * 打印订单
     * @param order 打印对象
     * @param printCallback 打印状态：1打印成功，2打印异常，3打印机连接异常，4打印完成，5未配置打印机或无需按库存地点打印
     */
    fun printOrder(order: PrintOrderHBo, printCallback: (Int) -> Unit) {
        // Any exception thrown synchronously here reports 2. That includes a missing printTimes on
        // the matched PrintIp and a sub-order printer missing from config. Socket failures happen
        // later inside printList's thread and report 3.
        try {
            var findIp: PrintIp? = null
            // Takes only the first entry whose storage is "all"; later matches are ignored.
            for (it in GlobalDefines.printIps) {
                if (it.storage == "all") {
                    findIp = it
                    break
                }

            }
            if (findIp == null) {
                printCallback(5)
                return
            }
            if (findIp!!.printerIp.isNullOrBlank()) {
                printCallback(5)
                return
            }
            val sourceList = orderToList(order)["list"] as List<Any>
            // printList returns as soon as its thread starts, so the sub-order printing below does
            // not wait for this ticket.
            printList(sourceList, findIp!!.printerIp, findIp!!.printTimes!!, true,printCallback)
            // Only bill type "1" goes on to per-storage printing; any other type reports 5 after
            // the full ticket has been queued.
            if ("1" != order.billType){
                printCallback(5)
                return
            }
            groupByStorage(order).forEach {
                printSubOrder(it, printCallback)
            }
            // Reports 4 once every print thread has been started, not when the printers have
            // finished, so 1 or 3 callbacks may still arrive afterward.
            printCallback(4)
        } catch (e: Exception) {
            e.printStackTrace()
            printCallback(2)
        }
    }

    /**
     * 取正式单数据
     * @param cartId 线上单ID
     * @return 打印数据对象
     */
    fun getFormalOrder(cartId: String): PrintOrderHBo {
        Log.d("PrintService","getFormalOrder(cartId:${cartId}")
        val posCartHDs = getCartInfo(cartId,"getFormalOrder")
        val posCartDs = ArrayList<PrintOrderItemBo>()
        // Lines with a blank formulaId or a status other than "add" are left out of the printout.
        posCartHDs.posCartDS.forEach {
            if (it.formulaId.isNullOrBlank() || it.status != "add") {
                return@forEach
            }
            val posCartD = PrintOrderItemBo()
            posCartD.formulaId = it.formulaId
            posCartD.itemCode = it.itemCode
            posCartD.itemName = it.itemName
            posCartD.stockUnit = it.unit
            posCartD.remark = it.execRemark
            posCartD.realAmt = it.realAmt
            posCartD.formulaName = "套餐名称"
            posCartD.storageGroup = it.storageGroup
            // For items sold by weight (bWeight "1"), the printed quantity is the weight rather
            // than the count.
            if (it.bWeight == "1") { //散称打印重量
                posCartD.qty = it.weight
            } else {
                posCartD.qty = it.qty
            }
            posCartDs.add(posCartD)
        }
        val posCartH = PrintOrderHBo()
        posCartH.soId = posCartHDs.cartId
        posCartH.saleNo = posCartHDs.ticketNo
        posCartH.remark = posCartHDs.remark
        posCartH.createDate = posCartHDs.createDate
        posCartH.realAmt = posCartHDs.realAmt
        posCartH.mealNo = posCartHDs.mealNo
        posCartH.tableNo = posCartHDs.tableNo
        posCartH.storeName = GlobalDefines.comStoreName
        posCartH.address = ""
        posCartH.billType = posCartHDs.cartType
        posCartH.items = posCartDs
        return posCartH
    }


    /**
     * 实现打印机打印信息 数据列表解析方法
     * **/
    fun orderToList(order: PrintOrderHBo): Map<String, Any> {
        // Returns a map with "headerList", "detailList" and "footList", their concatenation under
        // "list", and "storageGroup". The Int entries added by resetSize and largeSize are written
        // by printList as single characters.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val lineList = order.items
        val headerList = ArrayList<Any>()
        val detailList = ArrayList<String>()
        val footList = ArrayList<String>()
        resetSize(headerList)
        headerList.add("\n")
        headerList.add(" 门店名称: ${order.storeName}\n")
        headerList.add(" 订单编号: ${order.saleNo}\n")
        largeSize(headerList)
        headerList.add(" 取餐号  : ${order.mealNo}\n")
        headerList.add(" 桌号    : ${order.tableNo}\n")
        headerList.add(" \n")
        // The sequence line appears only when the header carries an orderSeq.
        if (order.orderSeq != null){
            headerList.add(" 序号    : ${order.orderSeq}\n")
        }
        resetSize(headerList)
        headerList.add(" 品项                    数量\n")

        var storageGroup = ""
        lineList.forEach {
            // Overwritten on every item, so the returned storageGroup belongs to the last item.
            // Within a groupByStorage sub-order all items share one group, so it is that group's
            // key.
            storageGroup = it.storageGroup ?: ""
            var itemName = it.itemName
            if (it.remark != null) {
                itemName += "（${it.remark}）"
            }
            detailList.add( " ${getString(itemName, 12)}  ${it.qty}\n")
            //打印输出套餐子项
            try {
                val reMark = it.remark
                // A remark that starts with "[{" is parsed as a JSON array, and each element's
                // itemsInfo is printed on its own line. A parse failure is only logged, and the
                // item line already added stays.
                if (reMark != null && reMark.startsWith("[{")) {
                    val jb = JSONArray.parseArray(reMark)
                    for (any in jb) {
                        detailList.add(" ${(any as JSONObject).get("itemsInfo")}\n")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val remark = order.remark
        // Wraps the order remark every 9 characters; a null remark prints as an empty value.
        footList.add(" 整单备注: ${getString(remark, 9)}\n") //备注按长度换行
        footList.add(" 整单金额: ${order.realAmt}\n")
        footList.add(" 订单时间: ${order.createDate}\n")
        footList.add(" 打印时间: ${sdf.format(Date())}\n")
        val resultMap = HashMap<String, Any>()
        resultMap["headerList"] = headerList
        resultMap["detailList"] = detailList
        resultMap["footList"] = footList
        val list = ArrayList<Any>()
        list.addAll(headerList)
        list.addAll(detailList)
        list.addAll(footList)
        resultMap["list"] = list
        resultMap["storageGroup"] = storageGroup
        return resultMap
    }


    private fun setPosCartHDispatchStatus(cartId: String) {
        // If db is null, nothing is updated. If execSQL throws, setTransactionSuccessful is
        // skipped, so endTransaction rolls the update back.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                execSQL("update pos_cart_h set dispatchStatus  = '10' where cartId = ?", arrayOf<Any>(cartId))
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    private fun printSubOrder(order: PrintOrderHBo, printCallback:(Int)->Unit) {
        try {
            val dataMap = orderToList(order)
            val sourceList = dataMap["list"] as List<Any>
            // storageGroupToPrinter is a JSON object keyed by storage group, and each value holds
            // printerIp and an optional printTimes. A missing config parses as an empty object, so
            // the lookup finds nothing and the blank-ip exception below is thrown.
            val configStr = GlobalDefines.tzService?.configService?.getConfig(GlobalDefines.comStoreId, "storageGroupToPrinter")?.regValue ?: "{}"
            val configJson = JSONObject.parseObject(configStr)
            var printerIp:String? =null
            var printTime = 1
            configJson[dataMap["storageGroup"]]?.let{
                val configItem = it as JSONObject
                printerIp = (configItem["printerIp"] ?: "") as String
                // printTimes may be a number or a string; going through toString().toInt() accepts
                // both, and it falls back to 1 copy when absent.
                printTime = (configItem["printTimes"] ?: 1).toString().toInt()
            }
            if (printerIp.isNullOrBlank()) {
                throw Exception("配置信息有误，库存地点为：${configJson}打印机ip为空！")
            }
            printList(sourceList, printerIp,printTime,true,printCallback)
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrown so that printOrder's catch reports 2 and skips the remaining groups.
            throw Exception(e.message.toString())
        }
    }


    /**
     * 实现打印机打印信息 按库存地点分组方法
     * **/
    private fun groupByStorage(order: PrintOrderHBo): ArrayList<PrintOrderHBo> {
        // Every item gets orderSeq "index/total" counting all items, so with 3 items the second
        // gets "2/3". Items with no storage group still use up an index but are left out of every
        // group.
        val lineList = order.items
        val totalSize = lineList.size
        var childIndex = 0
        val group = HashMap<String, ArrayList<PrintOrderItemBo>>()
        for (it in lineList) {
            childIndex++
            it.orderSeq = "$childIndex/$totalSize"
            val key = it.storageGroup
            if (key.isNullOrEmpty()) continue
            if (group.containsKey(key)) {
                group[key]!!.add(it)
            } else {
                val itemList = ArrayList<PrintOrderItemBo>()
                itemList.add(it)
                group[key] = itemList
            }
        }
        val groupKey = group.keys
        val result = ArrayList<PrintOrderHBo>()
        // The order is serialized once and parsed again for each group, so each sub-order gets its
        // own header object; only items is replaced with that group's list.
        val jsonStr = JSON.toJSONString(order)
        groupKey.forEach {
            val headerHBo = JSON.parseObject(jsonStr, PrintOrderHBo::class.java)
            headerHBo.items = group[it]!!
            result.add(headerHBo)
        }
        return result
    }


    private fun resetSize(list: MutableList<Any>) {
        list.add(0x1C)
        list.add(0x21)
        list.add(0x00)
        list.add(0x1B)
        list.add(0x21)
        list.add(0x00)
    }

    private fun largeSize(list: MutableList<Any>) {
        list.add(0x1C)
        list.add(0x21)
        list.add(0x0C)
        list.add(0x1B)
        list.add(0x21)
        list.add(0x0C)
    }

    /**
     * 打印机产品名字换行截取，并以空格补齐
     *
     * @param str 原字符串
     * @param len 每行长度
     * @return java.lang.String
     */
    private fun getString(str: String?, len: Int): String {
        // Pads with two spaces per step of h. For len 12 and a 4-character name, h = 12 - 4 % 13 =
        // 8, giving 16 spaces. For a 15-character name, fString returns 12 + "\n" + 3 = 16
        // characters, so h = 12 - 16 % 13 = 9, giving 18 spaces.
        var s = fString(str, len)
        var h = len - s.length % (len + 1)
        println("h:   $h")
        while (h > 0) {
            s = "$s  "
            h--
        }
        return s
    }

    /**
     * 打印机打印品项换行
     * **/
    private fun fString(str: String?, len: Int): String {
        // Recursively inserts "\n" after every len characters, so a 30-character string with len
        // 12 becomes 12, 12 and 6 characters on three lines. A null string yields "".
        var strtmp = str ?: return ""
        if (strtmp.length > len) {
            val s1 = strtmp!!.substring(0, len)
            val s2 = strtmp!!.substring(len)
            strtmp = s1 + "\n" + fString(s2, len)
        }
        return strtmp
    }

    /**
     *  Socket 方式打印
     * @param list 打印内容
     * @param ip 打印机ip
     * @param times 打印次数
     * @param isCut 是否切纸
     */
    private fun printList(list: List<Any>, ip: String?, times: Int, isCut: Boolean,printCallback: (Int) -> Unit) {
        // The only check made before the thread starts; a blank but non-null ip gets through and
        // fails at connect, reporting 3.
        if (ip == null) {
            throw Exception("配置信息有误，打印机ip为空！")
        }
        var printClient :Socket?= null
        thread {
            try {
                println("打印机ip${ip}  内容${list}")
                printClient = getCLIENTFromListSimple(ip, 9100, 50000)
                if (printClient==null){
                    throw Exception("打印机连接异常[${ip}]")
                }
                var printTimes = times
                // Text is encoded as GBK. Int entries go through write(int) as one character each,
                // and every other entry is written through its string form.
                val printWriter = OutputStreamWriter(printClient!!.getOutputStream(), "GBK")
                // Each copy ends with the thank-you line and 8 blank lines. The cut bytes below
                // are written once after all copies, not after each copy.
                while (printTimes > 0) {
                    list.forEach {
                        if (it is Int) {
                            printWriter.write(it)
                        } else {
                            printWriter.write("$it")
                        }
                    }
                    printWriter.write("------谢谢惠顾-------\n")
                    for (i in 0..7) {
                        printWriter.write("\n")
                    }
                    printTimes -= 1
                }
                if (isCut) {
                    printWriter.write(0x1D)
                    printWriter.write(0x56)
                    printWriter.write(0x0)
                }
                printWriter.flush()
                printWriter.close()
                printClient!!.close()
                // Reports 1 only after the data has been flushed and the socket closed. A connect
                // failure, an empty socket or a write error all fall through to 3.
                printCallback(1)
            } catch (e: Exception) {
                e.printStackTrace()
                printCallback(3)
            } finally {
                try {
                    // Closes the socket again when an exception skipped the close above; a socket
                    // that is already closed is not closed twice by Java's Socket.
                    printClient?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    printCallback(3)
                }
            }
        }
    }

    /**
     * 打印机Socket 打开方法
     * **/
    private fun getCLIENTFromListSimple(ip: String, port: Int, connectTimeout: Int): Socket? {
        // Waits up to connectTimeout milliseconds and returns null instead of throwing when the
        // connection fails, leaving the error report to the caller.
        val client = Socket()
        try {
            client.connect(InetSocketAddress(ip, port), connectTimeout)
            return client
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
