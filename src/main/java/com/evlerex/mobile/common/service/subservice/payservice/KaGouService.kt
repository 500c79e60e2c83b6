/*
 * Talks to a card service's HTTP API for three jobs: fetching a security key, checking a card's
 * status, and activating the card items in a cart. Each public Step1 method reads the merchant,
 * terminal and URL settings through getConfig on a new thread and fails early with a message if
 * any is blank. It then hands off to a private step that builds a fastjson body and posts it with
 * OkGo. The key fetched first is saved as config kgSecurityControlInfo, and the check and activate
 * flows both refuse to run until it exists.
 */
package com.evlerex.mobile.common.service.subservice.payservice

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.ResConfig
import com.evlerex.mobile.common.service.model.db.PosCartD
import com.evlerex.mobile.common.service.model.kg.ResCheckCardStatus
import com.evlerex.mobile.common.service.subservice.PayService
import com.evlerex.mobile.common.util.Encryptor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Extends PayService and uses its getConfig, saveAndUpdateConfig, saveLog, getCartDList and
 * saveItemRemark helpers.
 */
class KaGouService(mContext: Context) : PayService(mContext) {

    /**
     * 获取卡购秘钥
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    fun kGGetSecurityControlInfoStep1(successCallback: () -> Unit, failCallback: (String) -> Unit) {
        // Runs on a new thread so the config reads stay off the caller's thread; failCallback for
        // missing settings is invoked on that thread.
        thread {
            val kgMerchantID = getConfig("kgMerchantID")?.regValue
            val kgTerminalID = getConfig("kgTerminalID")?.regValue
            val kgUrl = getConfig("kgUrl")?.regValue

            // Blank counts as missing; the message embeds the three raw values, so an unset one
            // appears as null.
            if (kgMerchantID.isNullOrBlank() || kgTerminalID.isNullOrBlank() || kgUrl.isNullOrBlank()) {
                return@thread failCallback("未配置卡购参数：kgMerchantID[" + kgMerchantID + "]" + ",kgTerminalID[" + kgTerminalID + "]" + ",kgUrl[" + kgUrl + "]")
            }

            // On success the returned text becomes config entry kgSecurityControlInfo, which
            // kGCheckCardStatusStep1 and kgActiveStep1 read; successCallback fires only after
            // saveAndUpdateConfig returns.
            kGGetSecurityControlInfoStep2(kgMerchantID, kgTerminalID, kgUrl, {
                val res = ResConfig()
                res.regName = "卡购秘钥"
                res.regkey = "kgSecurityControlInfo"
                res.regValue = it
                res.regIsEdit = "0"

                saveAndUpdateConfig(res, GlobalDefines.comStoreId)
                successCallback()
            }, {
                failCallback(it)
            })
        }
    }

    private fun kGGetSecurityControlInfoStep2(
        merchantID: String,
        terminalID: String,
        kgUrl: String,
        successCallback: (String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        val data = JSONObject()
        data.put("merchantID", merchantID)
        data.put("terminalID", terminalID)

        // The signature input is terminalID and merchantID; bytesString16 turns the result into
        // text, and uppercase with Locale.ROOT keeps the casing independent of the device locale.
        val signedDataHex = Encryptor.getEncryptedMessage(terminalID, merchantID)
        var signedData = bytesString16(signedDataHex).uppercase(Locale.ROOT)
        data.put("signedData", signedData)

        val body = data.toJSONString()
        val url = "$kgUrl/api/program-pyt-pp/v1.1/getsecurityinfo"

        // Only this request and its reply are logged; the check and activate calls are not.
        saveLog("http->", url, body)

        OkGo.post<String>(url)
            .tag(this)
            .upJson(body)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    saveLog("http<-", url, response?.body() ?: "")

                    // An empty body falls back to an empty object, so a missing apiAccess field is
                    // reported through failCallback rather than passed on as null.
                    val responseData = response?.body() ?: "{}"
                    val jresponseData = JSONObject.parseObject(responseData)
                    val jApi = jresponseData.getString("apiAccess")
                    if (jApi == null) {
                        failCallback("返回apiAccess为空！！！")
                    } else {
                        successCallback(jApi)
                    }
                }

                override fun onError(response: Response<String>?) {
                    saveLog("http<-", url, response?.body() ?: "")

                    failCallback("请求失败：[${response?.body() ?: ""}]")
                }
            })
    }

    fun kGCheckCardStatusStep1(
        upc: String,
        primaryAccountNumber: String,
        transactionAmount: String,
        successCallback: (ResCheckCardStatus) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            val kgMerchantID = getConfig("kgMerchantID")?.regValue
            val kgTerminalID = getConfig("kgTerminalID")?.regValue
            val kgSecurityControlInfo = getConfig("kgSecurityControlInfo")?.regValue
            val kgUrl = getConfig("kgUrl")?.regValue

            // Settings are checked before the key, so the message names the more basic problem
            // first; a blank key tells the user to refresh it from the settings screen.
            if (kgMerchantID.isNullOrBlank() || kgTerminalID.isNullOrBlank() || kgUrl.isNullOrBlank()) {
                return@thread failCallback("未配置卡购参数：kgMerchantID[${kgMerchantID}],kgTerminalID[${kgTerminalID}],kgUrl[${kgUrl}]")
            }

            if (kgSecurityControlInfo.isNullOrBlank()) {
                return@thread failCallback("未获取卡购密钥：请前往 设置->更新->更新卡购密钥")
            }

            kGCheckCardStatusStep2(
                kgMerchantID,
                kgTerminalID,
                kgUrl,
                upc,
                primaryAccountNumber,
                transactionAmount,
                kgSecurityControlInfo,
                successCallback, failCallback
            )
        }
    }

    private fun kGCheckCardStatusStep2(
        merchantID: String,
        terminalID: String,
        kgUrl: String,
        upc: String,
        primaryAccountNumber: String,
        transactionAmount: String,
        securityControlInfo: String,
        successCallback: (ResCheckCardStatus) -> Unit,
        failCallback: (String) -> Unit
    ) {
        val now = Date()
        // Both formats read the same Date, so the reference number and transactionDate agree; the
        // Z pattern appends the zone offset, such as +0800.
        val dfRefNum = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val dfTransTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val snowFlake = dfRefNum.format(now)
        val transactionDate = dfTransTime.format(now)

        val data = JSONObject()
        data.put("merchantID", merchantID)
        data.put("terminalID", terminalID)
        data.put("securityControlInfo", securityControlInfo)

        // The transaction ID is the POS number followed by the 17-digit timestamp; for example,
        // posNo "01" gives "01" plus 17 digits.
        data.put("merchantTransactionID", GlobalDefines.posNo + snowFlake)
        data.put("upc", upc)
        data.put("primaryAccountNumber", primaryAccountNumber)
        data.put("transactionAmount", transactionAmount)
        data.put("transactionDate", transactionDate)

        val body = data.toJSONString()
        val url = "$kgUrl/api/program-pyt-pp/v1.1/checkcardstatus"

        OkGo.post<String>(url)
            .tag(this)
            .upJson(body)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val res = response?.body() ?: "{}"
                    // The body is mapped straight onto ResCheckCardStatus without inspecting any
                    // response code, so callers must read the outcome from its fields; an empty
                    // body yields an object with default fields.
                    val resData = JSONObject.parseObject(res, ResCheckCardStatus::class.java)
                    successCallback(resData)
                }

                override fun onError(response: Response<String>?) {
                    failCallback("请求失败：[${response?.body() ?: ""}]")
                }
            })
    }


    /**
     * 卡购激活
     * @param cartId 购物车ID
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    fun kgActiveStep1(
        cartId: String,
        successCallback: (ArrayList<PosCartD>) -> Unit,
        failCallback: (String) -> Unit
    ) {
        thread {
            val kgUrl = getConfig("kgUrl")?.regValue
            val kgMerchantID = getConfig("kgMerchantID")?.regValue
            val kgTerminalID = getConfig("kgTerminalID")?.regValue
            val kgSecurityControlInfo = getConfig("kgSecurityControlInfo")?.regValue

            if (kgMerchantID.isNullOrBlank() || kgTerminalID.isNullOrBlank() || kgUrl.isNullOrBlank()) {
                return@thread failCallback("未配置卡购参数：kgMerchantID[${kgMerchantID}],kgTerminalID[${kgTerminalID}],kgUrl[${kgUrl}]")
            }

            if (kgSecurityControlInfo.isNullOrBlank()) {
                return@thread failCallback("未获取卡购密钥：请前往 设置->更新->更新卡购密钥")
            }

            // Only items of type KA_GOU or KA_GOU_F are sent, so previously failed items are tried
            // again while items already marked KA_GOU_S are skipped.
            val items = getCartDList(cartId)
            val kgItems = ArrayList<PosCartD>()
            for (item in items) {
                if (item.itemType == "KA_GOU" || item.itemType == "KA_GOU_F") {
                    kgItems.add(item)
                }
            }

            // Starts the chain at index 0. The final list, with each item's itemType and
            // execRemark updated, goes to saveItemRemark, and successCallback runs in its
            // continuation. Nothing after the config checks calls failCallback; per-item failures
            // are carried on the items instead.
            kgActiveStep2(
                kgItems,
                0,
                kgMerchantID,
                kgTerminalID,
                kgUrl,
                kgSecurityControlInfo
            ) {
                saveItemRemark(it) {
                    successCallback(it)
                }
            }
        }
    }

    /**
     * Processes kgItems one after another by recursing from each request's callback, so the next
     * activation is sent only after the previous one answers. Success and failure both advance to
     * index + 1, so one bad card does not stop the rest; an empty list calls nextStep at once.
     */
    private fun kgActiveStep2(
        kgItems: ArrayList<PosCartD>,
        index: Int,
        merchantID: String,
        terminalID: String,
        kgUrl: String,
        securityControlInfo: String,
        nextStep: (ArrayList<PosCartD>) -> Unit
    ) {
        if (index < kgItems.size) {
            val item = kgItems[index]

            // 卡号取条码原文末尾19位
            val primaryAccountNumber =
                item.itemRawCode!!.substring(item.itemRawCode!!.length - 19, item.itemRawCode!!.length)
            // itemRawCode must hold at least 19 characters or substring throws; for example, a
            // 25-character code yields the characters at positions 6 through 24. barCode and price
            // must be non-null and are sent as upc and transactionAmount.
            kGActiveStep3(
                merchantID,
                terminalID,
                kgUrl,
                securityControlInfo,
                item.barCode!!, primaryAccountNumber, item.price!!,
                {
                    // Success stores the tips text as a JSON string in execRemark and marks the
                    // item KA_GOU_S, which kgActiveStep1 excludes on later runs.
                    item.execRemark = JSONObject.toJSONString(it)
                    item.itemType = "KA_GOU_S"

                    kgActiveStep2(
                        kgItems,
                        index + 1,
                        merchantID,
                        terminalID,
                        kgUrl,
                        securityControlInfo,
                        nextStep
                    )
                },
                {
                    // Failure keeps the message as plain text and marks the item KA_GOU_F, so it
                    // is picked up again on the next activation run.
                    item.execRemark = it
                    item.itemType = "KA_GOU_F"

                    kgActiveStep2(
                        kgItems,
                        index + 1,
                        merchantID,
                        terminalID,
                        kgUrl,
                        securityControlInfo,
                        nextStep
                    )
                }
            )
        } else {
            nextStep(kgItems)
        }
    }

