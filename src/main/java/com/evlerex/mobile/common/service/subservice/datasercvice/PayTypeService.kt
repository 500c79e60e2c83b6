/*
 * Keeps a store's payment types and per-weekday payment discounts in sync between the remote API
 * and the local SQLite tables, and reads them back for checkout. The req* methods fetch from the
 * API through BaseApiClient, and on a success code hand the list to a save/update method that
 * replaces the store's rows in one transaction. The get* methods then read those tables, using
 * getWeek() to pick today's discount row. reqGetPayTypeInfoHttp also refreshes the shared
 * GlobalDefines.payTypes and GlobalDefines.hasZrx, while reqGetPayTypeInfo falls back to the local
 * table when the network or ISCS flag is down. Every database method does nothing when
 * GlobalServiceDefines.db is null.
 */
package com.evlerex.mobile.common.service.subservice.datasercvice

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.common.api.ApiErrorModel
import com.evlerex.mobile.common.api.ApiServiceResponse
import com.evlerex.mobile.common.api.base.BaseApiClient
import com.evlerex.mobile.common.service.BaseService
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.GlobalServiceDefines
import com.evlerex.mobile.common.service.model.BLResponse
import com.evlerex.mobile.common.service.model.PayTypeDiscountBo
import com.evlerex.mobile.common.service.model.ReqPayTypeDiscount
import com.evlerex.mobile.common.service.model.ReqPayTypeDiscountItem
import com.evlerex.mobile.common.service.model.ReqPosItemInfo
import com.evlerex.mobile.common.service.model.ResPayTypeDiscount
import com.evlerex.mobile.common.service.model.ResPayTypeDiscountItem
import com.evlerex.mobile.common.service.model.db.PosPayType
import com.evlerex.mobile.common.util.NetworkScheduler
import java.math.BigDecimal
import kotlin.concurrent.thread
import org.jetbrains.anko.db.insert

/**
 * Stateless apart from the context; every method either works on the shared database helper or
 * posts an API request.
 */
class PayTypeService(mContext: Context) : BaseService(){
    /**
     * Handed to each ApiServiceResponse subscriber created by the request methods.
     */
    val mContext: Context = mContext

