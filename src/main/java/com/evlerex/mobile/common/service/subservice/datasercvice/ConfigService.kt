/*
 * Keeps per-store key/value settings in the local pos_config table and, at login, copies them into
 * process-wide fields on GlobalDefines. loginInitConfig chooses the path: when the network flag,
 * the iscs flag and the online model are all set, reqGetConfigHttp fetches the server list,
 * changConfig replaces the matching rows, four default keys are added one after another through
 * insertConfig callbacks, and setLoginConfig runs last; otherwise setLoginConfig runs straight
 * from local rows. setLoginConfig also rebuilds pos_formula from the "formula" JSON and loads pay
 * types before it calls its continuation. Each database method runs inside a transaction, prints
 * and swallows exceptions, and leaves its initial empty or null result when
 * GlobalServiceDefines.db is null.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ReqPosItemInfo
import com.evlerex.mobile.common.service.model.ResConfig
import com.evlerex.mobile.common.service.model.order.CateBo
import com.evlerex.mobile.common.service.model.register.MemType
import com.evlerex.mobile.common.util.NetworkScheduler

import kotlin.concurrent.thread

import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

/**
 * The Context is used only to build the ApiServiceResponse subscriber in reqGetConfigHttp; every
 * other method reaches storage through GlobalServiceDefines.db.
 */
open class ConfigService(val mContext: Context) : BaseService() {

    /**
     * 获取配置
     * @param regKey
     * @return ResConfig
     */
    fun getConfig(regKey: String): ResConfig? {
        // Stays null unless exactly one row matches, so both a missing key and a duplicated key
        // give null.
        var resConfig: ResConfig? = null
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The store comes from GlobalDefines.comStoreId rather than a parameter, so the
                // lookup depends on that field already being set, which setLoginConfig does.
                select("pos_config").whereSimple("reg_key = ? and storeId = ?", regKey, "${GlobalDefines.comStoreId}")
                        .exec {
                            if (count == 1) {
                                // The cursor starts before the first row, so this step is needed
                                // before any getString call.
                                moveToNext()
                                resConfig = ResConfig()
                                resConfig?.regValue = getString(getColumnIndex("reg_value"))
                                resConfig?.regkey = getString(getColumnIndex("reg_key"))
                                resConfig?.regName = getString(getColumnIndex("reg_name"))
                                resConfig?.regIsEdit = getString(getColumnIndex("reg_is_edit"))
                            }
                        }
                setTransactionSuccessful()
            } catch (e: Exception) {
                // Errors are printed and swallowed, and the method then returns whatever resConfig
                // held at that point.
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return resConfig
    }