    private fun kGActiveStep3(
        merchantID: String,
        terminalID: String,
        kgUrl: String,
        securityControlInfo: String,
        upc: String,
        primaryAccountNumber: String,
        transactionAmount: String,
        successCallback: (String) -> Unit,
        failCallback: (String) -> Unit
    ) {
        val now = Date()
        val dfRefNum = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val dfTransTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val snowFlake = dfRefNum.format(now)
        val transactionDate = dfTransTime.format(now)

        val data = JSONObject()
        data.put("merchantID", merchantID)
        data.put("terminalID", terminalID)
        data.put("securityControlInfo", securityControlInfo)

        // Unlike the status check, both IDs are the bare timestamp without the POS number; the
        // same value appears in failure messages for tracing.
        data.put("merchantTransactionID", snowFlake)
        data.put("kargoCardTransactionID", snowFlake)
        data.put("upc", upc)
        data.put("primaryAccountNumber", primaryAccountNumber)
        data.put("transactionAmount", transactionAmount)
        data.put("transactionDate", transactionDate)

        val body = data.toJSONString()
        val url = "$kgUrl/api/program-pyt-pp/v1.1/saf/loadactivate"

        OkGo.post<String>(url)
            .tag(this)
            .upJson(body)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val res = response?.body() ?: "{}"
                    val jRes = JSONObject.parseObject(res)

                    val responseCode = jRes.getString("responseCode")
                    val reasonCode = jRes.getString("reasonCode")
                    // Both codes must be exactly "0000"; a missing field reads as null and falls
                    // to the failure branch.
                    if (responseCode == "0000" && reasonCode == "0000") {
                        val merchantTransactionID = jRes.getString("merchantTransactionID")
                        // Only the last four characters of the card number are shown; trimMargin
                        // strips each line's leading whitespace up to and including the | marker.
                        val resTips = """激活成功 
                            |创愿单号：$merchantTransactionID 
                            |卡尾号:${primaryAccountNumber.substring(primaryAccountNumber.length - 4)} 
                            |卡片会在24小时内激活，有疑问拨打4000000000。""".trimMargin("|")

                        successCallback(resTips)
                    } else {
                        // The failure text lists the message, both codes, the request's timestamp
                        // ID and the card tail, each in brackets; absent fields print as null.
                        val responseMessage = jRes.getString("responseMessage")
                        val resTips = """激活失败:
                                |[$responseMessage]
                                |[$responseCode]
                                |[$reasonCode]
                                |[$snowFlake]
                                |[${primaryAccountNumber.substring(primaryAccountNumber.length - 4)}]
                                |卡片会在24小时内激活，有疑问拨打4000000000。""".trimMargin("|")

                        failCallback(resTips)
                    }
                }

                override fun onError(response: Response<String>?) {
                    // Transport errors also carry the timestamp ID, so the attempt can be matched
                    // to a request.
                    failCallback("请求失败：[${response?.body() ?: ""}][$snowFlake]")
                }
            })
    }
}