    /**
     * 获取优惠信息
     */
    fun getPayTypeDiscount (storeId: String,payTypeCode:String) : PayTypeDiscountBo {
        // Returned as-is if db is null or the query fails, so callers see PayTypeDiscountBo's own
        // defaults in those cases.
        val result = PayTypeDiscountBo()

        val week = getWeek()

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // Only the first matching row is read; if several rows share store, weekday and
                // pay type, the rest are ignored.
                var cursor = rawQuery("select minAmt,disCount from pos_pay_type_discount " +
                        "where storeId = ? and weekDay = ? and payTypeCode = ? ",arrayOf(storeId, week.toString(), payTypeCode))
                if(cursor.count > 0){

                    cursor.moveToNext()

                    var minAmt = cursor.getString(cursor.getColumnIndex("minAmt"))
                    var disCount = cursor.getString(cursor.getColumnIndex("disCount"))

                    // A null or non-numeric minAmt or disCount throws here, which skips the three
                    // assignments and the commit, leaving result at its defaults.
                    val limit = BigDecimal(minAmt)
                    val rebate = BigDecimal(disCount)
                    result.limit = limit
                    result.rebate = rebate
                    result.hasDiscount = true
                }else{
                    result.hasDiscount = false
                }

                cursor.close()
                setTransactionSuccessful()
            } catch (e: Exception) {
                    e.printStackTrace()
            } finally {
                endTransaction()
            }
        }

        return result
    }

    /**
     * 获取支付方式信息
     */
    fun getPayTypeInfo (storeId: String) : ArrayList<PosPayType> {
        // If an exception occurs partway through the cursor, the rows already added stay in the
        // list and are still returned.
        val result = arrayListOf<PosPayType>()

        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // Sorted descending by pay_type_code, so the fixed rows updatePayTypeInfo adds
                // come out as 9999 then 9998 ahead of lower codes.
                var cursor = rawQuery("select pay_type_Id," +
                        "        pay_channel," +
                        "        sub_channel," +
                        "        pay_type_code," +
                        "        pay_type_name," +
                        "        pay_menu," +
                        "        over_change," +
                        "        round_type," +
                        "        order_no," +
                        "        is_default," +
                        "        is_print," +
                        "        is_change," +
                        "        is_refund," +
                        "        is_update," +
                        "        use_parm," +
                        "        use_time" +
                        "        from pos_pay_type_info  where storeId = ? order by pay_type_code desc",arrayOf(storeId))
                if(cursor.count > 0){

                    // Places the cursor on the first row; the loop below then advances until it
                    // passes the last row.
                    cursor.moveToNext()

                    while (!cursor.isAfterLast) {

                        val posPayType = PosPayType()

                        posPayType.payTypeId = cursor.getString(cursor.getColumnIndex("pay_type_Id"))
                        posPayType.payChannel = cursor.getString(cursor.getColumnIndex("pay_channel"))
                        posPayType.subChannel = cursor.getString(cursor.getColumnIndex("sub_channel"))
                        posPayType.payTypeCode = cursor.getString(cursor.getColumnIndex("pay_type_code"))
                        posPayType.payTypeName = cursor.getString(cursor.getColumnIndex("pay_type_name"))
                        posPayType.payMenu = cursor.getString(cursor.getColumnIndex("pay_menu"))
                        posPayType.overCharge = cursor.getString(cursor.getColumnIndex("over_change"))
                        posPayType.roundType = cursor.getString(cursor.getColumnIndex("round_type"))
                        posPayType.orderNo = cursor.getString(cursor.getColumnIndex("order_no"))
                        posPayType.isDefault = cursor.getString(cursor.getColumnIndex("is_default"))
                        posPayType.isPrint = cursor.getString(cursor.getColumnIndex("is_print"))
                        posPayType.isChange = cursor.getString(cursor.getColumnIndex("is_change"))
                        posPayType.isRefund = cursor.getString(cursor.getColumnIndex("is_refund"))
                        posPayType.isUpdate = cursor.getString(cursor.getColumnIndex("is_update"))
                        posPayType.useParm = cursor.getString(cursor.getColumnIndex("use_parm"))
                        posPayType.useTime = cursor.getString(cursor.getColumnIndex("use_time"))

                        result.add(posPayType)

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

        return result
    }

    /**
     * 请求优惠信息
     */
    fun reqPayTypeDiscount (storId: String,
                            posNo: String,
                            weekDay: String?,
                            payTypeCode: String?,
                            callback:(status: String,msg: String)-> Unit) {

        // Both weekDay and payTypeCode are nullable and are passed on unchanged, so the request
        // may go without them.
        val params =  ReqPayTypeDiscount()
        params.storId = storId
        params.posNo = posNo
        params.weekDay = weekDay
        params.payTypeCode = payTypeCode

        BaseApiClient.getInstance().baseApiService.getPayTypeDiscount(params)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<ResPayTypeDiscount>>>(mContext){
                    override fun success(data: BLResponse<ArrayList<ResPayTypeDiscount>>) {
                        // Only this exact result code counts as success; any other code reports
                        // the server message, or the fixed fallback text if it is null.
                        if(data.resCode == "00100000"){
                            // A null obj becomes an empty list, which still clears the store's
                            // existing discount rows before callback reports success.
                            savePayTypeDiscount(data.obj ?: arrayListOf())
                            callback("success", "")
                        } else {
                            callback("fail", data.msg ?: "未知异常[getPayTypeDiscount]")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // The full error model is serialised with fastjson so the caller gets
                        // every field in the message.
                        val msg = "statusCode: $statusCode, apiErrorModel: ${JSONObject.toJSONString(apiErrorModel)}"

                        callback("fail", msg)
                    }
                })
    }

    /**
     * 请求优惠明细信息
     */
    fun reqPayTypeDiscountItem (storId: String,
                                callback: (status: String, msg: String) -> Unit) {
        val params = ReqPayTypeDiscountItem()
        params.storId = storId

        // Same flow as reqPayTypeDiscount, but the result replaces the discount item table rather
        // than the discount table.
        BaseApiClient.getInstance().baseApiService.getPayTypeDiscountItem(params)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiServiceResponse<BLResponse<ArrayList<ResPayTypeDiscountItem>>>(mContext) {
                    override fun success(data: BLResponse<ArrayList<ResPayTypeDiscountItem>>) {
                        if(data.resCode == "00100000"){
                            // A null obj becomes an empty list, so the store's item rows are
                            // deleted and none are added.
                            savePayTypeDiscountItem(data.obj ?: arrayListOf())
                            callback("success", "")
                        } else {
                            callback("fail", data.msg ?: "未知异常[getPayTypeDiscount]")
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        val msg = "statusCode: $statusCode, apiErrorModel: ${JSONObject.toJSONString(apiErrorModel)}"
                        callback("fail", msg)
                    }
                })

    }

    /**
     * 获取优惠信息
     */
    fun getPayTypeDiscount (storeId: String,
                            payTypeCode: String,
                            successCallback: (minAmt: String, idscCount: String) -> Unit,
                            failCallback:(msg: String) -> Unit) {
        // Callback form of the query above: exactly one callback fires when a row is found or not,
        // and neither fires if db is null or the query throws before it.
        val week = getWeek()
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                var cursor = rawQuery("select minAmt,disCount from pos_pay_type_discount " +
                        "where storeId = ? and weekDay = ? and payTypeCode = ? ",arrayOf(storeId, week.toString(), payTypeCode))
                if(cursor.count > 0){

                    cursor.moveToNext()

                    val minAmt = cursor.getString(cursor.getColumnIndex("minAmt"))
                    val disCount = cursor.getString(cursor.getColumnIndex("disCount"))

                    // The callback runs inside the open transaction; if it throws, the exception
                    // is caught below and the transaction ends without being marked successful.
                    successCallback(minAmt, disCount)

                }else{
                    // Also called when no row matches today's weekday, not only when the table is
                    // empty.
                    failCallback("无优惠")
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
     * 保存优惠信息
     */
    fun savePayTypeDiscount (discounts: ArrayList<ResPayTypeDiscount>) {

        // Delete and inserts share one transaction, so a failing insert rolls back the delete as
        // well and the previous rows stay in place.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // The delete is scoped to GlobalDefines.comStoreId, while each inserted row takes
                // its storId from the response item.
                execSQL("delete from pos_pay_type_discount where storeId = ?", arrayOf(GlobalDefines.comStoreId.toString()))


                // Values are bound as strings in column order storeId, beId, weekDay, payTypeCode,
                // minAmt, disCount, ismemdisc.
                for (discount in discounts) {
                    execSQL("insert into pos_pay_type_discount (storeId,beId,weekDay,payTypeCode,minAmt,disCount,ismemdisc) " +
                            "values (?,?,?,?,?,?,?) ",
                            arrayOf(discount.storId.toString(),
                            discount.beId.toString(),
                            discount.weekDay.toString(),
                            discount.payTypeCode.toString(),
                            discount.minAmt.toString(),
                            discount.disCount.toString(),
                            discount.ismemdisc.toString()))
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
     * 保存优惠明细信息
     */
    fun savePayTypeDiscountItem (discountItems: ArrayList<ResPayTypeDiscountItem>) {
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // As in savePayTypeDiscount, the delete uses GlobalDefines.comStoreId and the
                // inserts use each item's own storId.
                execSQL("delete from pos_pay_type_discount_item where storeId = ?", arrayOf(GlobalDefines.comStoreId.toString()))


                for (item in discountItems) {
                    // Rows are appended one per response item with no duplicate check, so repeated
                    // items give repeated rows.
                    execSQL("insert into pos_pay_type_discount_item (storeId,payTypeCode,itemId,itemCode) " +
                            "values (?,?,?,?) ",
                            arrayOf(item.storId.toString(),
                            item.payTypeCode.toString(),
                            item.itemId.toString(),
                            item.itemCode.toString()))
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
     * 获取支付方式信息
     */
    fun reqGetPayTypeInfo(storeId: String, callBack: (status: String, msg: String) -> Unit) {
        // Runs on a new background thread, so the offline branch reads the database and invokes
        // callBack off the caller's thread.
        thread {
            Log.d(logTag, "reqGetPayTypeInfo(storeId: $storeId)")
            // Both flags must be true to go online; if either is false the local table is used.
            if (GlobalDefines.netStatus && GlobalDefines.iscsStatus) {
                reqGetPayTypeInfoHttp(storeId, callBack)
            } else {
                // 离线时使用本地保存的支付方式
                GlobalDefines.payTypes = getPayTypeInfo(storeId)

                callBack("fail", "未连接网络NET[${GlobalDefines.netStatus}]ISCS[${GlobalDefines.iscsStatus}][reqGetPayTypeInfo]")
            }
        }
    }

    /**
     * 请求支付方式信息
     */
    fun reqGetPayTypeInfoHttp(storeId: String, callBack: (status: String, msg: String) -> Unit) {

        // Also called from the online branch of reqGetPayTypeInfo, so this log line repeats that
        // method's tag text.
        Log.d(logTag, "reqGetPayTypeInfo(storeId: $storeId)")
        val params = ReqPosItemInfo()
        params.storId = storeId

        BaseApiClient.getInstance().baseApiService.getPayTypeInfo(params)
                .compose(NetworkScheduler.compose())
                .subscribe(object: ApiServiceResponse<BLResponse<ArrayList<PosPayType>>>(mContext){
                    override fun success(data: BLResponse<ArrayList<PosPayType>>) {
                        if(data.resCode == "00100000"){

                            // The table is rewritten first, and payTypes is then reloaded from it
                            // rather than taken from data.obj, so the cache includes the two fixed
                            // rows and the query's ordering.
                            updatePayTypeInfo(data.obj ?: arrayListOf(), storeId)

                            GlobalDefines.payTypes = getPayTypeInfo(storeId)

                            // Reset before the scan so a true value from an earlier load does not
                            // survive when code "26" is no longer present.
                            GlobalDefines.hasZrx = false

                            // Stops at the first pay type whose code is "26"; for example, codes
                            // 9999, 9998, 26 set hasZrx true on the third entry.
                            for (payType in GlobalDefines.payTypes) {
                                if(payType.payTypeCode == "26") {
                                    GlobalDefines.hasZrx = true
                                    break
                                }
                            }
                            callBack("success", "")
                        }else{
                            // The message joins the result code and server message with a colon; a
                            // null msg appears as the text "null".
                            callBack("fail", data.resCode + ":" + data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, apiErrorModel: ApiErrorModel) {
                        // Uses only apiErrorModel.message here, unlike the discount requests,
                        // which serialise the whole error model.
                        callBack("fail", statusCode.toString() + ":" + apiErrorModel.message)
                    }
                })

    }

    /**
     * 保存支付方式
     */
    fun updatePayTypeInfo(posPayTypeList: ArrayList<PosPayType>, storeId: String) {
        // Runs as one transaction: on any exception the delete and all inserts roll back, leaving
        // the previous rows for this store.
        GlobalServiceDefines.db?.use {
            try {
                beginTransaction()

                // Removes only this store's rows, so other stores' pay types in the same table are
                // untouched.
                delete("pos_pay_type_info", "storeId = ?", arrayOf(storeId))


                // 添加聚合支付
                insert("pos_pay_type_info",
                        "pay_type_id" to storeId + "9999",
                        "pay_channel" to "TYSMZF",
                        "pay_type_code" to "9999",
                        "pay_type_name" to "聚合支付",
                        "storeId" to storeId)

                // 添加微信扫脸
                insert("pos_pay_type_info",
                        "pay_type_id" to storeId + "9998",
                        "pay_channel" to "TYSMZF",
                        "pay_type_code" to "9998",
                        "pay_type_name" to "微信扫脸",
                        "storeId" to storeId)

                // Server rows are inserted after the two fixed rows; nullable fields go in as SQL
                // NULL through the anko insert pairs, and every row is tagged with the given
                // storeId.
                for (posPayType in posPayTypeList) {
                    insert("pos_pay_type_info",
                            "pay_type_Id" to posPayType.payTypeId,
                            "pay_channel" to posPayType.payChannel,
                            "sub_channel" to posPayType.subChannel,
                            "pay_type_code" to posPayType.payTypeCode,
                            "pay_type_name" to posPayType.payTypeName,
                            "pay_menu" to posPayType.payMenu,
                            "over_change" to posPayType.overCharge,
                            "round_type" to posPayType.roundType,
                            "order_no" to posPayType.orderNo,
                            "is_default" to posPayType.isDefault,
                            "is_print" to posPayType.isPrint,
                            "is_change" to posPayType.isChange,
                            "is_refund" to posPayType.isRefund,
                            "is_update" to posPayType.isUpdate,
                            "use_parm" to posPayType.useParm,
                            "use_time" to posPayType.useTime,
                            "storeId" to storeId)
                }


                // Reached only if the delete and every insert succeeded; without it endTransaction
                // rolls everything back.
                setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                endTransaction()
            }
        }
    }
}