    /**
     * 更改配置
     * @param storeId
     * @param configs
     */
    fun changConfig(storeId: String, configs: ArrayList<ResConfig>) {
        // Each key is replaced by a delete followed by an insert inside one transaction, so a
        // failure partway through rolls back the whole list. Keys that are absent from configs
        // keep their old rows, and an empty list commits nothing.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                for (config in configs) {
                    // A null regkey goes through the string template as the text "null", so the
                    // delete and the insert still agree on the key.
                    delete("pos_config", "reg_key = ? and storeId = ?", arrayOf("${config.regkey}", storeId))
                    insert("pos_config", "reg_key" to config.regkey, "reg_value" to config.regValue, "reg_name" to config.regName,
                            "reg_is_edit" to config.regIsEdit, "storeId" to storeId)
                }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 保存并且更新配置
     *
     * @param resConfig
     */
    fun saveAndUpdateConfig(resConfig: ResConfig?, storeId: String) {
        // A null config returns at once without opening the database.
        if (resConfig == null) return
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // An existence probe picks between update and insert, because nothing here relies
                // on a unique constraint on (storeId, reg_key).
                val cursor = rawQuery("select 1 from pos_config where storeId = ? and reg_key = ?", arrayOf(storeId, "${resConfig.regkey}"))
                if (cursor.count > 0) {
                    // An existing row gets only its reg_value changed. Its reg_name and
                    // reg_is_edit stay as stored, even when resConfig carries different values.
                    execSQL("update pos_config set reg_value = ? where storeId = ? and reg_key = ?",
                            arrayOf("${resConfig.regValue}", storeId, "${resConfig.regkey}"))
                } else {
                    execSQL("insert into pos_config (reg_key, reg_value, reg_name, reg_is_edit, storeId)  values (?,?,?,?,?)",
                            arrayOf("${resConfig.regkey}", "${resConfig.regValue}", "${resConfig.regName}", "${resConfig.regIsEdit}", storeId))
                }
                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 本地设置登录是的配置
     */
    fun setLoginConfig(storeId: String, nextStep: () -> Unit) {
        // All work runs on a new thread, and nextStep is called on that same thread only after
        // every GlobalDefines field below has been assigned.
        thread {
            // Keys that have no row are absent from the map, so each lookup below falls back to
            // its elvis default or to null.
            var allConfig = getConfigs(storeId, "terminalId", "posNum", "comStoreCode", "comStoreId", "comStoreName", "canMeal", "itemMerge", "weight", "merchantNo",
                    "shopId", "invoiceUrl", "isOffline", "mealNo", "storAddress", "cusPhone", "longKey", "shortKey", "ticketNoRule",
                    "posPromType", "saleTimeOut", "payTimeOut", "registerQR", "registerVipQRUrl", "maxSuspend", "memType", "summaryLimitTime", "beCode",
                    "barCodePayType", "bannerImageList", "formula", "exp_warn_time", "expire")
            // A missing memType parses as an empty array, which leaves GlobalDefines.memType
            // unchanged; when the array has entries, only the first is used.
            val memTypeJson = (allConfig["memType"]?.regValue) ?: "[]"
            val types = JSONObject.parseArray(memTypeJson, MemType::class.java)
            if (types.size > 0) {
                GlobalDefines.memType = types[0]
            }
            val formulaStr = (allConfig["formula"]?.regValue) ?: "[]"
            val cates: ArrayList<CateBo> = JSONObject.parseArray(formulaStr, CateBo::class.java) as ArrayList<CateBo>
            // 解析促销规则信息并且放入到数据库
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    // Clears every formula row before inserting, so pos_formula mirrors the
                    // current formula config. An empty or missing formula leaves the table empty.
                    val cateSql = "delete from pos_formula where 1 = 1"
                    execSQL(cateSql)
                    for (cate in cates) {
                        val itemList = cate.items
                        for (itemBo in itemList) {
                            // Each entry of a category's items becomes one row with formulaType
                            // 'item', and the whole item is also stored as JSON in jsonString.
                            val formulaSql = "insert into pos_formula (cateCode, cateName, barCode, itemCode, itemId, formulaType, jsonString) " +
                                    " values (?,?,?,?,?,'item',?)"
                            execSQL(formulaSql, arrayOf("${cate.cateCode}", "${cate.cateName}", "${itemBo.barCode}", "${itemBo.itemCode}",
                                    "${itemBo.itemId}", JSONObject.toJSONString(itemBo)))
                        }
                        val setList = cate.setMeals
                        for (itemBo in setList) {
                            // Set meals share the table with items. Their setMealCode and
                            // setMealId go into the itemCode and itemId columns, and formulaType
                            // 'setMeal' tells the two kinds apart.
                            val formulaSql = "insert into pos_formula (cateCode, cateName, barCode, itemCode, itemId,  formulaType, jsonString) " +
                                    " values (?,?,?,?,?,'setMeal',?)"
                            execSQL(formulaSql, arrayOf("${cate.cateCode}", "${cate.cateName}", "${itemBo.barCode}", "${itemBo.setMealCode}",
                                    "${itemBo.setMealId}", JSONObject.toJSONString(itemBo)))
                        }
                    }
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                }
            }
            // Pay types are read after the formula transaction has closed. Because of the !!
            // below, a null result ends this thread with an exception, and nextStep is never
            // called.
            val payTypes = GlobalDefines.tzService?.payTypeService?.getPayTypeInfo(storeId)
            GlobalDefines.payTypes = payTypes!!
            // Each value below is the stored string when its key exists and otherwise the literal
            // after the elvis; for example, with no "posNum" row, posNo becomes an empty string.
            GlobalDefines.expWarnTime = (allConfig["exp_warn_time"]?.regValue) ?: "24"
            GlobalDefines.warnPrefix = (allConfig["expire"]?.regValue)
            GlobalDefines.termId = (allConfig["terminalId"]?.regValue) ?: ""
            GlobalDefines.posNo = (allConfig["posNum"]?.regValue) ?: ""
            GlobalDefines.comStoreCode = (allConfig["comStoreCode"]?.regValue) ?: ""
            GlobalDefines.comStoreId = (allConfig["comStoreId"]?.regValue) ?: ""
            GlobalDefines.comStoreName = (allConfig["comStoreName"]?.regValue) ?: ""
            GlobalDefines.canMeal = (allConfig["canMeal"]?.regValue) ?: "0"
            GlobalDefines.itemMerge = (allConfig["itemMerge"]?.regValue) ?: "0"
            GlobalDefines.prefix = (allConfig["weight"]?.regValue) ?: "20"
            GlobalDefines.beCode = (allConfig["beCode"]?.regValue) ?: "2020"
            GlobalDefines.merchantNo = (allConfig["merchantNo"]?.regValue) ?: ""
            GlobalDefines.shopId = (allConfig["shopId"]?.regValue) ?: ""
            GlobalDefines.invoiceUrl = (allConfig["invoiceUrl"]?.regValue) ?: ""
            GlobalDefines.mealNo = (allConfig["mealNo"]?.regValue) ?: "0"
            GlobalDefines.storAddress = (allConfig["storAddress"]?.regValue) ?: ""
            GlobalDefines.cusPhone = (allConfig["cusPhone"]?.regValue) ?: ""
            GlobalDefines.longKey = (allConfig["longKey"]?.regValue) ?: "CHANGE_ME_KEY_16"
            GlobalDefines.shortKey = (allConfig["shortKey"]?.regValue) ?: "CHANGE_ME_KEY_16"
            GlobalDefines.ticketNoRule = (allConfig["ticketNoRule"]?.regValue)
            GlobalDefines.posPromType = (allConfig["posPromType"]?.regValue)
            GlobalDefines.maxSuspend = (allConfig["maxSuspend"]?.regValue)?:"100"
            GlobalDefines.summaryLimitTime = allConfig["summaryLimitTime"]?.regValue ?: "18:00:00"
            GlobalDefines.barCodePayType = (allConfig["barCodePayType"]?.regValue)?:"config"
            GlobalDefines.bannerImageList = (allConfig["bannerImageList"]?.regValue)
            // toInt throws on non-numeric text, so a stored value such as "10m" falls back to 600,
            // the same as a missing key.
            try {
                GlobalDefines.saleTimeOut = ((allConfig["saleTimeOut"]?.regValue) ?: "600").toInt()
            } catch (e: Exception) {
                GlobalDefines.saleTimeOut = 600
            }
            try {
                GlobalDefines.payTimeOut = ((allConfig["payTimeOut"]?.regValue) ?: "60").toInt()
            } catch (e: Exception) {
                GlobalDefines.payTimeOut = 60
            }
            GlobalDefines.registerVipQRUrl = allConfig["registerVipQRUrl"]?.regValue
            // The current timeouts start equal to the configured ones on every login.
            GlobalDefines.currentSaleTimeOut = GlobalDefines.saleTimeOut
            GlobalDefines.currentPayTimeOut = GlobalDefines.payTimeOut
            nextStep()
        }
    }

    /**
     * Loads every requested key for one store in a single query and returns a map keyed by
     * reg_key; requested keys that have no row are simply absent.
     */
    private fun getConfigs(storeId: String, vararg codes: String): Map<String, ResConfig> {
        val allConfigMap = HashMap<String, ResConfig>()
        val sqlBuilder = StringBuffer()
        // 每个key一个占位符，末尾的'~'保证in列表不为空
        repeat(codes.size) {
            sqlBuilder.append("?,")
        }
        // With three codes, the list reads "?,?,?,'~'", which matches the three key placeholders
        // that come before the store placeholder.
        sqlBuilder.append("'~'")
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The arguments are spread in placeholder order, all codes first and storeId last,
                // because the IN list comes before "storeId = ?".
                select("pos_config").whereSimple("reg_key in ($sqlBuilder) and storeId = ?", *codes, storeId).exec {
                    if (count > 0) {
                        moveToNext()
                        while (!isAfterLast) {
                            val config = ResConfig()
                            config.regValue = (getString(getColumnIndex("reg_value")))
                            config.regkey = (getString(getColumnIndex("reg_key")))
                            config.regName = (getString(getColumnIndex("reg_name")))
                            config.regIsEdit = (getString(getColumnIndex("reg_is_edit")))
                            // If two rows share a reg_key, the row read later replaces the earlier
                            // one in the map.
                            allConfigMap[config.regkey] = config
                            moveToNext()
                        }
                    }
                }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return allConfigMap
    }

    /**
     * The callback gets "success" with an empty message on the local path; on the online path, its
     * status comes from reqGetConfigHttp.
     */
    fun loginInitConfig(storeId: String, callback: (status: String, msg: String) -> Unit) {
        thread {
            Log.d(logTag, "loginInitConfig(storeId: $storeId)")
            // All three conditions must hold to contact the server. If any one fails, the method
            // uses only the settings already stored locally.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus && GlobalDefines.posModel == "online") {
                reqGetConfigHttp(storeId, callback)
            } else {
                setLoginConfig(storeId) {
                    callback("success", "")
                }
            }
        }
    }

    /**
     * 获取所有的配置
     *
     * @return resConfigs
     */
    fun getAllConfig(storeId: String): ArrayList<ResConfig> {
        val resConfigs = ArrayList<ResConfig>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Rows are sorted by reg_is_edit descending and then by key, so all rows that
                // share an edit flag appear together in key order.
                val cursor = rawQuery("select reg_value,reg_key,reg_name,reg_is_edit from pos_config where storeId = ? order by reg_is_edit desc , reg_key ",
                        arrayOf(storeId))
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    while (!cursor.isAfterLast) {
                        val config = ResConfig().apply {
                            regValue = (cursor.getString(cursor.getColumnIndex("reg_value")))
                            regkey = (cursor.getString(cursor.getColumnIndex("reg_key")))
                            regName = (cursor.getString(cursor.getColumnIndex("reg_name")))
                            regIsEdit = (cursor.getString(cursor.getColumnIndex("reg_is_edit")))
                            // Values longer than 100 characters are cut for display. For a
                            // 150-character value, regValue becomes its first 100 characters plus
                            // "..." (103 in all), and the full text is kept in regValueAll.
                            // Shorter values leave regValueAll untouched.
                            if (regValue.length > 100) {
                                regValueAll = regValue
                                regValue = "${this.regValue.substring(0, 100)}..."
                            }
                        }
                        resConfigs.add(config)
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
        return resConfigs
    }

    /**
     * 异步获取本地数据库中的config配置
     */
    fun getConfig(storeId: String, code: String, callback: (config: ResConfig?) -> Unit) {
        // The lookup runs on a new thread, and the callback is invoked on that thread with null
        // when the key is missing.
        thread {
            Log.d(logTag, "getConfig(code: $code)")
            // Two String arguments resolve to the overload that takes an explicit storeId, not to
            // this callback version.
            val config = getConfig(storeId, code)
            callback(config)
        }
    }

    /**
     * Adds the row only when the store has no row for that key, so an existing value, including
     * one just written by changConfig, is never overwritten.
     */
    fun insertConfig(resConfig: ResConfig, storeId: String, nextStep: () -> Unit) {
        thread {
            GlobalServiceDefines.db?.use {
                try {
                    beginTransaction()
                    val cursor = rawQuery("select 1 from pos_config where storeId = ? and reg_key = ?", arrayOf(storeId, "${resConfig.regkey}"))
                    if (cursor.count == 0) {
                        execSQL("insert into pos_config (reg_key, reg_value, reg_name, reg_is_edit, storeId)  values (?,?,?,?,?)",
                                arrayOf("${resConfig.regkey}", "${resConfig.regValue}", "${resConfig.regName}", "${resConfig.regIsEdit}", storeId))
                    }
                    cursor.close()
                    setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    endTransaction()
                    // Because nextStep sits in finally, a chained caller continues even when the
                    // insert fails. When GlobalServiceDefines.db is null, the use block never runs
                    // and nextStep is not called.
                    nextStep()
                }
            }
        }
    }

    /**
     * Works like the single-argument getConfig, but the caller passes the store instead of it
     * being read from GlobalDefines.comStoreId.
     */
    fun getConfig(storeId: String, regKey: String): ResConfig? {
        var resConfig: ResConfig? = null
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                select("pos_config").whereSimple("reg_key = ? and storeId = ?", regKey, storeId)
                        .exec {
                            if (count == 1) {
                                moveToNext()
                                resConfig = ResConfig()
                                resConfig?.regValue = getString(getColumnIndex("reg_value"))
                                resConfig?.regkey = getString(getColumnIndex("reg_key"))
                                resConfig?.regName = getString(getColumnIndex("reg_name"))
                                resConfig?.regIsEdit = getString(getColumnIndex("reg_is_edit"))
                            }
                        }
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return resConfig
    }

    /**
     * 获取服务器中的config配置
     */
    fun reqGetConfigHttp(storeId: String, callback: (status: String, msg: String) -> Unit) {
        val req = ReqPosItemInfo()
        req.setStorId(storeId)
        BaseApiClient.instance.baseApiService.getConfig(req)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<ResConfig>>>(mContext) {
                    override fun success(response: BLResponse<ArrayList<ResConfig>>) {
                        // Any other result code is passed back as "fail" with the response
                        // serialized to JSON as msg.
                        if (response.resCode == "00100000") {
                            // A null obj becomes an empty list, so no rows are replaced, yet the
                            // default keys are still added and setLoginConfig still runs.
                            changConfig(storeId, response.obj?: ArrayList())
                            // 本地缺少时补充默认配置项
                            var newConfig = ResConfig().apply {
                                regkey = "isAutoPrintShortKey"
                                regValue = "1"
                                regName = "是否自动打印授权码"
                                regIsEdit = "1"
                            }
                            // The same variable is reassigned for each default key; each
                            // insertConfig call starts its own thread before the reassignment in
                            // its callback runs.
                            insertConfig(newConfig, storeId) {
                                newConfig = ResConfig().apply {
                                    regkey = "canWeiXinSmilePay"
                                    regValue = "1"
                                    regName = "是否开启微信扫脸"
                                    regIsEdit = "1"
                                }
                                insertConfig(newConfig, storeId) {
                                    newConfig = ResConfig().apply {
                                        regkey = "canUploadBkkDetail"
                                        regValue = "1"
                                        regName = "是否上传帮困卡明细"
                                        regIsEdit = "1"
                                    }
                                    insertConfig(newConfig, storeId) {
                                        newConfig = ResConfig().apply {
                                            regkey = "isShowRegistQR"
                                            regValue = "1"
                                            regName = "是否展示入会二维码"
                                            regIsEdit = "1"
                                        }
                                        insertConfig(newConfig, storeId) {
                                            setLoginConfig(storeId) {
                                                callback("success", "")
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            callback("fail", JSON.toJSONString(response))
                        }
                    }

                    // A transport or API error reports "fail" with the serialized error model and,
                    // unlike the offline path, does not load the local configuration.
                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        val error = JSON.toJSONString(apiErrorModel)
                        callback("fail", error)
                    }
                })
    }
}
