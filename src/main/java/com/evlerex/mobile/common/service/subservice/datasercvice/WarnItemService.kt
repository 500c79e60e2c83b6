/*
 * Checks a scanned code against stored product rows and expiry-date definitions, and refreshes
 * those definitions from the server. checkWarnItem slices the code into an item code, a date key
 * and an hour. It looks up the one matching product through getWainItemByCode, reads the month-day
 * strings for the date key through getWarnConfig, and picks the candidate time nearest to now
 * before answering through one of its callbacks. upDateMdExpDef fetches definitions in online mode
 * and hands them to saveMdExpDef, which replaces the pos_exp_dd_def table on a background thread.
 * When GlobalServiceDefines.db is null, both lookups return empty lists, so checkWarnItem reports
 * that the product does not exist.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqGetMdExpDef
import com.evlerex.mobile.common.service.model.ResGetMdExpDef
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.util.NetworkScheduler

import org.jetbrains.anko.db.select

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.concurrent.thread

/**
 * mContext is used only as the context handed to the network response handler in upDateMdExpDef.
 */
class WarnItemService(val mContext: Context) : BaseService() {

    /**
     * 根据 商品码
     * 到 临期商品定义表中 检索
     * 最接近当前时间的 商品参数
     */
    fun checkWarnItem(
            code: String,
            successCallback: (posItem: PosItem) -> Unit,
            failCallback: (msg: String) -> Unit,
            warnCallback: (posItem: PosItem, msg: String) -> Unit,
            nullCallback: (msg: String) -> Unit) {
        // Anything thrown below ends in the catch, which reports through failCallback. That
        // includes a code shorter than 12 characters making substring throw, a month-day string
        // that SimpleDateFormat cannot parse (ParseException), or a non-numeric hour.
        try {
            val date = Date()
            val datetSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val curTime = Calendar.getInstance()
            val curYear = curTime[Calendar.YEAR]
            // The "1"/"0" string is compared with the isLeapYear column of pos_exp_dd_def in
            // getWarnConfig, so it decides which set of definitions applies.
            val isLeapYear = if (curYear % 4 == 0) "1" else "0"
            // Characters 2–7 are the item code, 8–9 the date key and 10–11 the hour; for example
            // "00ABCDEF0709" gives itemCode "ABCDEF", ddValue "07" and dateHour "09".
            val itemCode = code.substring(2, 8)
            val ddValue = code.substring(8, 10)
            val dateHour = code.substring(10, 12)
            val wainItemByCode = getWainItemByCode(itemCode)
            if (wainItemByCode.size == 0) {
                failCallback("商品不存在")
            } else if (wainItemByCode.size > 1) {
                failCallback("商品数量异常")
            } else if (wainItemByCode.size == 1) {
                // Definitions are read only once exactly one product row matched, so
                // wainItemByCode[0] below is that row.
                val warnConfigCode = getWarnConfig(ddValue,isLeapYear)
                if (warnConfigCode.size == 0) {
                    nullCallback("未获取到报警商品配置信息\n点击【确认】重新获取\n 或者 设置->更新->更新报警商品配置")
                } else {
                    // Each month-day string is parsed twice, first with the previous year and then
                    // with the current year. calendarList therefore holds 2n entries, and a key
                    // defined late in the year can still match when scanning early in the next
                    // year.
                    val calendarList = arrayListOf<Calendar>()
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH")
                    warnConfigCode.forEach { mdExpDef ->
                        val warnPriTime = datetSimpleDateFormat.parse(
                                "${curYear - 1}-$mdExpDef"
                        ) ?: date
                        val nowCal = Calendar.getInstance()
                        nowCal.time = warnPriTime
                        calendarList.add(nowCal)
                    }
                    warnConfigCode.forEach { mdExpDef ->
                        val warnTime = datetSimpleDateFormat.parse("$curYear-$mdExpDef") ?: date
                        val nowCal = Calendar.getInstance()
                        nowCal.time = warnTime
                        calendarList.add(nowCal)
                    }
                    // tempCal starts as the same Calendar object as calendarList[0]. The loop
                    // below sets the hour on that object too, but minExpTime is computed here,
                    // before the hour is applied.
                    var tempCal = calendarList[0]
                    var minExpTime = BigDecimal(
                            tempCal.time.time
                    ).subtract(
                            BigDecimal(curTime.time.time)
                    )
                    // Sets each candidate to dateHour and keeps the one with the smallest absolute
                    // distance to now; the strict comparison keeps the earlier entry on a tie. For
                    // example, with now on day D at 10:00, a candidate on D-1 at 09:00 (−25 h)
                    // loses to one on D+1 at 09:00 (+23 h).
                    calendarList.forEach { mdExpDef ->
                        mdExpDef.set(Calendar.HOUR_OF_DAY, dateHour.toInt())
                        val itemExpTime = BigDecimal(
                                mdExpDef.timeInMillis
                        ).subtract(
                                BigDecimal(curTime.timeInMillis)
                        )
                        if (itemExpTime.abs() < minExpTime.abs()) {
                            tempCal = mdExpDef
                            minExpTime = itemExpTime
                        }
                    }
                    // Converts GlobalDefines.expWarnTime from hours to milliseconds; 24 gives 24 ×
                    // 60 × 60 × 1000 = 86,400,000.
                    val warnHour = BigDecimal(GlobalDefines.expWarnTime)
                            .multiply(BigDecimal(60)).multiply(BigDecimal(60)).multiply(
                                    BigDecimal(1000)
                            )

                    // The branches are tried in order. A negative distance means the nearest
                    // candidate time has already passed, and this fails. A distance below warnHour
                    // warns. Anything else succeeds.
                    when {
                        minExpTime < BigDecimal.ZERO -> {
                            /**
                             * 商品已过期  结合 minExpTime 来做异常提示
                             */
                            failCallback(
                                    "商品已过期\n[${simpleDateFormat.format(tempCal.time)}时]"
                            )
                        }
                        // Recomputes the distance from tempCal with its hour applied; a distance
                        // of exactly zero is not negative, so with warnHour 24 h it warns. A
                        // nearest time 5 h ahead warns, and one 30 h ahead reaches success.
                        BigDecimal(
                                tempCal.timeInMillis
                        ).subtract(
                                BigDecimal(curTime.timeInMillis)
                        ) < warnHour -> {
                            // The caller receives the product together with the message and
                            // decides whether to add it anyway.
                            warnCallback(
                                    wainItemByCode[0],
                                    "商品将在[${simpleDateFormat.format(tempCal.time)}时]过期,\n点击【确认】添加商品\n点击【X】放弃添加"
                            )
                        }
                        else -> {
                            successCallback(wainItemByCode[0])
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure message carries the raw scanned code so the rejected input is visible.
            failCallback("商品[$code]异常，无法添加[checkWarnItem]")
        }
    }

    /**
     * 根据 商品编码 获取 商品
     */
    private fun getWainItemByCode(code: String): ArrayList<PosItem> {
        // Returns an empty list when db is null or nothing matches. If reading fails midway, it
        // returns the rows read so far.
        val returnValue = arrayListOf<PosItem>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // SQLite substr is 1-based, so this compares six characters of itemcode starting
                // at its second character, restricted to the current store id.
                select(
                        "pos_item"
                ).whereSimple(
                        "substr(itemcode,2,6) = ?  and storeId = ?",
                        code,
                        "${GlobalDefines.comStoreId}"
                ).exec {
                    // moveToNext moves from before the first row onto it. The loop then copies
                    // every column as a string into a new PosItem for each row until the cursor
                    // passes the last row.
                    if (count > 0) {
                        moveToNext()
                        while (!isAfterLast) {
                            val posItem = PosItem()
                            posItem.id = getString(getColumnIndex("id"))
                            posItem.itemId = getString(getColumnIndex("itemId"))
                            posItem.content = getString(getColumnIndex("content"))
                            posItem.onlineStruName = getString(
                                    getColumnIndex("onlineStruName")
                            )
                            posItem.onlineStruCode = getString(
                                    getColumnIndex("onlineStruCode")
                            )
                            posItem.stockQty = getString(getColumnIndex("stockQty"))
                            posItem.priceA = getString(getColumnIndex("priceA"))
                            posItem.priceB = getString(getColumnIndex("priceB"))
                            posItem.barCode = getString(getColumnIndex("barCode"))
                            posItem.itemName = getString(getColumnIndex("itemName"))
                            posItem.pointInc = getString(getColumnIndex("pointInc"))
                            posItem.itemCode = getString(getColumnIndex("itemCode"))
                            posItem.cateCode = getString(getColumnIndex("cateCode"))
                            posItem.vendName = getString(getColumnIndex("vendName"))
                            posItem.vendCode = getString(getColumnIndex("vendCode"))
                            posItem.isAllowUpdPrice = getString(
                                    getColumnIndex("isAllowUpdPrice")
                            )
                            posItem.isAllowUpdDisc = getString(
                                    getColumnIndex("isAllowUpdDisc")
                            )
                            posItem.pointDec = getString(getColumnIndex("pointDec"))
                            posItem.execRemark = getString(getColumnIndex("execRemark"))
                            posItem.brandCode = getString(getColumnIndex("brandCode"))
                            posItem.isAllowUpdQty = getString(
                                    getColumnIndex("isAllowUpdQty")
                            )
                            posItem.isAllowDel = getString(getColumnIndex("isAllowDel"))
                            posItem.itemImgUrl = getString(getColumnIndex("itemImgUrl"))
                            posItem.formulaId = getString(getColumnIndex("formulaId"))
                            posItem.categoryId = getString(getColumnIndex("categoryId"))
                            posItem.bonusFlag = getString(getColumnIndex("bonusFlag"))
                            posItem.promRule = getString(getColumnIndex("promRule"))
                            posItem.formulaType = getString(getColumnIndex("formulaType"))
                            posItem.memdiscRule = getString(getColumnIndex("memdiscRule"))
                            posItem.rfProperty = getString(getColumnIndex("rfProperty"))
                            posItem.priceC = getString(getColumnIndex("priceC"))
                            posItem.storageGroup = getString(getColumnIndex("storageGroup"))
                            posItem.promType = getString(getColumnIndex("promType"))
                            posItem.priceNormal = getString(getColumnIndex("priceNormal"))
                            posItem.openPrice = getString(getColumnIndex("openPrice"))
                            posItem.unitCode = getString(getColumnIndex("unitCode"))
                            posItem.saleTax = getString(getColumnIndex("saleTax"))
                            returnValue.add(posItem)
                            moveToNext()
                        }
                    }
                }
                // Reached only when the read completed; an exception skips this, is printed, and
                // endTransaction still runs in finally.
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return returnValue
    }

    /**
     * Returns the monthDay strings of active definitions (status '1') for the date key and leap
     * flag. checkWarnItem prefixes each with a year and parses it as yyyy-MM-dd, so they must be
     * in MM-dd form.
     */
    private fun getWarnConfig(ddValue: String, isLeapYear: String): ArrayList<String> {
        val returnValue = arrayListOf<String>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                val sql =
                        "select monthDay from pos_exp_dd_def where ddValue = ? " +
                                "and isLeapYear = ? and status = '1'"
                // Both values are bound as query arguments rather than joined into the SQL text.
                val cursor = rawQuery(sql, arrayOf(ddValue, isLeapYear))
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val monthDay = cursor.getString(
                                cursor.getColumnIndex("monthDay")
                        )
                        returnValue.add(monthDay)
                        cursor.moveToNext()
                    }
                }
                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        return returnValue
    }

    fun upDateMdExpDef(
            successCallback: () -> Unit,
            failCallback: (errorMsg: String) -> Unit
    ) {
        // Any posModel other than "online" fails at once without a request.
        if (GlobalDefines.posModel == "online") {
            val reqGetMdExpDef = ReqGetMdExpDef()
            reqGetMdExpDef.beId = GlobalDefines.beId
            BaseApiClient.getInstance().baseApiService.getMdExpDef(
                    reqGetMdExpDef
            ).compose(NetworkScheduler.compose()).subscribe(
                    object : ApiServiceResponse<BLResponse<Any>>(mContext) {
                        override fun success(data: BLResponse<Any>) {
                            // Only this exact resCode counts as success; any other code fails with
                            // the server message, or with a fixed text when msg is null.
                            if (data.resCode == "00100000") {
                                // data.obj arrives untyped, so it is serialized back to JSON and
                                // parsed as a list of ResGetMdExpDef.
                                val resGetMdExpDefList = JSONArray.parseArray(
                                        JSONObject.toJSONString(data.obj),
                                        ResGetMdExpDef::class.java
                                ) as ArrayList<ResGetMdExpDef>
                                // successCallback is chained to the save, so it fires only after
                                // the table has been rewritten.
                                saveMdExpDef(
                                        resGetMdExpDefList,
                                        failCallback
                                ) {
                                    successCallback()
                                }
                            } else {
                                failCallback(data.msg ?: "未知异常")
                            }
                        }

                        // Transport or HTTP failures report the status code with the serialized
                        // error model.
                        override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                            failCallback("statusCode: $statusCode, " +
                                    "apiErrorModel: ${JSONObject.toJSONString(apiErrorModel)}")
                        }

                    }
            )
        } else {
            failCallback("离线模式，无法请求")
        }
    }

    /**
     * The delete and all inserts share one transaction. If any statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so the previous
     * definitions stay in place.
     */
    private fun saveMdExpDef(
            resGetMdExpDefList: ArrayList<ResGetMdExpDef>,
            failStep: (errorMsg: String) -> Unit,
            nextStep: () -> Unit
    ) {
        thread {
            GlobalServiceDefines.db?.use {
                var errorMsg: String? = null
                try {
                    beginTransaction()
                    // Clears every existing definition first, so the table ends up holding exactly
                    // the downloaded list; an empty list leaves it empty.
                    execSQL(
                            "delete from pos_exp_dd_def where 1=1"
                    )
                    // Each record's six fields are bound as statement arguments in the column
                    // order listed.
                    resGetMdExpDefList.forEach { mdExpDef ->
                        execSQL(
                                "INSERT INTO pos_exp_dd_def (ddDefId, beId, ddValue, monthDay, isLeapYear, status) " +
                                        "VALUES (?, ?, ?, ?, ?, ?)",
                                arrayOf<Any?>(
                                        mdExpDef.ddDefId,
                                        mdExpDef.beId,
                                        mdExpDef.ddValue,
                                        mdExpDef.monthDay,
                                        mdExpDef.isLeapYear,
                                        mdExpDef.status
                                )
                        )
                    }
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorMsg = e.message.toString()
                } finally {
                    endTransaction()
                    // nextStep runs in finally only when saving completed; when saving threw,
                    // failStep gets the error instead.
                    // It fires on this worker thread, not the caller's. If db is null, nextStep is
                    // never called.
                    if (errorMsg == null) nextStep() else failStep(errorMsg)
                }
            }
        }
    }
}
