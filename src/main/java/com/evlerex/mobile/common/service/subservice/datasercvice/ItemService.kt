/*
 * Keeps store item data for a point-of-sale client: a menu structure fetched from the server,
 * local SQLite lookups on pos_item and pos_formula, and live stock quantities from a network API.
 * reqFormulaDataList saves the server menu as the config entry "formula", and loadMenuItem later
 * reads that entry back and parses it into CateBo categories, so the menu stays empty until a save
 * has succeeded. The callback versions of getCommonItem and queryItem, and loadMenuItem, start a
 * new thread and call back on it. getFormula runs on the caller's thread instead. Store scoping
 * comes from the global GlobalDefines.comStoreId rather than from parameters.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.ItemStockQty
import com.evlerex.mobile.common.service.model.ReqGetItemStockQty
import com.evlerex.mobile.common.service.model.ResConfig
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.service.model.order.CateBo
import com.evlerex.mobile.common.util.NetworkScheduler
import kotlin.concurrent.thread
import org.jetbrains.anko.db.select

/**
 * Inherits getConfig, mContext and logTag from ConfigService, which the methods below use to read
 * stored config and to create network subscribers.
 */
class ItemService : ConfigService {

    constructor(mContext: Context) : super(mContext)

    // 获取菜单
    fun reqFormulaDataList(storeId: String) {
        BaseApiClient.instance
            .baseApiService
            .getDataList(storeId)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<BLResponse<Any>>(mContext) {
                override fun success(data: BLResponse<Any>) {
                    // Only resCode "00100000" with a non-null obj is stored, so any other response
                    // leaves the previously saved menu in place.
                    if (data.resCode == "00100000" && data.obj != null) {
                        // The obj is serialized back to a JSON string because the config table
                        // stores regValue as text, and loadMenuItem parses it again.
                        val resultString = JSONObject.toJSON(data.obj).toString()
                        val item = ResConfig()
                        item.regkey = "formula"
                        item.regValue = resultString
                        // The save goes through the global tzService's configService rather than
                        // this instance, and it is silently skipped when either reference is null.
                        GlobalDefines.tzService?.configService?.saveAndUpdateConfig(item, storeId)
                    }
                }

                // Network failures are ignored, so the caller gets no signal and the old menu
                // stays in place.
                override fun failure(statusCode: Int, e: ApiErrorModel) {

                }
            })
    }

    fun loadMenuItem(callback: (ArrayList<CateBo>) -> Unit) {
        thread {
            Log.d(logTag, "loadMenuItem()")
            var menu = arrayListOf<CateBo>()
            try {
                // Reads the entry saved by reqFormulaDataList, so this method depends on that
                // method having succeeded at least once.
                val config: ResConfig? = getConfig("formula")
                // With no saved config the text falls back to an empty JSON array, which yields an
                // empty menu rather than an error.
                var content = config?.regValue ?: "[]"
                menu = JSONObject.parseArray(content, CateBo::class.java) as ArrayList<CateBo>
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // The callback runs exactly once on the worker thread, either with the parsed menu or
            // with an empty list.
            callback(menu)
        }
    }

    /**
     * 获取常用商品
     */
    fun getCommonItem(callback: (ArrayList<PosItem>) -> Unit) {
        thread {
            Log.d(logTag, "getCommonItem()")
            callback(getCommonItem())
        }
    }

    /**
     * This synchronous version runs on the caller's thread and returns an empty list when the
     * database reference is null.
     */
    fun getCommonItem(): ArrayList<PosItem> {
        val list = arrayListOf<PosItem>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // Picks items of the current store whose memdiscrule has '2' as its 17th character
                // (substr is 1-based). For example, sixteen '0's followed by "2..." matches. The
                // store id is concatenated into the SQL text rather than bound.
                val c = rawQuery(" select id,itemName,itemId,itemCode,priceA,priceB,priceC,barCode "
                        + "from pos_item where substr(memdiscrule,17,1) = '2' and storeId = '" + GlobalDefines.comStoreId + "'",
                    arrayOf()
                )
                // moveToNext from the initial before-first position lands on row 0, and the loop
                // then walks until the cursor passes the last row.
                if (c.getCount() > 0) {
                    c.moveToNext()
                    while (!c.isAfterLast()) {
                        val item = PosItem()
                        item.id =
                            c.getString(c.getColumnIndex("id"))
                        item.itemName = c.getString(c.getColumnIndex("itemName"))
                        item.itemId =
                            c.getString(c.getColumnIndex("itemId"))

                        item.itemCode =
                            c.getString(c.getColumnIndex("itemCode"))
                        item.barCode =
                            c.getString(c.getColumnIndex("barCode"))
                        item.priceA =
                            c.getString(c.getColumnIndex("priceA"))
                        item.priceB =
                            c.getString(c.getColumnIndex("priceB"))
                        item.priceC =
                            c.getString(c.getColumnIndex("priceC"))
                        list.add(item)
                        c.moveToNext()
                    }
                }
                c.close()
                // Marking the transaction successful before endTransaction in finally lets it
                // commit. If an exception occurs, it is rolled back.
                setTransactionSuccessful()
            } catch (e: Exception) {
                // Errors are only printed, and the list is returned holding any rows added before
                // the failure.
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
        return list
    }

    /**
     * 查询商品
     */
    fun queryItem(code: String, callback: (ArrayList<PosItem>) -> Unit) {
        thread {
            Log.d(logTag, "queryItem(code: " + code + ")")
            // getItem runs on this new thread, and the callback receives its list there, possibly
            // empty.
            callback(getItem(code))
        }
    }

    /**
     * 获取库存信息
     * 获取商品库存
     */
    fun getItemStockQty(
        itemList: ArrayList<ItemStockQty>,
        successCallback: (ArrayList<ItemStockQty>) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            Log.d(logTag, " getItemStockQty(itemList: " + JSON.toJSONString(itemList) + ")")
            // Both the general network flag and the ISCS flag must be true before the remote
            // request is made.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus) {
                reqGetUItemStockQty(itemList, successCallback, failCallback)
            } else {
                // The failure text embeds both flags, for example
                // NET[true]ISCS[false][getItemStockQty]. return@thread only ends the thread
                // lambda.
                return@thread failCallback("未连接网络NET[" + GlobalDefines.netStatus + "]" + "ISCS[" + GlobalDefines.iscsStatus + "][getItemStockQty]")
            }
        }
    }

    /**
     * 获取特殊商品配方
     */
    fun getFormula(
        code: String,
        successCallback: (String, String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // Runs synchronously on the caller's thread. If the database reference is null, neither
        // callback is invoked.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // The same code is bound to all three placeholders, so it matches a barcode, item
                // id or item code. The query is not filtered by store, and only the first returned
                // row is used.
                val c = rawQuery(
                    "select formulaType,jsonString from pos_formula  where barCode = ?" +
                            " or itemId = ? or itemCode = ? ",
                    arrayOf(code, code, code)
                )
                if (c.getCount() > 0) {
                    c.moveToNext()
                    val formulaType = c.getString(c.getColumnIndex("formulaType"))
                    val jsonString = c.getString(c.getColumnIndex("jsonString"))
                    // The success callback runs inside the open transaction. An exception thrown
                    // from it is caught below, and then neither callback reports it.
                    successCallback(formulaType, jsonString)
                } else {
                    failCallback("找不到点餐商品！！")
                }
                c.close()
                setTransactionSuccessful()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * 调接口，获取商品的库存
     */
    private fun reqGetUItemStockQty(
        items: ArrayList<ItemStockQty>,
        successCallback: (ArrayList<ItemStockQty>) -> Unit,
        failCallback: (String) -> Unit
    ) {
        // The request body carries the current store id and the caller's item list.
        val qty = ReqGetItemStockQty()
        qty.storId = GlobalDefines.comStoreId
        qty.items = items
        BaseApiClient.instance
            .baseApiService
            .getItemStockQty(qty)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiServiceResponse<BLResponse<ReqGetItemStockQty>>(mContext) {
                override fun success(data: BLResponse<ReqGetItemStockQty>) {
                    // On the success code, a null obj becomes an empty list, so callers never
                    // receive null.
                    if (data.resCode == "00100000") {
                        successCallback(data.obj?.items ?: arrayListOf<ItemStockQty>())
                    } else {
                        // Server-side rejections pass the server message, or an empty string when
                        // it is null.
                        failCallback(data.msg ?: "")
                    }
                }

                override fun failure(statusCode: Int, e: ApiErrorModel) {
                    // Transport errors are reported as "status: message".
                    failCallback(e.status.toString() + ": " + e.message)
                }

            })
    }

    /**
     * 本地查询商品：
     *   通过参数：code: 商品条码，商品编码
     */
    private fun getItem(code: String): ArrayList<PosItem> {
        // Returns every matching row, so one code can yield several items. Returns an empty list
        // when nothing matches, the database is null, or the query fails.
        val list = arrayListOf<PosItem>()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()
                // whereSimple binds the four arguments in order to the four '?' marks (itemCode
                // appears twice), while storeId is concatenated into the clause text.
                this.select("pos_item")
                    .whereSimple(
                        "(itemCode = ? or itemId = ? or barCode = ?" +
                                " or itemCode= ?)  and storeId = '" + GlobalDefines.comStoreId + "'",
                        code, code, code, code
                    )
                    .exec {
                        // count and the cursor methods here belong to the cursor handed to exec.
                        // The loop starts from before-first exactly as in getCommonItem.
                        if (count > 0) {
                            moveToNext()
                            while (!this.isAfterLast) {
                                val item = PosItem()
                                item.id = this.getString(this.getColumnIndex("id"))
                                item.itemId = this.getString(this.getColumnIndex("itemId"))
                                item.content = this.getString(this.getColumnIndex("content"))
                                item.onlineStruName =
                                    this.getString(this.getColumnIndex("onlineStruName"))
                                item.onlineStruCode =
                                    this.getString(this.getColumnIndex("onlineStruCode"))
                                item.stockQty = this.getString(this.getColumnIndex("stockQty"))
                                item.priceA = this.getString(this.getColumnIndex("priceA"))
                                item.priceB = this.getString(this.getColumnIndex("priceB"))
                                item.barCode = this.getString(this.getColumnIndex("barCode"))
                                item.itemName = this.getString(this.getColumnIndex("itemName"))
                                item.pointInc = this.getString(this.getColumnIndex("pointInc"))
                                item.itemCode = this.getString(this.getColumnIndex("itemCode"))
                                item.cateCode = this.getString(this.getColumnIndex("cateCode"))
                                item.vendName = this.getString(this.getColumnIndex("vendName"))
                                item.vendCode = this.getString(this.getColumnIndex("vendCode"))
                                item.isAllowUpdPrice =
                                    this.getString(this.getColumnIndex("isAllowUpdPrice"))
                                item.isAllowUpdDisc =
                                    this.getString(this.getColumnIndex("isAllowUpdDisc"))
                                item.pointDec = this.getString(this.getColumnIndex("pointDec"))
                                item.execRemark = this.getString(this.getColumnIndex("execRemark"))
                                item.brandCode = this.getString(this.getColumnIndex("brandCode"))
                                item.isAllowUpdQty =
                                    this.getString(this.getColumnIndex("isAllowUpdQty"))
                                item.isAllowDel = this.getString(this.getColumnIndex("isAllowDel"))
                                item.itemImgUrl = this.getString(this.getColumnIndex("itemImgUrl"))
                                item.formulaId = this.getString(this.getColumnIndex("formulaId"))
                                item.categoryId = this.getString(this.getColumnIndex("categoryId"))
                                item.bonusFlag = this.getString(this.getColumnIndex("bonusFlag"))
                                item.promRule = this.getString(this.getColumnIndex("promRule"))
                                item.formulaType =
                                    this.getString(this.getColumnIndex("formulaType"))
                                item.memdiscRule =
                                    this.getString(this.getColumnIndex("memdiscRule"))
                                item.rfProperty = this.getString(this.getColumnIndex("rfProperty"))
                                item.priceC = this.getString(this.getColumnIndex("priceC"))
                                item.storageGroup =
                                    this.getString(this.getColumnIndex("storageGroup"))
                                item.promType = this.getString(this.getColumnIndex("promType"))
                                item.priceNormal =
                                    this.getString(this.getColumnIndex("priceNormal"))
                                item.openPrice = this.getString(this.getColumnIndex("openPrice"))
                                item.unitCode = this.getString(this.getColumnIndex("unitCode"))
                                item.saleTax = this.getString(this.getColumnIndex("saleTax"))
                                list.add(item)
                                this.moveToNext()
                            }
                        }
                    }
                // The transaction wraps a read only, and committing after exec lets the finally
                // block end it cleanly.
                setTransactionSuccessful()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
        return list
    }
}
